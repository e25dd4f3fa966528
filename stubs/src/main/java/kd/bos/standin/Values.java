// Part of the stand-in platform: value conversion and printing for DynamicObject.
package kd.bos.standin;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public final class Values {
    private Values() {
    }

    public static Object defaultOf(String kind) {
        switch (kind) {
            case "integer": return 0;
            case "long": return 0L;
            case "decimal": return BigDecimal.ZERO;
            case "boolean": return Boolean.FALSE;
            case "text": return "";
            default: return null;
        }
    }

    public static Object convert(DynamicProperty p, String name, Object value) {
        if (value instanceof DynamicObject && p != null && !"basedata".equals(p.getKind())) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (p == null) {
            return "id".equals(name) && value instanceof Integer ? Long.valueOf((Integer) value) : value;
        }
        if (value == null) {
            return "entry".equals(p.getKind()) ? null : defaultOf(p.getKind());
        }
        switch (p.getKind()) {
            case "integer": return toDecimal(value).intValue();
            case "long": return toDecimal(value).longValue();
            case "decimal": return toDecimal(value);
            case "boolean": return toBoolean(value);
            case "date": return toDate(value);
            case "basedata": return value instanceof DynamicObject ? value : reference(p.getBaseEntityId(), value);
            case "object": return value;
            default: return value instanceof Date ? formatDate((Date) value) : value.toString();
        }
    }

    /** The record of the target entity with this id, or an object that holds only the id. */
    public static DynamicObject reference(String entity, Object id) {
        if (id == null || "".equals(id)) {
            return null;
        }
        DynamicObject found = Store.get().find(entity, id);
        if (found != null) {
            return found;
        }
        DynamicObject ref = new DynamicObject(new DynamicObjectType(entity));
        ref.set("id", id instanceof Integer ? Long.valueOf((Integer) id) : id);
        return ref;
    }

    public static BigDecimal toDecimal(Object v) {
        if (v == null || "".equals(v)) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof DynamicObject) {
            return toDecimal(((DynamicObject) v).getPkValue());
        }
        return new BigDecimal(v.toString().trim());
    }

    public static boolean toBoolean(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
    }

    public static Date toDate(Object v) {
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        String s = v.toString().trim();
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMdd"};
        for (String pattern : patterns) {
            if (s.length() == pattern.length()) {
                try {
                    return new SimpleDateFormat(pattern).parse(s);
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
        }
        throw new IllegalArgumentException("not a date: " + s);
    }

    public static String formatDate(Date d) {
        String s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
        return s.endsWith(" 00:00:00") ? s.substring(0, 10) : s;
    }

    /** A one-line JSON-like picture of a value, used by the host runner's output. */
    public static String show(Object v) {
        if (v instanceof DynamicObject) {
            StringJoiner j = new StringJoiner(", ", "{", "}");
            for (Map.Entry<String, Object> e : ((DynamicObject) v).getValues().entrySet()) {
                if (e.getValue() != null) {
                    j.add(e.getKey() + "=" + showNested(e.getValue()));
                }
            }
            return j.toString();
        }
        if (v instanceof DynamicObjectCollection) {
            StringJoiner j = new StringJoiner(", ", "[", "]");
            for (DynamicObject row : (DynamicObjectCollection) v) {
                j.add(show(row));
            }
            return j.toString();
        }
        if (v instanceof Date) {
            return formatDate((Date) v);
        }
        if (v instanceof String && ((String) v).length() > 120) {
            return ((String) v).substring(0, 120) + "...(" + ((String) v).length() + " chars)";
        }
        return String.valueOf(v);
    }

    private static String showNested(Object v) {
        if (v instanceof DynamicObject && ((DynamicObject) v).getPkValue() != null) {
            DynamicObject o = (DynamicObject) v;
            Object number = o.getValues().get("number");
            return number == null ? "ref(" + o.getPkValue() + ")" : "ref(" + o.getPkValue() + "," + number + ")";
        }
        return show(v);
    }
}
