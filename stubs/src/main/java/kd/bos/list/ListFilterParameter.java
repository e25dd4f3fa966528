// Stand-in for the platform's list filter parameter: the filter a list (or an F7 list) opens with.
package kd.bos.list;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {
    private QFilter filter;
    private final java.util.List<QFilter> qFilters = new java.util.ArrayList<>();

    public QFilter getFilter() { return filter; }
    public void setFilter(QFilter filter) { this.filter = filter; }
    public java.util.List<QFilter> getQFilters() { return qFilters; }
}
