/*
 * Returns the localised names of the tax periods, keyed by period code.
 */
package kd.taxc.bdtaxr.common.constant;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * 纳税期限（month、season、halfyear、year）的名称。
 */
public class TaxConstant {

    public static Map<String, String> getTaxLimitNameMap() {
        // A new LinkedHashMap is built on each call, which keeps the month, season, half-year,
        // year order and gives callers a copy they may change.
        Map<String, String> names = new LinkedHashMap<>(4);
        names.put("month", ResManager.loadKDString("月", "TaxConstant_0", "taxc-bdtaxr"));
        names.put("season", ResManager.loadKDString("季", "TaxConstant_1", "taxc-bdtaxr"));
        names.put("halfyear", ResManager.loadKDString("半年", "TaxConstant_2", "taxc-bdtaxr"));
        names.put("year", ResManager.loadKDString("年", "TaxConstant_3", "taxc-bdtaxr"));
        return names;
    }
}
