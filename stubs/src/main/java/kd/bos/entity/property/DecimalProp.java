// Stand-in for the platform's decimal field property; the scale is 10 unless the metadata file
// gives one ("decimal:2").
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {
    private final int scale;

    public DecimalProp(String name, Object defaultValue) {
        this(name, defaultValue, 10);
    }

    public DecimalProp(String name, Object defaultValue, int scale) {
        super(name, "decimal", null, defaultValue);
        this.scale = scale;
    }

    /**
     * Fixed at 23 in this stub; on the platform each field sets its precision.
     */
    public int getPrecision() {
        return 23;
    }

    public int getScale() {
        return scale;
    }
}
