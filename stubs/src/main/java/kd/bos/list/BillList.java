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
}
