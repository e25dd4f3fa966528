/*
 * Permission helpers. getAllPermOrgs asks for the current user's organizations holding the view
 * permission item on the view's service app and entity. putTempFilePermissionCache registers,
 * under a download url, the user, app, entity and permission item that the url requires, in a
 * shared sessionless cache region.
 */
package kd.taxc.bdtaxr.common.tctb.common.util;

import com.alibaba.fastjson.JSONObject;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 权限：当前用户在页面所属应用与实体上有查看权限的组织；临时文件下载地址所需的权限。
 */
public class PermissionUtils {
    /** 查看权限项 */
    private static final String VIEW_PERM_ITEM = "47150e89000000ac";
    private static final String TEMP_FILE_PERM_REGION = "tempfile_permission";

    public static HasPermOrgResult getAllPermOrgs(IFormView view) {
        // The app comes from the form's show parameter, not from the entity.
        String appId = view.getFormShowParameter().getServiceAppId();
        return PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), appId, view.getEntityId(), VIEW_PERM_ITEM);
    }

    /** 下载临时文件前登记：该地址需当前用户在应用、实体上有此权限项。 */
    public static void putTempFilePermissionCache(String url, String appId, String entityNum, String permItemId) {
        JSONObject perm = new JSONObject();
        perm.put("userId", RequestContext.get().getCurrUserId());
        perm.put("appId", appId);
        perm.put("entityNum", entityNum);
        perm.put("permItemId", permItemId);
        // The url is the key, and the value is the permission record as JSON text. The entry
        // expires after the timeout given to put.
        CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(TEMP_FILE_PERM_REGION).put(url, perm.toJSONString(), 5000);
    }
}
