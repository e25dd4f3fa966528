// Stand-in for the platform's entity type: a name and its properties. With no properties declared
// the type is schemaless and takes any property name.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObjectType {
    private final String name;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public void addProperty(DynamicProperty p) { properties.put(p.getName(), p); }

    public DynamicProperty getProperty(String name) { return properties.get(name); }

    public Collection<DynamicProperty> getPropertyList() { return properties.values(); }

    public boolean isSchemaless() { return properties.isEmpty(); }
}
