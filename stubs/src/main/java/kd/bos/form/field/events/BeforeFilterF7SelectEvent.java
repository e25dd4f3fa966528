// Stand-in for the platform's before-F7 event of a filter grid row: the column (field name), the
// row, the referenced entity and the property its values are (number, name...); listeners add
// filters, pass parameters to the list, preselect ids, change the entity or cancel.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public class BeforeFilterF7SelectEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String fieldName;
    private final int rowIndex;
    private final String refPropKey;
    private String refEntityId;
    private final transient List<QFilter> customQFilters = new ArrayList<>();
    private transient Map<String, Object> customParams;
    private Object[] selectedIds;
    private boolean cancel;

    public BeforeFilterF7SelectEvent(Object source, String fieldName, int rowIndex, String refEntityId, String refPropKey) {
        super(source);
        this.fieldName = fieldName;
        this.rowIndex = rowIndex;
        this.refEntityId = refEntityId;
        this.refPropKey = refPropKey;
    }

    public String getFieldName() { return fieldName; }
    public int getRowIndex() { return rowIndex; }
    public String getRefPropKey() { return refPropKey; }
    public String getRefEntityId() { return refEntityId; }
    public void setRefEntityId(String refEntityId) { this.refEntityId = refEntityId; }
    public List<QFilter> getCustomQFilters() { return customQFilters; }
    public void addCustomQFilter(QFilter filter) { customQFilters.add(filter); }
    /** The filters of the F7 list (a filter panel's F7): the custom filters. */
    public List<QFilter> getQfilters() { return customQFilters; }
    public Map<String, Object> getCustomParams() { return customParams; }
    public void setCustomParams(Map<String, Object> customParams) { this.customParams = customParams; }
    public Object[] getSelectedIds() { return selectedIds; }
    public void setSelectedIds(Object[] selectedIds) { this.selectedIds = selectedIds; }
    public boolean isCancel() { return cancel; }
    public void setCancel(boolean cancel) { this.cancel = cancel; }
}
