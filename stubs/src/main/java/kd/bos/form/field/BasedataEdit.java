// Stand-in for the platform's base-data field editor. A user's click on its F7 button tells the
// listeners (they may set the list's filter, add filters, change the caption or cancel), then the
// F7 list opens on the referenced entity: what it shows, the records passing the filters, is
// recorded.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.FormModel;
import kd.bos.standin.Recorder;

public class BasedataEdit extends FieldEdit {
    private final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        if (!f7Listeners.contains(listener)) {
            f7Listeners.add(listener);
        }
    }

    /** The F7 button of the field (row: the entry row it is on, or -1 for a header field). */
    public void showF7(int row) {
        DynamicProperty property = ((FormModel) getView().getModel()).propertyOf(getKey());
        ListShowParameter list = new ListShowParameter();
        list.setFormId("bos_listf7");
        list.setBillFormId(property.getBaseEntityId());
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(this, property, row, list);
        for (BeforeF7SelectListener l : new ArrayList<>(f7Listeners)) {
            l.beforeF7Select(e);
        }
        String head = "F7 " + getKey() + (row >= 0 ? " on row " + row : "");
        if (e.isCancel()) {
            Recorder.record(head + " cancelled");
            return;
        }
        List<QFilter> filters = new ArrayList<>(e.getCustomQFilters());
        if (list.getListFilterParameter().getFilter() != null) {
            filters.add(0, list.getListFilterParameter().getFilter());
        }
        List<Object> ids = new ArrayList<>();
        for (DynamicObject o : QueryServiceHelper.query(list.getBillFormId(), "id", filters.toArray(new QFilter[0]))) {
            ids.add(o.getPkValue());
        }
        Recorder.record(head + ": list " + list.getBillFormId()
                + (list.getCaption() == null ? "" : " \"" + list.getCaption() + "\"")
                + (list.getUseOrgId() == null ? "" : " for org " + list.getUseOrgId())
                + ", filter " + filters + ", rows " + ids);
    }
}
