/*
 * Wraps the platform's permission lookups into TaxResult values through
 * ServiceInvokeUtils.buildTaxResult. The three org-list methods follow one pattern. When the
 * permission result reports access to all orgs, they return every org under an org view, either
 * the fixed view "40" or the caller's viewNumber. Otherwise they return the granted org ids from
 * the result. checkPermission turns the platform's integer answer into a Boolean.
 */
package kd.taxc.bdtaxr.common.helper.bos.perm;

import java.util.List;

import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class PermDataServiceHelper {
    /**
     * 获取用户数据权限
     */
    public static TaxResult<List<Long>> getAllPermOrgs(Long userID, String appId, String lobDefId, String permItemId) {
        HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getAllPermOrgs(userID, appId, lobDefId, permItemId);
        List<Long> orgLists = null;
        // When the grant covers all orgs, the answer is every org in view "40", taken from
        // OrgUnitServiceHelper rather than from the permission result.
        if(!hasPermOrgResult.hasAllOrgPerm()){
            orgLists= hasPermOrgResult.getHasPermOrgs();
        }else {
            orgLists = OrgUnitServiceHelper.getAllOrgByViewNumber("40", false);
        }
        return ServiceInvokeUtils.buildTaxResult(Long.class, orgLists);
    }

    /**
     * 获取用户数据权限
     */
    public static TaxResult<List<Long>> getAllPermOrgs(Long userID, String appId, String lobDefId, String permItemId, String viewNumber) {
        HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getAllPermOrgs(userID, appId, lobDefId, permItemId);
        List<Long> orgLists = null;
        // This works like the four-argument overload, except that the view used for an all-org
        // grant comes from viewNumber.
        if(!hasPermOrgResult.hasAllOrgPerm()) {
            orgLists = hasPermOrgResult.getHasPermOrgs();
        }else {
            orgLists = OrgUnitServiceHelper.getAllOrgByViewNumber(viewNumber,false);
        }
        return ServiceInvokeUtils.buildTaxResult(Long.class, orgLists);
    }

    /**
     * 校验用户在组织上的权限，结果为1时有权限
     */
    public static TaxResult<Boolean> checkPermission(Long userID, Long permorgid, String appId, String lobDefId, String permItemId) {
        int result = PermissionServiceHelper.checkPermission(userID, permorgid, appId, lobDefId, permItemId);
        // Only the value 1 maps to TRUE, and any other code, 0 or negative included, gives FALSE.
        return ServiceInvokeUtils.buildTaxResult(Boolean.class, result == 1 ? Boolean.TRUE : Boolean.FALSE);
    }


    public static TaxResult<List<Long>> getUserHasPermOrgs(Long userId, String viewNumber) {
        HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getUserHasPermOrgs(userId, true);
        List<Long> orgLists = null;
        // This has the same all-org fallback, but the lookup is for the user's orgs with no app or
        // permission item, and it uses the caller's view.
        if (!hasPermOrgResult.hasAllOrgPerm()) {
            orgLists = hasPermOrgResult.getHasPermOrgs();
        } else {
            orgLists = OrgUnitServiceHelper.getAllOrgByViewNumber(viewNumber, false);
        }
        return ServiceInvokeUtils.buildTaxResult(Long.class, orgLists);
    }
}
