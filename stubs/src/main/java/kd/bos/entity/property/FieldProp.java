// Stand-in for the platform's field property: a stored, single-value field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FieldProp extends DynamicProperty {
    public FieldProp(String name, String kind, String target, Object defaultValue) {
        super(name, kind, target, defaultValue);
    }

    /**
     * Always false in this stub; on the platform it is each field's own setting.
     */
    public boolean isMustInput() {
        return false;
    }
}
