// Stand-in for the platform's multi-line text field property.
package kd.bos.entity.property;

public class TextAreaProp extends FieldProp {
    public TextAreaProp(String name, Object defaultValue) {
        super(name, "text", null, defaultValue);
    }

    /**
     * Fixed at 255 in this stub; on the platform each field sets its length.
     */
    public int getMaxLenth() {
        return 255;
    }
}
