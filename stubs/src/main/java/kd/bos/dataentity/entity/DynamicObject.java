// Stand-in for the platform's data object: values by property name, dotted paths through
// references, entries as DynamicObjectCollection. Typed properties (from a metadata file) convert
// what is set; a schemaless type keeps values as given.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.standin.Values;

public class DynamicObject extends DataEntityBase implements Serializable {
    private static final long serialVersionUID = 1L;
    private final transient DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private transient DynamicObject parent;

    /** An empty object of no entity: any name reads as null. */
    public DynamicObject() {
        this(new DynamicObjectType("object"));
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (DynamicProperty p : type.getPropertyList()) {
            if ("entry".equals(p.getKind())) {
                values.put(p.getName(), new DynamicObjectCollection(p.getEntryType(), this));
            } else if (p.getDefaultValue() != null) {
                values.put(p.getName(), p.getDefaultValue());
            } else if (!"id".equals(p.getName())) {
                values.put(p.getName(), Values.defaultOf(p.getKind()));
            }
        }
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /** The object whose entry holds this row; null for a bill or base-data record. */
    public Object getParent() {
        return parent;
    }

    void setParent(DynamicObject parent) {
        this.parent = parent;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name) || type.getProperty(name) != null;
    }

    /** The names that hold a value, in the order they were set. */
    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String path) {
        if (values.containsKey(path)) {
            return values.get(path);
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            return null;
        }
        Object head = get(path.substring(0, dot));
        String rest = path.substring(dot + 1);
        if (head instanceof DynamicObject) {
            return ((DynamicObject) head).get(rest);
        }
        if (head instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) head;
            return rows.isEmpty() ? null : rows.get(0).get(rest);
        }
        return head != null && "id".equals(rest) ? head : null;
    }

    /** The value at a position, in the order the names were set (a query row's select order). */
    public Object get(int index) {
        return values.values().toArray()[index];
    }

    public void set(String name, Object value) {
        int dot = name.indexOf('.');
        if (dot > 0 && !values.containsKey(name)) {
            Object head = get(name.substring(0, dot));
            if (head instanceof DynamicObject) {
                ((DynamicObject) head).set(name.substring(dot + 1), value);
                return;
            }
        }
        DynamicProperty p = type.getProperty(name);
        if (p != null && "entry".equals(p.getKind())) {
            DynamicObjectCollection rows = new DynamicObjectCollection(p.getEntryType(), this);
            if (value instanceof Collection) {
                for (Object o : (Collection<?>) value) {
                    rows.add((DynamicObject) o);
                }
            }
            values.put(name, rows);
            return;
        }
        values.put(name, Values.convert(p, name, value));
    }

    public String getString(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        return v == null ? null : (v instanceof Date ? Values.formatDate((Date) v) : v.toString());
    }

    public long getLong(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        BigDecimal d = Values.toDecimal(v);
        return d == null ? 0L : d.longValue();
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        return Values.toBoolean(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        BigDecimal d = Values.toDecimal(get(name));
        return d == null ? BigDecimal.ZERO : d;
    }

    public Date getDate(String name) {
        return Values.toDate(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        Object v = get(name);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = get(name);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(name), this);
        if (name.indexOf('.') < 0) {
            values.put(name, rows);
        }
        return rows;
    }

    @Override
    public String toString() {
        return Values.show(this);
    }
}
