/*
 * Maps report template types to the tax category code used to filter deduction codes.
 */
package kd.taxc.bdtaxr.common.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 减免性质代码（tpo_taxdeduction）按模板类型过滤时的税种编码。
 */
public class TaxDeductionConstant {
    private static final Map<String, String> MAP = new HashMap<>();

    static {
        MAP.put("zzsybnsr", "001");
        MAP.put("zzsxgmnsr", "001");
        MAP.put("qysdsjb", "004");
        MAP.put("qysdsnb", "004");
        MAP.put("cswhjss", "010");
        MAP.put("jyffj", "302");
        MAP.put("dfjyffj", "303");
    }

    public static Map<String, String> getMap() {
        // Returns the shared static map itself, so a change made by one caller is seen by every
        // later caller.
        return MAP;
    }
}
