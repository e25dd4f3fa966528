// Stand-in for the platform's query filter: a property, an operator and a value, with nested and/or
// filters. and/or change this filter and return it. The stand-in evaluates it against records:
// paths go through references and entry rows (any row that matches counts).
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.standin.Values;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private String property;
    private String cp;
    private Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? "=" : cp.trim().toLowerCase(Locale.ENGLISH);
        this.value = value;
    }

    public QFilter(String property, String cp) {
        this(property, cp, null);
    }

    public static QFilter of(String property, String cp, Object value) {
        return new QFilter(property, cp, value);
    }

    /**
     * A filter written as text: conditions "property op value" joined by and/or (taken left to right);
     * a value is 'text', a number or a list (a, b); "is null" and "is not null" take none.
     */
    public static QFilter of(String expression) {
        java.util.regex.Matcher joins = java.util.regex.Pattern.compile("(?i)\\s+(and|or)\\s+").matcher(expression);
        QFilter result = null;
        int start = 0;
        String join = null;
        while (true) {
            boolean found = joins.find();
            QFilter part = condition(expression.substring(start, found ? joins.start() : expression.length()));
            result = result == null ? part : "and".equalsIgnoreCase(join) ? result.and(part) : result.or(part);
            if (!found) {
                return result;
            }
            join = joins.group(1);
            start = joins.end();
        }
    }

    private static QFilter condition(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                "^\\s*([\\w.]+)\\s*(?i)(is\\s+not\\s+null|is\\s+null|not\\s+in|in|not\\s+like|like|>=|<=|<>|!=|=|>|<)\\s*(.*?)\\s*$")
                .matcher(text);
        if (!m.matches()) {
            throw new IllegalArgumentException("filter condition: " + text);
        }
        String cp = m.group(2).toLowerCase(Locale.ENGLISH).replaceAll("\\s+", " ");
        String raw = m.group(3);
        Object value;
        if (raw.startsWith("(") && raw.endsWith(")")) {
            List<Object> items = new ArrayList<>();
            for (String item : raw.substring(1, raw.length() - 1).split(",")) {
                items.add(literal(item.trim()));
            }
            value = items;
        } else {
            value = raw.isEmpty() ? null : literal(raw);
        }
        return new QFilter(m.group(1), cp, value);
    }

    private static Object literal(String raw) {
        if (raw.length() >= 2 && raw.startsWith("'") && raw.endsWith("'")) {
            return raw.substring(1, raw.length() - 1);
        }
        return raw.matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(raw) : raw;
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, QCP.is_null, null);
    }

    public QFilter and(QFilter other) {
        if (other != null) {
            nests.add(new Object[]{"AND", other});
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter other) {
        if (other != null) {
            nests.add(new Object[]{"OR", other});
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public void __setCP(String cp) {
        this.cp = cp.trim().toLowerCase(Locale.ENGLISH);
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    /**
     * The filters this one is the AND of: its own condition (a copy without the nested filters),
     * then each AND-ed filter split the same way. A filter with an OR cannot be split and comes
     * back whole.
     */
    public QFilter[] recombine() {
        List<QFilter> parts = new ArrayList<>();
        for (Object[] nest : nests) {
            if (!"AND".equals(nest[0])) {
                return new QFilter[]{this};
            }
        }
        parts.add(new QFilter(property, cp, value));
        for (Object[] nest : nests) {
            parts.addAll(Arrays.asList(((QFilter) nest[1]).recombine()));
        }
        return parts.toArray(new QFilter[0]);
    }

    /** JSON: {"property", "cp", "value", "nests": [["AND" or "OR", {...}], ...]}. */
    public String toSerializedString() {
        return JSON.toJSONString(toMap());
    }

    private Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("property", property);
        map.put("cp", cp);
        map.put("value", value);
        List<Object[]> nested = new ArrayList<>();
        for (Object[] nest : nests) {
            nested.add(new Object[]{nest[0], ((QFilter) nest[1]).toMap()});
        }
        map.put("nests", nested);
        return map;
    }

    /** The filter toSerializedString wrote; dates come back as milliseconds. */
    public static QFilter fromSerializedString(String text) {
        return fromMap(JSON.parseObject(text));
    }

    private static QFilter fromMap(JSONObject map) {
        QFilter filter = new QFilter(map.getString("property"), map.getString("cp"), map.get("value"));
        for (Object nest : map.getJSONArray("nests")) {
            JSONArray pair = (JSONArray) nest;
            filter.nests.add(new Object[]{pair.getString(0), fromMap(pair.getJSONObject(1))});
        }
        return filter;
    }

    /** True when the record satisfies this filter and its nested ones, taken left to right. */
    public boolean matches(DynamicObject row) {
        boolean result = matchesSelf(row);
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).matches(row);
            result = "AND".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean matchesSelf(DynamicObject row) {
        if (property == null) {
            return true;
        }
        if (property.matches("-?\\d+")) {
            return test(new BigDecimal(property));
        }
        List<Object> found = new ArrayList<>();
        collect(row, property, found);
        if (found.isEmpty()) {
            found.add(null);
        }
        boolean negative = cp.startsWith("not") || "!=".equals(cp) || "<>".equals(cp);
        boolean any = false;
        for (Object v : found) {
            any = any || test(v);
        }
        return negative != any;
    }

    private static void collect(Object current, String path, List<Object> out) {
        if (current instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) current) {
                collect(row, path, out);
            }
            return;
        }
        if (!(current instanceof DynamicObject)) {
            if (current != null && "id".equals(path)) {
                out.add(current);
            }
            return;
        }
        DynamicObject obj = (DynamicObject) current;
        if (obj.getValues().containsKey(path) || path.indexOf('.') < 0) {
            Object v = obj.get(path);
            if (v instanceof DynamicObjectCollection) {
                collect(v, "id", out);
            } else {
                out.add(v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
            }
            return;
        }
        int dot = path.indexOf('.');
        collect(obj.get(path.substring(0, dot)), path.substring(dot + 1), out);
    }

    private boolean test(Object v) {
        switch (cp) {
            case "is null": return v == null || "".equals(v);
            case "is not null": return !(v == null || "".equals(v));
            case "in":
            case "not in":
                for (Object item : items(value)) {
                    if (same(v, item)) {
                        return true;
                    }
                }
                return false;
            case "like":
            case "not like":
            case "ftlike":
                return v != null && value != null && v.toString().matches(likeRegex(value.toString()));
            case "=":
            case "!=":
            case "<>":
                return same(v, value);
            default:
                if (v == null || value == null) {
                    return false;
                }
                int c = compare(v, value);
                switch (cp) {
                    case ">": return c > 0;
                    case ">=": return c >= 0;
                    case "<": return c < 0;
                    case "<=": return c <= 0;
                    default: throw new IllegalArgumentException("operator " + cp);
                }
        }
    }

    private static List<Object> items(Object value) {
        List<Object> out = new ArrayList<>();
        if (value instanceof Collection) {
            out.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                out.add(Array.get(value, i));
            }
        } else if (value != null) {
            out.add(value);
        }
        return out;
    }

    private static String likeRegex(String pattern) {
        StringBuilder sb = new StringBuilder("(?s)");
        for (char ch : pattern.toCharArray()) {
            if (ch == '%') {
                sb.append(".*");
            } else if (ch == '_') {
                sb.append('.');
            } else {
                sb.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
            }
        }
        return sb.toString();
    }

    static boolean same(Object a, Object b) {
        if (b instanceof DynamicObject) {
            b = ((DynamicObject) b).getPkValue();
        }
        if (a == null || b == null) {
            return a == null && (b == null || "".equals(b)) || b == null && "".equals(a);
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Values.toBoolean(a) == Values.toBoolean(b);
        }
        try {
            return compare(a, b) == 0;
        } catch (RuntimeException e) {
            return a.toString().equals(b.toString());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a instanceof Date || b instanceof Date) {
            return Values.toDate(a).compareTo(Values.toDate(b));
        }
        if (a instanceof Number || b instanceof Number) {
            return Values.toDecimal(a).compareTo(Values.toDecimal(b));
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(" + property + " " + cp + " " + value);
        for (Object[] nest : nests) {
            sb.append(' ').append(nest[0]).append(' ').append(nest[1]);
        }
        return sb.append(')').toString();
    }
}
