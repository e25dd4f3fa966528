// Stand-in for the platform's main entity type: adds the database route key and the lookups over
// the main entity and all its entries.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MainEntityType extends EntityType {
    /**
     * Every type has this route key unless it is set; the platform's types take theirs from the
     * entity metadata.
     */
    private String dbRouteKey = "taxc";

    public MainEntityType(String name) {
        super(name);
    }

    public String getDBRouteKey() {
        return dbRouteKey;
    }

    public void setDBRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    /** The main entity and every entry below it, by name. */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> all = new LinkedHashMap<>();
        collect(this, all);
        return all;
    }

    private static void collect(EntityType type, Map<String, EntityType> all) {
        all.put(type.getName(), type);
        for (DynamicProperty p : type.getPropertyList()) {
            DynamicObjectType rows = p.getEntryType();
            if (rows instanceof EntityType) {
                collect((EntityType) rows, all);
            }
        }
    }

    /** The fields of all the entities, by name (a new map each call). */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (EntityType type : getAllEntities().values()) {
            fields.putAll(type.getFields());
        }
        return fields;
    }

    /** A property of any of the entities by name, entries included; null when none has it. */
    public IDataEntityProperty findProperty(String name) {
        for (EntityType type : getAllEntities().values()) {
            DynamicProperty p = type.getProperty(name);
            if (p != null) {
                return p;
            }
        }
        return null;
    }
}
