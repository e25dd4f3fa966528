/*
 * Builds and reads a lookup from a tax organisation and an organisation function to related
 * data-source organisation ids. getOrgRelationMapByTaxOrgs fills that map by calling the remote
 * TaxOrgTakeRelationService, and it keys each entry with getRelationMapKey. getOrgListByRelation
 * reads the map with keys built the same way from an entity field's organisation function, so both
 * sides depend on that one key format.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

public class TaxOrgTakeRelationServiceHelper {

    /**
     * Calls tctb TaxOrgTakeRelationService.getOrgTakeRelation through DispatchServiceHelper with
     * the three arguments packed into an Object array, then casts the result to List<Long> without
     * a check.
     */
    public static List<Long> getOrgTakeRelation(List<Long> taxOrgId, Date startdate, Date enddate) {
        return (List<Long>) DispatchServiceHelper.invokeBizService("taxc", "tctb",
                "TaxOrgTakeRelationService", "getOrgTakeRelation",
                new Object[]{taxOrgId, startdate, enddate});
    }

    /**
     * 获取取数组织关系Map
     * <taxorg_orgfuncnumber,dataSourceIds>
     */
    public static Map<String, List<Long>> getOrgRelationMapByTaxOrgs(List<Long> taxOrgs, Date start, Date end) {
        // Each organisation and enum constant pair yields one entry; a repeated org id overwrites
        // its earlier entries.
        Map<String, List<Long>> resultMap = new HashMap<>(16);

        for (Long org : taxOrgs) {

            // Every OrgFuncEnum constant gets an entry. Constants other than ACCOUNT keep an empty
            // list.
            for (OrgFuncEnum orgFuncEnum : OrgFuncEnum.values()) {
                // The set drops repeated ids before they are copied into the list, so the list
                // order is not the service's order.
                Set<Long> set = new HashSet<>(8);
                List<Long> list = new ArrayList<>(8);

                switch (orgFuncEnum) {

                    case ACCOUNT: { // 核算组织
                        // Makes one remote call per tax organisation, so k organisations cause k
                        // calls.
                        List<Long> orgTakeRelation = getOrgTakeRelation(Collections.singletonList(org), start, end);
                        set.addAll(orgTakeRelation);
                        break;
                    }
                    default:

                }
                list.addAll(set);
                resultMap.put(getRelationMapKey(org, orgFuncEnum.getNumber()), list);
            }
        }
        return resultMap;
    }

    public static String getRelationMapKey(Long org, String orgFuncEnumNumber) {
        // Org 1001 with function number "10" gives the key "1001_10".
        return org.toString() + '_' + orgFuncEnumNumber;
    }


    /**
     * 根据关系获取具体业务单据的组织
     */
    public static List<Long> getOrgListByRelation(Map<String, List<Long>> orgRelationMap, List<Long> cOrgs, String entityId, String entitykey, String orgFieldName) {
        // Reads the organisation function of orgFieldName on the given entity; that function is
        // the second half of the map key.
        String orgFun = MetadataUtil.getOrgFun(entityId, entitykey, orgFieldName);
        if (orgFun == null || orgRelationMap == null) {
            // Without a function or a map, the caller's own list instance is returned unchanged.
            return cOrgs;
        }
        Set<Long> fitOrgs = new HashSet<>(cOrgs.size() * 2);
        for (Long cOrg : cOrgs) {
            List<Long> orgRelation = orgRelationMap.get(getRelationMapKey(cOrg, orgFun));
            // 没有对应的关系组织则跳过
            if (!EmptyCheckUtils.isNotEmpty(orgRelation)) {
                continue;
            }
            // 否则加入关系组织
            fitOrgs.addAll(orgRelation);
        }

        // If cOrgs is [1, 2], "1_F" maps to [5, 6] and "2_F" is absent, the result is [5, 6] in
        // set order. Only when no org matches does cOrgs come back.
        return EmptyCheckUtils.isEmpty(fitOrgs) ? cOrgs : fitOrgs.stream().collect(Collectors.toList());
    }
}
