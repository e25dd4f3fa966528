// Part of the stand-in platform: the in-memory record store, one table per entity id. Records go in
// and come out as copies; ids are handed out on save to headers and entry rows that have none.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;

public final class Store {
    private static Store current = new Store();
    private final Map<String, Map<Object, DynamicObject>> tables = new TreeMap<>();
    private final AtomicLong ids = new AtomicLong(1000000L);

    public static Store get() {
        return current;
    }

    /** Starts over with an empty store (the host runner does this once per scenario). */
    public static void reset() {
        current = new Store();
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public List<String> entities() {
        return new ArrayList<>(tables.keySet());
    }

    public synchronized void save(DynamicObject obj) {
        assignIds(obj);
        String entity = obj.getDataEntityType().getName();
        tables.computeIfAbsent(entity, k -> new LinkedHashMap<>()).put(key(obj.getPkValue()), copy(obj));
    }

    public synchronized boolean delete(String entity, Object pk) {
        Map<Object, DynamicObject> table = tables.get(entity);
        return table != null && table.remove(key(pk)) != null;
    }

    /** Copies of every record of the entity, in the order they were first saved. */
    public synchronized List<DynamicObject> all(String entity) {
        List<DynamicObject> out = new ArrayList<>();
        Map<Object, DynamicObject> table = tables.get(entity);
        if (table != null) {
            for (DynamicObject o : table.values()) {
                out.add(load(o));
            }
        }
        return out;
    }

    public synchronized DynamicObject find(String entity, Object pk) {
        Map<Object, DynamicObject> table = tables.get(entity);
        DynamicObject o = table == null ? null : table.get(key(pk));
        return o == null ? null : copy(o);
    }

    /** A copy of every table, for a transaction to go back to. */
    public synchronized Object snapshot() {
        Map<String, Map<Object, DynamicObject>> copy = new TreeMap<>();
        for (Map.Entry<String, Map<Object, DynamicObject>> t : tables.entrySet()) {
            Map<Object, DynamicObject> rows = new LinkedHashMap<>();
            t.getValue().forEach((k, v) -> rows.put(k, copy(v)));
            copy.put(t.getKey(), rows);
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    public synchronized void restore(Object snapshot) {
        tables.clear();
        tables.putAll((Map<String, Map<Object, DynamicObject>>) snapshot);
    }

    private static Object key(Object pk) {
        if (pk instanceof Number) {
            return ((Number) pk).longValue();
        }
        if (pk instanceof String && ((String) pk).matches("-?\\d{1,18}")) {
            return Long.parseLong((String) pk);
        }
        return pk;
    }

    public void assignIds(DynamicObject obj) {
        Object pk = obj.getPkValue();
        if (pk == null || "".equals(pk) || (pk instanceof Number && ((Number) pk).longValue() == 0)) {
            obj.set("id", nextId());
        }
        for (Object v : obj.getValues().values()) {
            if (v instanceof DynamicObjectCollection) {
                int seq = 1;
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    assignIds(row);
                    if (row.getValues().containsKey("seq") || row.getDataEntityType().getProperty("seq") != null) {
                        row.set("seq", seq);
                    }
                    seq++;
                }
            }
        }
    }

    /** A copy whose base-data references are read again from the store. */
    private DynamicObject load(DynamicObject stored) {
        DynamicObject out = copy(stored);
        refresh(out);
        return out;
    }

    private void refresh(DynamicObject obj) {
        for (DynamicProperty p : obj.getDataEntityType().getPropertyList()) {
            Object v = obj.getValues().get(p.getName());
            if ("basedata".equals(p.getKind()) && v instanceof DynamicObject) {
                DynamicObject fresh = find(p.getBaseEntityId(), ((DynamicObject) v).getPkValue());
                if (fresh != null) {
                    obj.getValues().put(p.getName(), fresh);
                }
            } else if (v instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    refresh(row);
                }
            }
        }
    }

    public static DynamicObject copy(DynamicObject src) {
        DynamicObjectType type = src.getDataEntityType();
        DynamicObject out = new DynamicObject(type);
        out.getValues().clear();
        for (Map.Entry<String, Object> e : src.getValues().entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) v;
                DynamicObjectCollection copied = new DynamicObjectCollection(rows.getDynamicObjectType(), out);
                for (DynamicObject row : rows) {
                    copied.add(copy(row));
                }
                v = copied;
            } else if (v instanceof DynamicObject) {
                v = copy((DynamicObject) v);
            }
            out.getValues().put(e.getKey(), v);
        }
        return out;
    }

    /** A new record of the entity, typed by its metadata file when there is one. */
    public static DynamicObject newObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }
}
