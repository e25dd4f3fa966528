// Stand-in for the platform's long integer property, such as a primary key.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.ISimpleProperty;

public class LongProp extends FieldProp implements ISimpleProperty {
    public LongProp(String name) {
        super(name, "long", null, null);
    }
}
