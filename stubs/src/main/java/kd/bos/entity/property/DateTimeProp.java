// Stand-in for the platform's date field property.
package kd.bos.entity.property;

public class DateTimeProp extends FieldProp {
    public DateTimeProp(String name, Object defaultValue) {
        super(name, "date", null, defaultValue);
    }

    public String getDateFormat() {
        return "yyyy-MM-dd";
    }
}
