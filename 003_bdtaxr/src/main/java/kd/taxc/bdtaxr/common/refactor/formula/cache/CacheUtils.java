/*
 * Keeps, per template id, a copy of the last cell value map written, in a ConcurrentHashMap shared
 * by all threads. Both put and get copy the map, so changes to a map the caller holds do not reach
 * the cache. A null id or map is ignored on put, and an unknown or null id gives an empty map.
 */
package kd.taxc.bdtaxr.common.refactor.formula.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个模板最近一次初算的单元格值，供按模板做校验时取数。
 */
public class CacheUtils {
    private static final Map<String, Map<String, String>> RESULTS = new ConcurrentHashMap<>();

    public static Map<String, String> getDataResult(String templateId) {
        Map<String, String> data = templateId == null ? null : RESULTS.get(templateId);
        return data == null ? new HashMap<>() : new HashMap<>(data);
    }

    public static void putDataResult(String templateId, Map<String, String> data) {
        if (templateId != null && data != null) {
            RESULTS.put(templateId, new HashMap<>(data));
        }
    }
}
