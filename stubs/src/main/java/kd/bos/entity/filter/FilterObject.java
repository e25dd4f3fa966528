// Stand-in for the platform's filter object of a filter builder: the built rows and, once built,
// the filter's description as a user reads it.
package kd.bos.entity.filter;

import java.util.List;

public class FilterObject {
    private final List<FilterRow> filterRows;
    private String filter;

    public FilterObject(List<FilterRow> filterRows) {
        this.filterRows = filterRows;
    }

    public List<FilterRow> getFilterRows() { return filterRows; }
    public String getFilter() { return filter; }
    public void setFilter(String filter) { this.filter = filter; }
}
