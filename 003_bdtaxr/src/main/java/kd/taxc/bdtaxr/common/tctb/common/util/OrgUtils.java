/*
 * Lists tax organizations and builds the VAT summary-declaration reminder for a head office.
 * getfzybqyMessage reads the organization groups in effect for the period and finds those where
 * the org is head office. It then checks whether each branch with declaration "2" in those groups
 * has a declared tcvat_nsrxx record for the same period, and appends a line per missing one to the
 * caller's builder.
 */
package kd.taxc.bdtaxr.common.tctb.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 税务组织
 */
public class OrgUtils {

    /**
     * 全部税务组织的 id
     */
    public static List<Long> getOrgIdlists() {
        TaxResult<List<Long>> result = TaxcOrgDataServiceHelper.queryAllTaxcOrgId();
        // Null results become an empty list. The data is copied into a new ArrayList, so callers
        // can change the list.
        return result == null || result.getData() == null ? new ArrayList<>() : new ArrayList<>(result.getData());
    }

    /**
     * 增值税一般纳税人汇总申报的总机构：属期内生效的税务组织组（tctb_org_group_latest，增值税、已审核、
     * 状态 2）中该组织为总机构（declaration 1）时，独立申报的分支一般企业（declaration 2）该属期的申报表
     * 尚未申报成功的，向 message 追加提示
     *
     * @param type    申报表模板类型，只处理 zzsybnsr 开头的类型
     * @param orgId   组织 id
     * @param skssqq  属期起 yyyy-MM-dd
     * @param skssqz  属期止 yyyy-MM-dd
     * @param message 提示
     */
    public static void getfzybqyMessage(String type, String orgId, String skssqq, String skssqz, StringBuilder message) {
        // Any other type, or a null one, leaves message untouched.
        if (type == null || !type.startsWith("zzsybnsr")) {
            return;
        }
        // The group must take effect on or before the period start and either not expire or expire
        // on or after the period end.
        QFilter group = new QFilter("taxtype", "=", "zzs").and("billstatus", "=", "C").and("status", "=", "2")
                .and("effectdate", "<=", DateUtils.stringToDate(skssqq))
                .and(new QFilter("invaliddate", ">=", DateUtils.stringToDate(skssqz)).or("invaliddate", "is null", null));
        // Each row is one member row of a group, so a group id repeats once per member
        // organization.
        DynamicObjectCollection rows = QueryServiceHelper.query("tctb_org_group_latest",
                "id,orgrow.orgid as orgid,orgrow.declaration as declaration", new QFilter[]{group});
        // orgId must be numeric.
        long org = Long.parseLong(orgId);
        Set<Long> headGroups = new HashSet<>();
        for (DynamicObject row : rows) {
            // First pass: collects the groups in which this org declares as head office.
            if (row.getLong("orgid") == org && "1".equals(row.getString("declaration"))) {
                headGroups.add(row.getLong("id"));
            }
        }
        for (DynamicObject row : rows) {
            // Second pass: only declaration "2" members of those groups are checked. For example,
            // in a group with the head org, B ("2") and C (any other value), only B is queried.
            if (!headGroups.contains(row.getLong("id")) || !"2".equals(row.getString("declaration"))) {
                continue;
            }
            long branchOrg = row.getLong("orgid");
            // A branch counts as declared only with a record for exactly the same start and end
            // dates and declarestatus "declared".
            boolean declared = QueryServiceHelper.exists("tcvat_nsrxx", new QFilter[]{new QFilter("org", "=", branchOrg),
                    new QFilter("skssqq", "=", DateUtils.stringToDate(skssqq)), new QFilter("skssqz", "=", DateUtils.stringToDate(skssqz)),
                    new QFilter("declarestatus", "=", "declared")});
            if (!declared) {
                DynamicObject branch = QueryServiceHelper.queryOne("bos_org", "name", new QFilter[]{new QFilter("id", "=", branchOrg)});
                // Each undeclared branch adds one line, using its name or, when it has no bos_org
                // row, its id, plus the period strings as given.
                message.append(String.format(ResManager.loadKDString("分支机构%1$s %2$s 至 %3$s 尚未申报；", "OrgUtils_0", "taxc-bdtaxr-common"),
                        branch == null ? String.valueOf(branchOrg) : branch.getString("name"), skssqq, skssqz));
            }
        }
    }
}
