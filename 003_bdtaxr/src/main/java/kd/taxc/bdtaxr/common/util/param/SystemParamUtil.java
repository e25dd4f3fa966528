/*
 * Reads one application parameter per organization. The application is found by its number once
 * through the metadata cache. Each org's value is then loaded from the parameter cache with an
 * AppParam built by param. If the application is missing, the batch gives null for every org and
 * the zero-declare check gives false.
 */
package kd.taxc.bdtaxr.common.util.param;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * 应用参数：按组织读取应用（应用编码）的一个参数
 */
public class SystemParamUtil {

    /**
     * 每个组织的参数值，组织没有该参数或应用不存在时值为 null
     */
    public static Map<Long, Object> getAppParameterBatch(String appNumber, String paramKey, List<Long> orgIds) {
        // Sized to the id list, so a null list throws here. A duplicate org id leaves one entry,
        // written twice with the same lookup.
        Map<Long, Object> values = new HashMap<>(orgIds.size());
        AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
        for (Long orgId : orgIds) {
            // The application lookup is done once, outside the loop, so n org ids cost one
            // metadata read and n parameter reads.
            values.put(orgId, appInfo == null ? null : SystemParamServiceHelper.loadAppParameterFromCache(param(appInfo, orgId), paramKey));
        }
        return values;
    }

    /**
     * 组织是否启用零申报参数（参数值为 true）
     */
    public static boolean getZeroDeclareParameter(String appNumber, String paramKey, Long orgId) {
        AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
        // Only Boolean.TRUE counts as enabled: a null value, Boolean.FALSE or a String "true" all
        // give false.
        return appInfo != null && Boolean.TRUE.equals(SystemParamServiceHelper.loadAppParameterFromCache(param(appInfo, orgId), paramKey));
    }

    /**
     * The lookup key for the parameter cache holds just the application id and the org id.
     */
    private static AppParam param(AppInfo appInfo, Long orgId) {
        AppParam param = new AppParam();
        param.setAppId(appInfo.getId());
        param.setOrgId(orgId);
        return param;
    }
}
