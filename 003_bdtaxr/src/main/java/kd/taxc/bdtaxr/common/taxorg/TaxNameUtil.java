/*
 * Maps an application id to the tax name under which its operation logs are recorded. This is a
 * fixed lookup filled once in a static block.
 */
package kd.taxc.bdtaxr.common.taxorg;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用（appId）所属的税种，操作日志在单据没有所属应用时记在它下面。
 */
public class TaxNameUtil {
    private static final Map<String, String> TAX_NAMES = new HashMap<>();

    static {
        TAX_NAMES.put("tcvat", "zzs");
        TAX_NAMES.put("tccit", "qysds");
        // tccit_yj and tccit_hj share the tccit tax name.
        TAX_NAMES.put("tccit_yj", "qysds");
        TAX_NAMES.put("tccit_hj", "qysds");
        TAX_NAMES.put("tcret", "ccxws");
        TAX_NAMES.put("tcret_lat", "lat");
        TAX_NAMES.put("tcct", "xfs");
    }

    private TaxNameUtil() {
    }

    /** 应用的税种，不认识的应用为应用本身。 */
    public static String getTaxName(String appId) {
        // Null stays null. An unlisted appId is returned unchanged rather than mapped to null.
        return appId == null ? null : TAX_NAMES.getOrDefault(appId, appId);
    }
}
