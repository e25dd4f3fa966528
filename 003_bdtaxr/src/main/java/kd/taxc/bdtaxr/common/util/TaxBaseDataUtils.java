/*
 * Keeps only the organizations whose tax main record has an enabled row for the given tax type, in
 * the caller's order.
 */
package kd.taxc.bdtaxr.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;

/**
 * 税务基础资料
 */
public class TaxBaseDataUtils {

    /**
     * 纳税主体中启用了该税种（categoryentryentity 中 taxtype 为税种编码且 enable）的组织，按原顺序
     */
    public static List<Long> filterEnableOrgsByTaxType(List<Long> orgIds, String taxtype) {
        List<Long> enabled = new ArrayList<>();
        TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainByOrgIds(orgIds);
        if (result == null || result.getData() == null) {
            // A null result or null data returns an empty list.
            return enabled;
        }
        for (DynamicObject main : result.getData()) {
            boolean enable = main.getDynamicObjectCollection("categoryentryentity").stream()
                    .anyMatch(row -> taxtype.equals(row.getString("taxtype")) && row.getBoolean("enable"));
            long org = main.getLong("taxorg.id");
            // An organization matched by several main records is added only once.
            if (enable && !enabled.contains(org)) {
                enabled.add(org);
            }
        }
        // Sorting by position in orgIds restores the input order, whatever order the service
        // returned.
        enabled.sort((a, b) -> Integer.compare(orgIds.indexOf(a), orgIds.indexOf(b)));
        return enabled;
    }
}
