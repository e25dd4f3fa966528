/*
 * Eager singleton with no state. It reads the cached fetch result from a page cache and turns the
 * JSON into a string map.
 */
package kd.taxc.bdtaxr.common.formula.cache;

import java.util.Map;

import kd.bos.form.IPageCache;
import kd.taxc.bdtaxr.common.refactor.formula.utils.JsonUtils;

/**
 * 申报页面缓存中的计算结果：申报表页打开时存的取数结果 resultData（JSON）。
 */
public class CacheUtils {
    private static final CacheUtils INSTANCE = new CacheUtils();

    public static CacheUtils getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getDataResult(IPageCache pageCache) {
        // Reads the same "resultData" key that FormulaService.cancel removes.
        return JsonUtils.strToMap(pageCache.get("resultData"));
    }
}
