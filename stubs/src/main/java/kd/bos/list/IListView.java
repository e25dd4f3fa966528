// Stand-in for the platform's list view.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    ListSelectedRowCollection getSelectedRows();
    String getBillFormId();
    void refresh();
    ControlFilters getControlFilters();
    /** The main orgs chosen in the list's filter panel (its main org column). */
    java.util.List<Long> getSelectedMainOrgIds();
}
