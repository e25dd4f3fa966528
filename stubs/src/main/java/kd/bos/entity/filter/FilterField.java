// Stand-in for the platform's field of a built filter row: its name, caption and the field type
// the builder treats its values as (a plug-in may change it, e.g. -9 for text).
package kd.bos.entity.filter;

public class FilterField {
    private final String fieldName;
    private final String caption;
    private int fieldType;

    public FilterField(String fieldName, String caption, int fieldType) {
        this.fieldName = fieldName;
        this.caption = caption;
        this.fieldType = fieldType;
    }

    public String getFieldName() { return fieldName; }
    public String getCaption() { return caption; }
    public void setFieldType(int fieldType) { this.fieldType = fieldType; }
}
