// Stand-in for the platform's multi-select base-data property.
package kd.bos.entity.property;

public class MulBasedataProp extends BasedataProp {
    public MulBasedataProp(String name, String baseEntityId) {
        super(name, baseEntityId);
    }
}
