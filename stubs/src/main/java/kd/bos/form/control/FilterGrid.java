// Stand-in for the platform's filter grid: holds its entity, the field columns it offers and the
// filter condition (its rows) the user edits; what the user sees of them is recorded. A user's
// click on a row's F7 button, on a base-data column, tells the listeners (they may add filters,
// pass parameters, preselect ids, change the entity or cancel), then the F7 list opens on the
// referenced entity: the records passing the filters and the preselected ids are recorded.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.Recorder;

public class FilterGrid extends Control {
    private final FilterGridState state = new FilterGridState();
    private final List<BeforeFilterF7SelectListener> f7Listeners = new ArrayList<>();
    private List<Map<String, Object>> filterColumns = new ArrayList<>();
    private String entityNumber;

    public void addBeforeF7SelectListener(BeforeFilterF7SelectListener listener) {
        if (!f7Listeners.contains(listener)) {
            f7Listeners.add(listener);
        }
    }

    public FilterGridState getFilterGridState() {
        return state;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public void setFilterColumns(List<Map<String, Object>> columns) {
        filterColumns = new ArrayList<>(columns);
        StringJoiner shown = new StringJoiner(", ", getKey() + " columns: [", "]");
        for (Map<String, Object> c : filterColumns) {
            Object caption = c.get("fieldCaption");
            shown.add(c.get("fieldName") + (c.get("fieldName").equals(caption) ? "" : " \"" + caption + "\"")
                    + " " + c.get("compareTypes"));
        }
        Recorder.record(shown.toString());
    }

    /** The grid's rows: set by a plug-in, or what a user's editing of the grid leaves. */
    public void SetValue(FilterCondition condition) {
        state.filterCondition = condition;
        StringJoiner shown = new StringJoiner(", ", getKey() + " filter: [", "]");
        for (SimpleFilterRow row : condition.getFilterRow()) {
            StringJoiner values = new StringJoiner(";");
            for (FilterValue v : row.getValue()) {
                values.add(String.valueOf(v.getValue()));
            }
            shown.add(("1".equals(row.getLogic()) ? "or " : "") + row.getLeftBracket() + row.getFieldName() + " "
                    + row.getCompareType() + " " + values + row.getRightBracket());
        }
        Recorder.record(shown.toString());
    }

    /** The F7 button of a base-data column on a row of the grid (a row past the last is a new one). */
    public void showF7(String fieldName, int row) {
        if (filterColumns.stream().noneMatch(c -> fieldName.equals(c.get("fieldName")))) {
            throw new IllegalArgumentException(getKey() + " offers no column " + fieldName);
        }
        int dot = fieldName.lastIndexOf('.');
        IDataEntityProperty p = dot < 0 ? null
                : EntityMetadataCache.getDataEntityType(entityNumber).findProperty(fieldName.substring(0, dot));
        if (!(p instanceof BasedataProp)) {
            throw new IllegalArgumentException(fieldName + " is not a base-data column of " + entityNumber);
        }
        BeforeFilterF7SelectEvent e = new BeforeFilterF7SelectEvent(this, fieldName, row,
                ((BasedataProp) p).getBaseEntityId(), fieldName.substring(dot + 1));
        for (BeforeFilterF7SelectListener l : new ArrayList<>(f7Listeners)) {
            l.beforeF7Select(e);
        }
        String head = "F7 " + getKey() + " " + fieldName + " on row " + row;
        if (e.isCancel()) {
            Recorder.record(head + " cancelled");
            return;
        }
        List<Object> ids = new ArrayList<>();
        for (DynamicObject o : QueryServiceHelper.query(e.getRefEntityId(), "id", e.getCustomQFilters().toArray(new QFilter[0]))) {
            ids.add(o.getPkValue());
        }
        Recorder.record(head + ": list " + e.getRefEntityId() + ", filter " + e.getCustomQFilters() + ", rows " + ids
                + (e.getSelectedIds() == null ? "" : ", selected " + Arrays.asList(e.getSelectedIds()))
                + (e.getCustomParams() == null ? "" : ", params " + e.getCustomParams()));
    }

    public static class FilterGridState {
        private FilterCondition filterCondition = new FilterCondition();

        public FilterCondition getFilterCondition() {
            return filterCondition;
        }
    }
}
