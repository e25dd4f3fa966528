// Stand-in for the platform's filter row: a field, a compare-type code, its values and the logic
// ("0" and, "1" or) that joins it to the rows before it.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

public class SimpleFilterRow {
    private String fieldName;
    private String compareType;
    private List<FilterValue> value = new ArrayList<>();
    private String logic;

    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public String getCompareType() { return compareType; }
    public void setCompareType(String compareType) { this.compareType = compareType; }
    public List<FilterValue> getValue() { return value; }
    public void setValue(List<FilterValue> value) { this.value = value; }
    public String getLogic() { return logic; }
    public void setLogic(String logic) { this.logic = logic; }
}
