// Stand-in for the platform's text field property.
package kd.bos.entity.property;

public class TextProp extends FieldProp {
    public TextProp(String name, Object defaultValue) {
        super(name, "text", null, defaultValue);
    }

    public int getMaxLenth() {
        return 255;
    }
}
