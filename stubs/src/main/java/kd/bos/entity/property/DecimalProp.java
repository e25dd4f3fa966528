// Stand-in for the platform's decimal field property.
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {
    public DecimalProp(String name, Object defaultValue) {
        super(name, "decimal", null, defaultValue);
    }

    public int getPrecision() {
        return 23;
    }

    public int getScale() {
        return 10;
    }
}
