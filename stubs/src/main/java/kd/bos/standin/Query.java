// Part of the stand-in platform: filtering, ordering and flattening of store records for the
// query and load helpers.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public final class Query {
    private Query() {
    }

    /** Whole records of the entity (of the bill form's entity, when it names one) that match every filter, ordered as asked. */
    public static List<DynamicObject> load(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject o : Store.get().all(FormMeta.get(entity).getEntityType().getName())) {
            if (matches(o, filters)) {
                out.add(o);
            }
        }
        sort(out, orderBy);
        return out;
    }

    public static boolean matches(DynamicObject o, QFilter[] filters) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.matches(o)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Flat rows: one per record, or one per combination of entry rows when selected fields go through entries.
     * A field may be given as "path as alias"; base-data values come out as their ids. No select list
     * gives the record's own fields.
     */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        // a path may start with the queried entity's own name: "entity.field" is its field
        String[] fields = selectFields == null || selectFields.trim().isEmpty() ? new String[0] : selectFields.trim().replaceAll("(^|,)\\s*" + java.util.regex.Pattern.quote(entity) + "\\.", "$1").split(",");
        DynamicObjectType rowType = new DynamicObjectType(entity);
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType);
        List<DynamicObject> flat = new ArrayList<>();
        for (DynamicObject o : load(entity, filters, null)) {
            List<String> entries = entriesOf(o, fields);
            if (entries.isEmpty()) {
                flat.add(flatten(o, fields.length > 0 ? fields : o.getValues().keySet().toArray(new String[0]), rowType));
                continue;
            }
            // a row per combination of the selected entries' rows
            List<DynamicObject> combinations = List.of(o);
            for (String entry : entries) {
                DynamicObjectCollection entryRows = o.getDynamicObjectCollection(entry);
                List<DynamicObject> next = new ArrayList<>();
                for (DynamicObject combination : combinations) {
                    for (DynamicObject entryRow : entryRows) {
                        DynamicObject single = Store.copy(combination);
                        DynamicObjectCollection one = new DynamicObjectCollection(entryRows.getDynamicObjectType());
                        one.add(entryRow);
                        single.getValues().put(entry, one);
                        next.add(single);
                    }
                }
                combinations = next;
            }
            for (DynamicObject single : combinations) {
                if (matches(single, filters)) {
                    flat.add(flatten(single, fields, rowType));
                }
            }
        }
        sort(flat, orderBy);
        for (DynamicObject row : flat) {
            if (top >= 0 && rows.size() >= top) {
                break;
            }
            rows.add(row);
        }
        // the rows' type has the selected fields (by alias) as its properties, as a query result's has
        for (String f : fields) {
            String[] parts = f.trim().split("\\s+(?i:as)\\s+");
            String name = parts.length > 1 ? parts[1].trim() : parts[0].trim();
            if (!name.isEmpty() && rowType.getProperty(name) == null) {
                rowType.addProperty(new kd.bos.dataentity.metadata.dynamicobject.DynamicProperty(name, "object", null, null));
            }
        }
        return rows;
    }

    private static List<String> entriesOf(DynamicObject o, String[] fields) {
        List<String> entries = new ArrayList<>();
        for (String f : fields) {
            String path = f.trim().split("\\s+")[0];
            int dot = path.indexOf('.');
            String head = dot < 0 ? path : path.substring(0, dot);
            if (o.get(head) instanceof DynamicObjectCollection && !entries.contains(head)) {
                entries.add(head);
            }
        }
        return entries;
    }

    private static DynamicObject flatten(DynamicObject o, String[] fields, DynamicObjectType rowType) {
        DynamicObject row = new DynamicObject(rowType);
        for (String f : fields) {
            String[] parts = f.trim().split("\\s+(?i:as)\\s+");
            String path = parts[0].trim();
            if (path.isEmpty()) {
                continue;
            }
            String name = parts.length > 1 ? parts[1].trim() : path;
            Object v = o.get(path);
            if (v instanceof DynamicObjectCollection) {
                continue;
            }
            if (v instanceof DynamicObject) {
                v = ((DynamicObject) v).getPkValue();
            }
            row.getValues().put(name, v);
        }
        return row;
    }

    public static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> order = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            String field = words[0];
            boolean desc = words.length > 1 && "desc".equals(words[1].toLowerCase(Locale.ENGLISH));
            Comparator<DynamicObject> c = (a, b) -> compareNullable(a.get(field), b.get(field));
            c = desc ? c.reversed() : c;
            order = order == null ? c : order.thenComparing(c);
        }
        rows.sort(order);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareNullable(Object a, Object b) {
        if (a instanceof DynamicObject) {
            a = ((DynamicObject) a).getPkValue();
        }
        if (b instanceof DynamicObject) {
            b = ((DynamicObject) b).getPkValue();
        }
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Values.toDecimal(a).compareTo(Values.toDecimal(b));
        }
        return a instanceof Comparable && a.getClass() == b.getClass() ? ((Comparable) a).compareTo(b) : a.toString().compareTo(b.toString());
    }
}
