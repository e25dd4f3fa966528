// Stand-in for the platform's built filter row: the filter grid row and the field it is on.
package kd.bos.entity.filter;

public class FilterRow {
    private final SimpleFilterRow row;
    private final FilterField filterField;

    public FilterRow(SimpleFilterRow row, FilterField filterField) {
        this.row = row;
        this.filterField = filterField;
    }

    public SimpleFilterRow getRow() { return row; }
    public FilterField getFilterField() { return filterField; }
}
