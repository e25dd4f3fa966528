// Stand-in for the platform's collection property: an entry of rows.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicCollectionProperty extends DynamicProperty {
    public DynamicCollectionProperty(String name) {
        super(name, "entry", null, null);
    }
}
