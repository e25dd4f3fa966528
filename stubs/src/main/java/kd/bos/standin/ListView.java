// Part of the stand-in platform: an open list of a bill's records. Its plug-ins are the bill
// metadata's list plug-ins; its operations run on the selected rows, loaded from the store. A bill
// form may name the entity whose records it lists ("entity"). A list whose metadata names its
// columns shows its rows (ListRows).
package kd.bos.standin;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ListView extends FormView implements IListView {
    private final ListSelectedRowCollection selected = new ListSelectedRowCollection();
    private final ControlFilters controlFilters = new ControlFilters();

    ListView(ListShowParameter parameter, FormView parent) {
        this(FormMeta.get(parameter.getBillFormId()), parameter, parent);
    }

    private ListView(FormMeta meta, ListShowParameter parameter, FormView parent) {
        super(meta, parameter, parent, meta.getListPlugins());
    }

    private final java.util.List<kd.bos.filter.FilterColumn> filterColumns = new java.util.ArrayList<>();

    /** The filter panel is built from the metadata's filter columns; its list plug-ins hear filterContainerInit. */
    @Override
    protected void loadData() {
        for (java.util.Map.Entry<String, String> c : meta.getFilterColumns().entrySet()) {
            kd.bos.filter.CommonFilterColumn column = new kd.bos.filter.CommonFilterColumn();
            column.setFieldName(c.getKey());
            // the main org's column ("<mainOrg>.id") defaults to the user's current org
            boolean mainOrg = c.getKey().equals(meta.getMainOrg() + ".id");
            column.setDefaultValue(!c.getValue().isEmpty() ? c.getValue() : mainOrg ? String.valueOf(kd.bos.context.RequestContext.get().getOrgId()) : null);
            filterColumns.add(column);
        }
        kd.bos.form.events.FilterContainerInitArgs args = new kd.bos.form.events.FilterContainerInitArgs(filterColumns);
        fire(p -> {
            if (p instanceof kd.bos.list.plugin.AbstractListPlugin) {
                ((kd.bos.list.plugin.AbstractListPlugin) p).filterContainerInit(args);
            }
        });
        if (!filterColumns.isEmpty()) {
            Recorder.record("filter " + filterColumns);
        }
        if (listRows.shown()) {
            listRows.open(filterColumns);
        }
    }

    private final ListRows listRows = new ListRows(this, meta);

    /** A user's search in the filter panel: fields and the values they take. */
    public void search(java.util.Map<String, List<Object>> values) {
        listRows.search(filterColumns, values);
    }

    /** A user's click on the hyperlink of a field in the row of this pk. */
    public void link(String field, Object pk) {
        listRows.link(field, pk instanceof Number ? (Object) ((Number) pk).longValue() : pk);
    }

    /** A user's click on the F7 button of a base-data field of the filter panel. */
    public void filterF7(String fieldName) {
        listRows.filterF7(fieldName);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        return type == kd.bos.form.plugin.FormViewPluginProxy.class ? (T) listRows.proxy() : super.getService(type);
    }

    /** The bill the list shows (its entity id on the platform). */
    @Override
    public String getEntityId() {
        return getBillFormId();
    }

    /** A row of the list: its pk, name, number and main org (its org). */
    ListSelectedRow selectedRow(Object pk) {
        ListSelectedRow row = new ListSelectedRow(pk);
        DynamicObject record = Store.get().find(meta.getEntityType().getName(), pk);
        row.setName(record == null ? null : record.getString("name"));
        row.setNumber(record == null ? null : record.getString("number"));
        Object org = record == null ? null : record.get("org");
        row.setMainOrgId(org == null || "".equals(org) ? null : Long.valueOf(Values.toDecimal(org).longValue()));
        return row;
    }

    /** The values of the main org's filter column ("<mainOrg>.id"). */
    public List<Long> getSelectedMainOrgIds() {
        List<Long> ids = new java.util.ArrayList<>();
        for (kd.bos.filter.FilterColumn c : filterColumns) {
            if (meta.getMainOrg() != null && c.getFieldName().equals(meta.getMainOrg() + ".id")) {
                c.getDefaultValues().forEach(v -> ids.add(Long.valueOf(v.toString())));
            }
        }
        return ids;
    }

    public String getBillFormId() {
        return ((ListShowParameter) parameter).getBillFormId();
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selected;
    }

    /** A user's selection: the rows whose ids are given (numeric ids as the list's long keys). */
    public void select(List<Object> pks) {
        selected.clear();
        for (Object pk : pks) {
            selected.add(selectedRow(pk instanceof Number ? (Object) ((Number) pk).longValue() : pk));
        }
        // the row clicked last is the list's current row
        Object list = getControl("billlistap");
        if (list instanceof kd.bos.list.BillList && !selected.isEmpty()) {
            ((kd.bos.list.BillList) list).setCurrentSelectedRowInfo(selected.get(selected.size() - 1));
        }
    }

    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    public void refresh() {
        Recorder.record("list " + getBillFormId() + " refreshed");
        if (listRows.shown()) {
            listRows.bind();
        }
    }

    @Override
    protected OperationResult doOperation(String opKey, String type, OperateOption option) {
        if ("refresh".equals(type)) {
            refresh();
            return new OperationResult();
        }
        DynamicObject[] rows = BusinessDataServiceHelper.load(getBillFormId(), null,
                new QFilter[]{new QFilter("id", "in", selected.getPrimaryKeyValues())});
        return Operations.execute(getBillFormId(), opKey, rows, option);
    }
}
