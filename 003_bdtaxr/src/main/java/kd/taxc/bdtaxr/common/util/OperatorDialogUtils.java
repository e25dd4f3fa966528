/*
 * Writes an application log entry for an operation on an entity. The operateDialog overloads take
 * the app id from the entity's metadata and fall back to the tax type when it is null.
 * operateDialogByAppid uses the app id it is given. Overloads without an org id use the request
 * context's current organization.
 */
package kd.taxc.bdtaxr.common.util;

import kd.bos.context.RequestContext;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.log.api.AppLogInfo;
import kd.bos.servicehelper.log.LogServiceHelper;

/**
 * 申报相关操作的操作日志：应用取单据所属的应用（单据没有所属应用时取税种），组织默认当前组织
 */
public class OperatorDialogUtils {

    private OperatorDialogUtils() {
    }

    public static void operateDialog(String taxType, String entityId, String operateName, String operateDescription) {
        operateDialog(taxType, entityId, operateName, operateDescription, RequestContext.get().getOrgId());
    }

    public static void operateDialog(String taxType, String entityId, String operateName, String operateDescription, long orgId) {
        String appId = EntityMetadataCache.getDataEntityType(entityId).getAppId();
        addLog(appId != null ? appId : taxType, entityId, operateName, operateDescription, orgId);
    }

    public static void operateDialogByAppid(String appId, String entityId, String operateName, String operateDescription) {
        addLog(appId, entityId, operateName, operateDescription, RequestContext.get().getOrgId());
    }

    private static void addLog(String appId, String entityId, String operateName, String operateDescription, long orgId) {
        // Only the app, object, organization, operation name and description are set before the
        // entry is handed to the log service.
        AppLogInfo log = new AppLogInfo();
        log.setBizAppID(appId);
        log.setBizObjID(entityId);
        log.setOrgID(orgId);
        log.setOpName(operateName);
        log.setOpDescription(operateDescription);
        LogServiceHelper.addLog(log);
    }
}
