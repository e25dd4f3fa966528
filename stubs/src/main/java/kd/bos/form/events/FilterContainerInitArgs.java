// Stand-in for the platform's filter panel init event of a list: its common filter columns.
package kd.bos.form.events;

import java.util.List;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitArgs {
    private final List<FilterColumn> commonFilterColumns;

    public FilterContainerInitArgs(List<FilterColumn> commonFilterColumns) {
        this.commonFilterColumns = commonFilterColumns;
    }

    public List<FilterColumn> getCommonFilterColumns() { return commonFilterColumns; }

    private final List<FilterColumn> schemeFilterColumns = new java.util.ArrayList<>();

    /** The fields of the panel's saved schemes. */
    public List<FilterColumn> getSchemeFilterColumns() { return schemeFilterColumns; }

    public kd.bos.form.control.events.FilterContainerInitEvent getFilterContainerInitEvent() {
        return new kd.bos.form.control.events.FilterContainerInitEvent(commonFilterColumns);
    }
}
