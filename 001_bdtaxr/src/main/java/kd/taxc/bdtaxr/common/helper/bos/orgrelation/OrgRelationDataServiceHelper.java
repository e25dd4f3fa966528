/*
 * Maps between organizations through org-unit view relations and a remote take-relation service,
 * returning lists of org ids. The single-id and list methods call OrgUnitServiceHelper with the
 * fixed view codes "40" and "10", in one direction or the other. The list methods append each
 * org's results into one list without removing duplicates. getOrgRelationMapByTaxOrgs calls
 * getOrgTakeRelation once per org and keys its results by org id and function number.
 */
package kd.taxc.bdtaxr.common.helper.bos.orgrelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 *
 * 组织关系辅助类（单据和基础资料）
 *
 * @Description: 主要用于记录 组织对应关系
 */
public class OrgRelationDataServiceHelper {

    /**
     * 核算组织 <==> 税务组织对应关系（通过税务组织查核算组织）
     *
     * @param taxOrgId taxOrgId
     * @return java.util.list<java.lang.Long>
     */
    public static TaxResult<List<Long>> getAccountingOrgIdByTaxcOrgId(Long taxOrgId) {
        // A null taxOrgId skips the lookup and yields an empty list.
        List<Long> list = new ArrayList<Long>(8);
        if (null != taxOrgId) {
            list = OrgUnitServiceHelper.getFromOrgs("40", taxOrgId, "10", true);
        }
        return ServiceInvokeUtils.buildTaxResult(Long.class, list);
    }

    /**
     * 核算组织 <==> 税务组织对应关系（通过税务组织查核算组织）
     *
     * @param taxcOrgIds taxcOrgIds
     * @return java.util.list<java.lang.Long>
     */
    public static TaxResult<List<Long>> getAccountingOrgIdByTaxcOrgIds(List<Long> taxcOrgIds) {
        List<Long> list = new ArrayList<Long>(8);
        if (null != taxcOrgIds) {
            // Results for each id are appended in input order, so an org reached from two input
            // ids can appear twice.
            taxcOrgIds.stream().forEach(taxcOrgId -> {
                list.addAll(OrgUnitServiceHelper.getFromOrgs("40", taxcOrgId, "10"));
            });
        }
        return ServiceInvokeUtils.buildTaxResult(Long.class, list);
    }

    /**
     * 核算组织 <== 税务组织对应关系（通过核算组织查税务组织）
     *
     * @param accountingOrgId accountingOrgId
     * @return java.util.list<java.lang.Long>
     */
    public static TaxResult<List<Long>> getTaxcOrgIdByAccountingOrgId(Long accountingOrgId) {
        ArrayList<Long> list = new ArrayList<Long>(8);
        list.addAll(OrgUnitServiceHelper.getAllToOrg("10", "40", accountingOrgId));
        return ServiceInvokeUtils.buildTaxResult(Long.class, list);
    }

    /**
     * 核算组织 <== 税务组织对应关系（通过核算组织查税务组织）
     *
     * @param accountingOrgIds accountingOrgIds
     * @return java.util.list<java.lang.Long>
     */
    public static TaxResult<List<Long>> getTaxcOrgIdByAccountingOrgIds(List<Long> accountingOrgIds) {
        List<Long> list = new ArrayList<Long>(8);
        if (null != accountingOrgIds) {
            accountingOrgIds.stream().forEach(accountingOrgId -> {
                list.addAll(OrgUnitServiceHelper.getAllToOrg("10", "40", accountingOrgId, true));
            });
        }
        return ServiceInvokeUtils.buildTaxResult(Long.class, list);
    }

    /**
     * 税务组织 <== 接取关系
     *
     * @param taxOrgId taxOrgId
     * @return java.util.list<java.lang.Long>
     */
    public static List<Long> getOrgTakeRelation(List<Long> taxOrgId, Date startdate, Date enddate) {
        // Calls TaxOrgTakeRelationService in the taxc cloud's tctb app through
        // DispatchServiceHelper, then casts the untyped reply to a list of ids.
        return (List<Long>) DispatchServiceHelper.invokeBizService("taxc", "tctb", "TaxOrgTakeRelationService", "getOrgTakeRelation", new Object[]{taxOrgId, startdate, enddate});
    }

    /**
     * 按税务组织和组织职能分组获取关联组织，键为"组织id_职能编码"，核算职能对应接取关系组织，其余职能为空列表
     *
     * @param taxOrgs taxOrgs
     * @param start 接取关系的开始时间
     * @param end 接取关系的结束时间
     * @return java.util.Map<java.lang.String, java.util.List<java.lang.Long>>
     */
    public static Map<String, List<Long>> getOrgRelationMapByTaxOrgs(List<Long> taxOrgs, Date start, Date end) {
        // An empty taxOrgs gives an empty map. Otherwise the map holds one entry for each pair of
        // org and OrgFuncEnum value.
        Map<String, List<Long>> resultMap = new HashMap<>(16);
        for (Long org : taxOrgs) {
            for (OrgFuncEnum orgFuncEnum : OrgFuncEnum.values()) {
                // The set removes duplicate ids returned by the take-relation service before they
                // are copied, so the list's order follows the set, not the service.
                Set<Long> set = new HashSet<>(8);
                List<Long> list = new ArrayList<>(8);
                // Only the ACCOUNT function queries the take-relation service. Every other
                // function keeps an empty list, so its key still exists in the map.
                switch (orgFuncEnum) {
                    case ACCOUNT:
                        List<Long> orgTakeRelation = OrgRelationDataServiceHelper.getOrgTakeRelation(Collections.singletonList(org), start, end);
                        set.addAll(orgTakeRelation);
                        break;
                    default:
                        break;
                }
                list.addAll(set);
                // If an org id repeats in taxOrgs, the same keys are rebuilt and the earlier lists
                // are overwritten.
                resultMap.put(getRelationMapKey(org, orgFuncEnum.getNumber()), list);
            }
        }
        return resultMap;
    }

    /**
     * Joins the org id and function number with an underscore; for example, org 1001 and function
     * number F give the key "1001_F".
     */
    private static String getRelationMapKey(Long org, String orgFuncEnumNumber) {
        return org.toString() + "_" + orgFuncEnumNumber;
    }

}
