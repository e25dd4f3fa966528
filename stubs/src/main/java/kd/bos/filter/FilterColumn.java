// Stand-in for the platform's filter column of a list's filter panel: a field and its default values.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterColumn {
    private String fieldName;
    private final List<Object> defaultValues = new ArrayList<>();

    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }

    public List<Object> getDefaultValues() { return defaultValues; }

    public void setDefaultValue(String value) {
        defaultValues.clear();
        if (value != null) {
            defaultValues.add(value);
        }
    }

    public void setDefaultValues(Object... values) {
        defaultValues.clear();
        if (values != null) {
            defaultValues.addAll(java.util.Arrays.asList(values));
        }
    }

    private List<kd.bos.form.field.ComboItem> comboItems = new ArrayList<>();

    /** The values a drop-down column offers. */
    public void setComboItems(List<kd.bos.form.field.ComboItem> items) { comboItems = new ArrayList<>(items); }

    @Override
    public String toString() {
        StringBuilder items = new StringBuilder();
        for (kd.bos.form.field.ComboItem item : comboItems) {
            items.append(items.length() == 0 ? " items " : ", ").append(item.getValue())
                    .append(item.getCaption() == null ? "" : " " + item.getCaption().getLocaleValue());
        }
        return fieldName + "=" + defaultValues + items;
    }
}
