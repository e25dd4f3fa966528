/*
 * Parses and evaluates one formula string in a single recursive-descent pass, with no separate
 * tokenizer. Each instance holds the text, a cursor and two lookup functions. The precedence chain
 * runs or, and, compare, add, mul, unary, primary, so OR binds loosest and unary minus tightest.
 * Values travel as BigDecimal, Boolean, String, null or Ref, and number converts them wherever
 * arithmetic needs one. cellRefs and hasParam only scan the text with regular expressions, which
 * lets the calculators find dependencies without evaluating.
 */
package kd.taxc.bdtaxr.common.refactor.formula.context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 申报表公式的表达式：
 * <ul>
 * <li>{C[实体#行次#字段]} 单元格的值，{P[参数]} 业务参数的值；</li>
 * <li>数字、'文本'、+ - * /、括号，比较 = == != &lt;&gt; &gt; &gt;= &lt; &lt;=，AND、OR；</li>
 * <li>函数 SUM(...)、ROUND(x, 位数)、ABS(x)、MAX(...)、MIN(...)、IF(条件, 值1, 值2)。</li>
 * </ul>
 * 算术中空值按 0，不是数字的值报错；除数为 0 时结果为 0。
 */
public final class FormulaExpression {

    /**
     * A reference name runs up to the first ']', so names cannot contain ']'.
     */
    private static final Pattern CELL_REF = Pattern.compile("\\{C\\[([^\\]]+)\\]\\}");
    private static final Pattern PARAM_REF = Pattern.compile("\\{P\\[([^\\]]+)\\]\\}");

    /** 公式算不出来：引用的值不是数字、公式写错等。 */
    public static class FormulaException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public FormulaException(String message) {
            super(message);
        }
    }

    /** 单元格引用的值，出错时报出单元格。 */
    private static final class Ref {
        private final String key;
        private final String value;

        private Ref(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    private final String text;
    private final Function<String, String> cells;
    private final Function<String, Object> params;
    /**
     * Index of the next unread character; each parsing method leaves it just after what it
     * consumed.
     */
    private int pos;

    private FormulaExpression(String text, Function<String, String> cells, Function<String, Object> params) {
        this.text = text;
        this.cells = cells;
        this.params = params;
    }

    /** 公式引用的单元格，按出现顺序。 */
    public static Set<String> cellRefs(String formula) {
        // A LinkedHashSet drops repeated references but keeps first-appearance order:
        // "{C[a]}+{C[b]}+{C[a]}" gives a, b.
        Set<String> refs = new LinkedHashSet<>();
        if (formula != null) {
            Matcher m = CELL_REF.matcher(formula);
            while (m.find()) {
                refs.add(m.group(1));
            }
        }
        return refs;
    }

    public static boolean hasParam(String formula) {
        return formula != null && PARAM_REF.matcher(formula).find();
    }

    /** 计算公式：结果为 BigDecimal、Boolean 或 String。 */
    public static Object evaluate(String formula, Function<String, String> cells, Function<String, Object> params) {
        // A new instance per call, so no parsing state is kept between formulas; the formula must
        // not be null.
        FormulaExpression e = new FormulaExpression(formula.trim(), cells, params);
        Object value = e.or();
        e.skipSpaces();
        // Text left after a complete expression, such as the second comparison in "1 < 2 < 3", is
        // rejected rather than ignored.
        if (e.pos < e.text.length()) {
            throw new FormulaException("公式在“" + e.text.substring(e.pos) + "”处无法识别");
        }
        return plain(value);
    }

    private static Object plain(Object value) {
        return value instanceof Ref ? ((Ref) value).value : value;
    }

    /**
     * Ref is unwrapped with the cell named in any error. Boolean becomes 1 or 0, null or blank
     * becomes 0, and commas are removed, so "1,234.5" gives 1234.5 while "abc" throws with the
     * given label.
     */
    public static BigDecimal number(Object value, String what) {
        if (value instanceof Ref) {
            return number(((Ref) value).value, "单元格" + ((Ref) value).key);
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String s = value == null ? "" : value.toString().trim().replace(",", "");
        if (s.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException ex) {
            throw new FormulaException(what + "的值“" + value + "”不是数字");
        }
    }

    private Object or() {
        Object left = and();
        while (word("OR")) {
            Object right = and();
            // Both sides are parsed and evaluated before they are combined, so an error on the
            // right still aborts even when the left is true.
            left = bool(left) || bool(right);
        }
        return left;
    }

    private Object and() {
        Object left = compare();
        while (word("AND")) {
            Object right = compare();
            left = bool(left) && bool(right);
        }
        return left;
    }

    private Object compare() {
        Object left = add();
        skipSpaces();
        // Two-character operators are tried first, so ">=" is not read as ">" followed by a stray
        // "=".
        for (String op : new String[]{"==", "!=", "<>", ">=", "<=", "=", ">", "<"}) {
            if (text.startsWith(op, pos)) {
                pos += op.length();
                Object right = add();
                // Returns after one comparison, so comparisons do not chain.
                return compare(left, right, op);
            }
        }
        return left;
    }

    private Boolean compare(Object left, Object right, String op) {
        // Comparison is numeric when both sides parse as numbers or either side is already a
        // BigDecimal; otherwise text is compared lexicographically, with null as "". '10' > '9' is
        // true because both parse, while 'abc' = 5 throws because 5 forces a number conversion of
        // 'abc'.
        boolean numeric = isNumber(left) && isNumber(right) || left instanceof BigDecimal || right instanceof BigDecimal;
        int c = numeric ? number(left, "比较项").compareTo(number(right, "比较项"))
                : String.valueOf(plain(left) == null ? "" : plain(left)).compareTo(String.valueOf(plain(right) == null ? "" : plain(right)));
        switch (op) {
            case "==":
            case "=": return c == 0;
            case "!=":
            case "<>": return c != 0;
            case ">=": return c >= 0;
            case "<=": return c <= 0;
            case ">": return c > 0;
            // The default covers "<", the only operator left.
            default: return c < 0;
        }
    }

    private static boolean isNumber(Object v) {
        try {
            // Conversion is attempted and the result discarded, so number's rules decide what
            // counts as numeric; null and blank count as numbers.
            number(v, "");
            return true;
        } catch (FormulaException e) {
            return false;
        }
    }

    private Object add() {
        Object left = mul();
        // The loop makes + and - left-associative: 10 - 3 - 2 gives 5.
        while (true) {
            skipSpaces();
            if (peek('+')) {
                pos++;
                left = number(left, "加数").add(number(mul(), "加数"));
            } else if (peek('-')) {
                pos++;
                left = number(left, "被减数").subtract(number(mul(), "减数"));
            } else {
                return left;
            }
        }
    }

    private Object mul() {
        Object left = unary();
        while (true) {
            skipSpaces();
            if (peek('*')) {
                pos++;
                left = number(left, "乘数").multiply(number(unary(), "乘数"));
            } else if (peek('/')) {
                pos++;
                BigDecimal divisor = number(unary(), "除数");
                // Division keeps 10 decimal places with HALF_UP, so 1/3 gives 0.3333333333. A zero
                // divisor gives 0 without converting the dividend, so a non-numeric dividend does
                // not throw in that case.
                left = divisor.signum() == 0 ? BigDecimal.ZERO : number(left, "被除数").divide(divisor, 10, RoundingMode.HALF_UP);
            } else {
                return left;
            }
        }
    }

    private Object unary() {
        skipSpaces();
        if (peek('-')) {
            pos++;
            // Recursion allows repeated signs: --5 gives 5.
            return number(unary(), "负数").negate();
        }
        return primary();
    }

    private Object primary() {
        skipSpaces();
        if (pos >= text.length()) {
            throw new FormulaException("公式不完整");
        }
        char ch = text.charAt(pos);
        if (ch == '(') {
            pos++;
            Object v = or();
            expect(')');
            return v;
        }
        if (ch == '\'') {
            // Text ends at the next quote and there is no escape, so text cannot contain a quote.
            int end = text.indexOf('\'', pos + 1);
            if (end < 0) {
                throw new FormulaException("文本缺少结束的引号");
            }
            String s = text.substring(pos + 1, end);
            pos = end + 1;
            return s;
        }
        if (text.startsWith("{C[", pos) || text.startsWith("{P[", pos)) {
            int end = text.indexOf("]}", pos);
            if (end < 0) {
                throw new FormulaException("引用缺少“]}”");
            }
            String name = text.substring(pos + 3, end);
            // The character after '{' tells a cell reference from a parameter reference.
            boolean cell = text.charAt(pos + 1) == 'C';
            pos = end + 2;
            if (cell) {
                // The cell value stays wrapped until it is used, so a later number error can name
                // the cell.
                return new Ref(name, cells.apply(name));
            }
            Object p = params.apply(name);
            // A BigDecimal parameter keeps its type, any other non-null object becomes its string,
            // and a missing parameter is null, which arithmetic treats as 0.
            return p == null ? null : p instanceof BigDecimal ? p : p.toString();
        }
        if (Character.isDigit(ch) || ch == '.') {
            int start = pos;
            // A number literal is the longest run of digits and dots; a sign is handled by unary,
            // not here.
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            return new BigDecimal(text.substring(start, pos));
        }
        if (Character.isLetter(ch)) {
            int start = pos;
            while (pos < text.length() && Character.isLetter(text.charAt(pos))) {
                pos++;
            }
            // Function names are letters only and are matched case-insensitively.
            return function(text.substring(start, pos).toUpperCase());
        }
        throw new FormulaException("公式在“" + text.substring(pos) + "”处无法识别");
    }

    private Object function(String name) {
        // Arguments are full expressions, so comparisons and nested functions are allowed; all
        // arguments are evaluated before the function runs.
        expect('(');
        List<Object> args = new ArrayList<>();
        skipSpaces();
        if (!peek(')')) {
            args.add(or());
            skipSpaces();
            while (peek(',')) {
                pos++;
                args.add(or());
                skipSpaces();
            }
        }
        expect(')');
        switch (name) {
            case "SUM": {
                BigDecimal sum = BigDecimal.ZERO;
                for (Object a : args) {
                    sum = sum.add(number(a, "求和项"));
                }
                return sum;
            }
            case "ROUND":
                // Decimal places default to 0: ROUND(2.5) gives 3 and ROUND(2.345, 2) gives 2.35.
                return number(args.get(0), "ROUND 的值").setScale(args.size() > 1 ? number(args.get(1), "位数").intValue() : 0, RoundingMode.HALF_UP);
            case "ABS":
                return number(args.get(0), "ABS 的值").abs();
            case "MAX":
            case "MIN": {
                // MAX() or MIN() with no arguments gives 0; on a tie the earlier value is kept.
                BigDecimal best = null;
                for (Object a : args) {
                    BigDecimal n = number(a, name + " 的值");
                    best = best == null || ("MAX".equals(name) ? n.compareTo(best) > 0 : n.compareTo(best) < 0) ? n : best;
                }
                return best == null ? BigDecimal.ZERO : best;
            }
            case "IF":
                if (args.size() != 3) {
                    throw new FormulaException("IF 需要 3 个参数");
                }
                // Both branches were already evaluated while the arguments were parsed, so an
                // error in the branch not taken still fails the formula; the chosen value is
                // returned unconverted.
                return bool(args.get(0)) ? args.get(1) : args.get(2);
            default:
                throw new FormulaException("不支持的函数 " + name);
        }
    }

    private static boolean bool(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        // A non-Boolean condition is true when its number is not zero, so blank or null is false.
        return number(v, "条件").signum() != 0;
    }

    private boolean word(String w) {
        skipSpaces();
        // Matches case-insensitively and only as a whole word: "or" matches OR, but "ORDER" does
        // not.
        if (text.regionMatches(true, pos, w, 0, w.length())
                && (pos + w.length() >= text.length() || !Character.isLetter(text.charAt(pos + w.length())))) {
            pos += w.length();
            return true;
        }
        return false;
    }

    private void expect(char ch) {
        // Whitespace is skipped first, so "( 1 )" and "(1)" parse alike.
        skipSpaces();
        if (!peek(ch)) {
            throw new FormulaException("公式缺少“" + ch + "”");
        }
        pos++;
    }

    private boolean peek(char ch) {
        return pos < text.length() && text.charAt(pos) == ch;
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }
}
