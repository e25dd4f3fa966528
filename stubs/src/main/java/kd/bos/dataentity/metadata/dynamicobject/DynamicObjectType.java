// Stand-in for the platform's entity type: a name, its parent type and its properties. With no
// properties declared the type is schemaless and takes any property name. The primary key is "id".
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.property.LongProp;

public class DynamicObjectType implements IDataEntityType {
    private final String name;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();
    private IDataEntityType parent;
    private LongProp primaryKey;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public IDataEntityType getParent() { return parent; }

    public void setParent(IDataEntityType parent) { this.parent = parent; }

    public String getAlias() { return name; }

    public LocaleString getDisplayName() { return null; }

    public void addProperty(DynamicProperty p) {
        p.setParent(this);
        properties.put(p.getName(), p);
    }

    public DynamicProperty getProperty(String name) { return properties.get(name); }

    public Collection<DynamicProperty> getPropertyList() { return properties.values(); }

    public boolean isSchemaless() { return properties.isEmpty(); }

    public ISimpleProperty getPrimaryKey() {
        if (primaryKey == null) {
            primaryKey = new LongProp("id");
            ((DynamicProperty) primaryKey).setParent(this);
        }
        return primaryKey;
    }

    /** The primary key, then the declared properties. */
    public DataEntityPropertyCollection getProperties() {
        List<IDataEntityProperty> all = new ArrayList<>();
        if (!isSchemaless() && !properties.containsKey("id")) {
            all.add(getPrimaryKey());
        }
        all.addAll(properties.values());
        return new DataEntityPropertyCollection(all);
    }
}
