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
}
