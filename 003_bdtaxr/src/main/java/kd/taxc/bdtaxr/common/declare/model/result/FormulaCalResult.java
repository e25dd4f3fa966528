/*
 * An immutable pair of the computed cell values and the per-cell error messages from one formula
 * run. The maps passed in are kept as given, not copied.
 */
package kd.taxc.bdtaxr.common.declare.model.result;

import java.util.Map;

/**
 * 公式计算结果：算出的单元格值与计算出错的公式（单元格 -> 错误信息）。
 */
public class FormulaCalResult {
    private final Map<String, String> errorInfo;
    private final Map<String, String> data;

    public FormulaCalResult(Map<String, String> errorInfo, Map<String, String> data) {
        this.errorInfo = errorInfo;
        this.data = data;
    }

    public Map<String, String> getErrorInfo() { return errorInfo; }
    public Map<String, String> getData() { return data; }
}
