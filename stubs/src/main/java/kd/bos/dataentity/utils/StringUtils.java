// Stand-in for the platform's string helper.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static final String EMPTY = "";

    /** A null value, or one whose text is blank. */
    public static boolean isBlank(Object o) {
        return o == null || isBlank(o.toString());
    }

    /** Index of the n-th occurrence of search in s, or -1. */
    public static int ordinalIndexOf(String s, String search, int ordinal) {
        int index = -1;
        for (int i = 0; i < ordinal; i++) {
            index = s == null ? -1 : s.indexOf(search, index + 1);
            if (index < 0) {
                return -1;
            }
        }
        return index;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String trimToEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** Only digits, at least one. */
    public static boolean isNumeric(String s) {
        return s != null && !s.isEmpty() && s.chars().allMatch(Character::isDigit);
    }

    /** The text with every whitespace character removed. */
    public static String deleteWhitespace(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        s.chars().filter(c -> !Character.isWhitespace(c)).forEach(c -> sb.append((char) c));
        return sb.toString();
    }
}
