/*
 * Picks a default tax organization for declaration pages from the organizations the user is
 * permitted to use. It also checks that an organization is a taxpayer and has the requested tax
 * type enabled. Each failed check shows an error notification on the given view and returns true.
 * zeroDeclareCheck runs exactly the same checks as check.
 */
package kd.taxc.bdtaxr.common.tctb.common.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;

/**
 * 申报页面的税务组织：默认组织（有权限的组织中），组织能否申报（是纳税主体且启用了税种）。
 * check 与 zeroDeclareCheck 返回 true 表示组织不能用，原因已提示。
 */
public class OrgCheckUtil {

    /** 给定组织有权限时用它，否则用第一个有权限的组织；没有时为 null。 */
    public static Long setDefaultOrg(IFormView view, long org, DynamicObjectCollection permittedOrgs) {
        // permittedOrgs must not be null. contains compares the boxed org by value.
        List<Long> ids = permittedOrgs.stream().map(o -> o.getLong("id")).collect(Collectors.toList());
        if (ids.contains(org)) {
            return org;
        }
        // The fallback is the first organization in collection order. With the two-argument
        // overload below, that is the lowest number, because the query sorts by number.
        return ids.isEmpty() ? null : ids.get(0);
    }

    /** 用户有权限的组织中的默认组织。 */
    public static Long setDefaultOrg(long org, long userId, IFormView view) {
        // Only enabled organizations among those the user holds permission for are considered.
        return setDefaultOrg(view, org, TreeUtils.queryOrgListHasPermission(PermissionServiceHelper.getUserHasPermOrgs(userId, true), true));
    }

    /** 组织须是纳税主体，给了税种时须在纳税主体中启用该税种。 */
    public static Boolean check(IFormView view, String orgId, String appId, String categoryCode) {
        // A blank org id stops the check before any query.
        if (StringUtils.isBlank(orgId)) {
            view.showErrorNotification(ResManager.loadKDString("请先选择税务组织", "OrgCheckUtil_0", "taxc-bdtaxr"));
            return Boolean.TRUE;
        }
        TaxResult<DynamicObject> result = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(Long.valueOf(orgId));
        // A null result and a result without data are both treated as "not a taxpayer".
        DynamicObject main = result == null ? null : result.getData();
        if (main == null) {
            view.showErrorNotification(String.format(ResManager.loadKDString("【%s】不是纳税主体，请先在纳税主体中维护。",
                    "OrgCheckUtil_1", "taxc-bdtaxr"), orgName(orgId)));
            return Boolean.TRUE;
        }
        // With a null categoryCode the tax-type check is skipped. Otherwise a row for that tax
        // type must exist with enable set, so a disabled row fails just like a missing one.
        if (categoryCode != null && main.getDynamicObjectCollection("categoryentryentity").stream()
                .noneMatch(row -> categoryCode.equals(row.getString("taxtype")) && row.getBoolean("enable"))) {
            view.showErrorNotification(String.format(ResManager.loadKDString("【%1$s】未在纳税主体中启用税种%2$s。",
                    "OrgCheckUtil_2", "taxc-bdtaxr"), orgName(orgId), categoryCode));
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /** 核定零申报组织的校验：与 check 相同。 */
    public static boolean zeroDeclareCheck(IFormView view, String orgId, String appId, String categoryCode) {
        return check(view, orgId, appId, categoryCode);
    }

    private static String orgName(String orgId) {
        // Falls back to the raw id text when no bos_org row exists. orgId must be numeric.
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "name", new QFilter[]{new QFilter("id", "=", Long.valueOf(orgId))});
        return org == null ? orgId : org.getString("name");
    }
}
