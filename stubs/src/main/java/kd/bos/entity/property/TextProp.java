// Stand-in for the platform's text field property; the maximum length is 255 unless the metadata
// file gives one ("text:20").
package kd.bos.entity.property;

public class TextProp extends FieldProp {
    private final int maxLength;

    public TextProp(String name, Object defaultValue) {
        this(name, defaultValue, 255);
    }

    public TextProp(String name, Object defaultValue, int maxLength) {
        super(name, "text", null, defaultValue);
        this.maxLength = maxLength;
    }

    public int getMaxLenth() {
        return maxLength;
    }
}
