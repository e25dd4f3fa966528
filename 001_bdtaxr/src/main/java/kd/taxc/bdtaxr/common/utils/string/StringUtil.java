/*
 * Null-tolerant string checks and small transforms: isEmpty counts only null and "", while isBlank
 * also counts whitespace-only text after trim.
 */
package kd.taxc.bdtaxr.common.utils.string;

import java.util.Collection;

/**
 * 字符串工具类
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * A String argument binds to the String overload; this one serves other CharSequence types by
     * converting them with toString.
     */
    public static boolean isNotBlank(CharSequence str) {
        return str != null && isNotBlank(str.toString());
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * 去除首尾空白，包括中文全角空格和不换行空格
     */
    public static String trimContainsChineseSpace(String str) {
        // String.trim strips only characters up to U+0020, so ideographic and no-break spaces are
        // first turned into ordinary spaces; inner ones are replaced too.
        return str == null ? null : str.replace('\u3000', ' ').replace('\u00A0', ' ').trim();
    }

    /**
     * 是否全为数字，空串和 null 为否
     */
    public static boolean isNumeric(String str) {
        // Character.isDigit also accepts non-ASCII digits such as full-width ones, while a sign or
        // decimal point makes it false, e.g. "-1" or "1.5".
        return str != null && !str.isEmpty() && str.chars().allMatch(Character::isDigit);
    }

    /**
     * 去除首尾空白，null 返回 null
     */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * 用逗号连接，null 元素按空串
     */
    public static String join(Collection<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Null elements keep their slot: [1, null, 3] joins to "1,,3".
            sb.append(item == null ? "" : item);
        }
        return sb.toString();
    }
}
