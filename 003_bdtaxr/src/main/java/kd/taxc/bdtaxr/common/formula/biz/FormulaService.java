/*
 * Clears the unsaved edit state of a declaration from the page cache when editing is cancelled. It
 * only removes the listed cache keys and saves nothing.
 */
package kd.taxc.bdtaxr.common.formula.biz;

import kd.bos.form.IPageCache;

/**
 * 申报表编辑的公式计算状态。
 */
public class FormulaService {
    /** 编辑中未保存的计算结果、改动与备注 */
    private static final String[] EDIT_STATE = {"resultData", "showData", "updata_cellid", "updata_cellid_save", "remark_data"};

    /** 取消编辑：丢弃页面缓存中未保存的计算结果与改动。 */
    public static void cancel(IPageCache pageCache) {
        for (String key : EDIT_STATE) {
            pageCache.remove(key);
        }
    }
}
