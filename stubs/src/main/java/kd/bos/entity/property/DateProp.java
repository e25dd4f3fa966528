// Stand-in for the platform's date (day) field property: a date-time field that holds a day.
package kd.bos.entity.property;

public class DateProp extends DateTimeProp {
    public DateProp(String name, Object defaultValue) {
        super(name, defaultValue);
    }
}
