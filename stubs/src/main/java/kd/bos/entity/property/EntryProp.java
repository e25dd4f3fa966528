// Stand-in for the platform's entry property: the rows of an entry of the bill.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;

public class EntryProp extends DynamicCollectionProperty {
    public EntryProp(String name) {
        super(name);
    }
}
