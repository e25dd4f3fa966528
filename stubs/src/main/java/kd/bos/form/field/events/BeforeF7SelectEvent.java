// Stand-in for the platform's before-F7 event of a base-data field: the source is the field editor;
// listeners narrow the list (its show parameter's filter, extra filters) or cancel it.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

public class BeforeF7SelectEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final transient IDataEntityProperty property;
    private final int row;
    private final transient FormShowParameter formShowParameter;
    private final transient List<QFilter> customQFilters = new ArrayList<>();
    private boolean cancel;

    public BeforeF7SelectEvent(Object source, IDataEntityProperty property, int row, FormShowParameter formShowParameter) {
        super(source);
        this.property = property;
        this.row = row;
        this.formShowParameter = formShowParameter;
    }

    public IDataEntityProperty getProperty() { return property; }
    public int getRow() { return row; }
    public FormShowParameter getFormShowParameter() { return formShowParameter; }
    public List<QFilter> getCustomQFilters() { return customQFilters; }
    public boolean isCancel() { return cancel; }
    public void setCancel(boolean cancel) { this.cancel = cancel; }
}
