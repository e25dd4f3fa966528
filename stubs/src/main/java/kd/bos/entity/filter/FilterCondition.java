// Stand-in for the platform's filter condition: the rows of a filter grid. As JSON:
// {"filterRow": [{"fieldName": "org.id", "compareType": "67", "value": [{"value": 1}], "logic": "0"}]}.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterCondition {
    private List<SimpleFilterRow> filterRow = new ArrayList<>();

    public List<SimpleFilterRow> getFilterRow() { return filterRow; }
    public void setFilterRow(List<SimpleFilterRow> filterRow) { this.filterRow = filterRow; }
}
