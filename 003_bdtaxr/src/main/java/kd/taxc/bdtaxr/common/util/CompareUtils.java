/*
 * Compares two declaration data maps cell by cell over the template's keys. Values are compared as
 * numbers when both sides parse, and as trimmed text otherwise.
 */
package kd.taxc.bdtaxr.common.util;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;

/**
 * 申报表数据比对
 */
public class CompareUtils {

    /**
     * 两份申报数据（单元格 key -> 值）在模板单元格上是否一致：都是数值时按数值比（空为 0），否则按文本比
     * （空同 null）。模板没有单元格时比对第一份数据的全部 key。
     */
    public static boolean compare(Long templateId, Map<String, String> data, Map<String, String> other) {
        // With no template id, or an empty key set, only the first map's keys are checked, so
        // extra keys in the second map are ignored.
        Collection<String> keys = templateId == null ? null : TemplateFormulaServiceHelper.getTemplateKeys(templateId).keySet();
        if (keys == null || keys.isEmpty()) {
            keys = data.keySet();
        }
        for (String key : keys) {
            if (!same(data.get(key), other.get(key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(String a, String b) {
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        // Numbers compare by value, so "1.50" equals "1.5". Blank and null both parse as zero, so
        // null equals "0".
        if (x != null && y != null) {
            return x.compareTo(y) == 0;
        }
        // Reached when either side is non-numeric text. Null is compared as "".
        return (a == null ? "" : a.trim()).equals(b == null ? "" : b.trim());
    }

    private static BigDecimal number(String value) {
        if (value == null || value.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
