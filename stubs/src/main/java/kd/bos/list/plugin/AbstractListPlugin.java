// Stand-in for the platform's list plug-in base.
package kd.bos.list.plugin;

import kd.bos.entity.filter.ControlFilters;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;

public abstract class AbstractListPlugin extends AbstractFormPlugin {
    /** The filters of the list's filter panel. */
    public ControlFilters getControlFilters() {
        return ((IListView) getView()).getControlFilters();
    }

    /** The list's filter panel is built: its columns and their default values. */
    public void filterContainerInit(kd.bos.form.events.FilterContainerInitArgs args) {
    }

    /** A user's search in the filter panel. */
    public void filterContainerSearchClick(kd.bos.form.events.FilterContainerSearchClickArgs args) {
    }

    /** The F7 button of a base-data field of the filter panel: plug-ins add filters to its list. */
    public void filterContainerBeforeF7Select(kd.bos.form.field.events.BeforeFilterF7SelectEvent args) {
    }

    /** The list's filter is built before its rows are read. */
    public void setFilter(kd.bos.form.events.SetFilterEvent e) {
    }

    /** The list's columns are created. */
    public void beforeCreateListColumns(kd.bos.form.events.BeforeCreateListColumnsArgs args) {
    }

    /** A cell of the list is formatted. */
    public void packageData(kd.bos.entity.datamodel.events.PackageDataEvent e) {
    }

    /** A hyperlink of the list is clicked. */
    public void billListHyperLinkClick(kd.bos.form.events.HyperLinkClickArgs args) {
    }
}
