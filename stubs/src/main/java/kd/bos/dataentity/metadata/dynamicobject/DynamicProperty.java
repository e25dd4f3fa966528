// Stand-in for the platform's field metadata: name, stand-in type word, base-data target, default
// and the type that declares it. The column alias is the field name unless one is set.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicProperty implements IDataEntityProperty {
    private final String name;
    private final String kind;
    private final String target;
    private final Object defaultValue;
    private DynamicObjectType entryType;
    private IDataEntityType parent;
    private String alias;

    public DynamicProperty(String name, String kind, String target, Object defaultValue) {
        this.name = name;
        this.kind = kind;
        this.target = target;
        this.defaultValue = defaultValue;
    }

    public String getName() { return name; }
    /** text, integer, long, decimal, boolean, date, basedata, entry. */
    public String getKind() { return kind; }
    public String getBaseEntityId() { return target; }
    public Object getDefaultValue() { return defaultValue; }
    public DynamicObjectType getEntryType() { return entryType; }
    public void setEntryType(DynamicObjectType entryType) { this.entryType = entryType; }
    public String getAlias() { return alias != null ? alias : name; }
    public void setAlias(String alias) { this.alias = alias; }
    public LocaleString getDisplayName() { return null; }
    public IDataEntityType getParent() { return parent; }
    void setParent(IDataEntityType parent) { this.parent = parent; }
}
