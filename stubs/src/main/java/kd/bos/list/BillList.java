// Stand-in for the platform's bill list control: the rows selected on the list it sits on, and a
// refresh of that list.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;

public class BillList extends Control {
    public ListSelectedRowCollection getSelectedRows() {
        return ((IListView) getView()).getSelectedRows();
    }

    public void refresh() {
        ((IListView) getView()).refresh();
    }

    private kd.bos.orm.query.QFilter filter;
    private String orderBy;
    private final ListFilterParameter filterParameter = new ListFilterParameter();
    private kd.bos.entity.datamodel.ListSelectedRow currentSelectedRow;

    /** A filter the list always applies, besides its filter panel's. */
    public kd.bos.orm.query.QFilter getFilter() { return filter; }
    public void setFilter(kd.bos.orm.query.QFilter filter) { this.filter = filter; }
    public String getOrderBy() { return orderBy; }
    public void setOrderBy(String orderBy) { this.orderBy = orderBy; }
    /** The list's base filter parameter (its filter applies to every search). */
    public ListFilterParameter getFilterParameter() { return filterParameter; }
    public String getBillFormId() { return ((IListView) getView()).getBillFormId(); }
    public String getEntityId() { return ((IListView) getView()).getBillFormId(); }
    /** The row of the last click on the list (a hyperlink). */
    public kd.bos.entity.datamodel.ListSelectedRow getCurrentSelectedRowInfo() { return currentSelectedRow; }
    public void setCurrentSelectedRowInfo(kd.bos.entity.datamodel.ListSelectedRow row) { currentSelectedRow = row; }
}
