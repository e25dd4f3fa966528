// Stand-in for the platform's base-data reference property: the referenced entity, shown by name,
// referenced by a long id.
package kd.bos.entity.property;

public class BasedataProp extends FieldProp {
    public BasedataProp(String name, String baseEntityId) {
        super(name, "basedata", baseEntityId, null);
    }

    /**
     * Always "name" in this stub; on the platform each field sets its display property.
     */
    public String getDisplayProp() {
        return "name";
    }

    public LongProp getRefIdProp() {
        return new LongProp("id");
    }
}
