// Part of the stand-in platform: what a list whose metadata names its "columns" shows. Its columns
// (plug-ins hear beforeCreateListColumns), the filter built from its filter panel's values
// (setFilter; a range of two values is field >= first and field < second), its rows with each cell
// formatted (packageData), a search in the filter panel (filterContainerSearchClick; refused while a
// must-input column is empty), a click on a
// hyperlink cell (billListHyperLinkClick; not cancelled, it opens the bill) and the F7 of a
// base-data field of the filter panel (filterContainerBeforeF7Select).
package kd.bos.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.property.BasedataProp;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.plugin.ListViewPluginProxy;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

final class ListRows {
    private final ListView view;
    private final FormMeta meta;
    private final Map<String, List<Object>> panel = new LinkedHashMap<>();
    private List<IListColumn> columns = new ArrayList<>();

    ListRows(ListView view, FormMeta meta) {
        this.view = view;
        this.meta = meta;
    }

    boolean shown() {
        return !meta.getListColumns().isEmpty();
    }

    private BillList billList() {
        return view.getControl("billlistap");
    }

    private void fireList(java.util.function.Consumer<AbstractListPlugin> event) {
        view.fire((AbstractFormPlugin p) -> {
            if (p instanceof AbstractListPlugin) {
                event.accept((AbstractListPlugin) p);
            }
        });
    }

    ListViewPluginProxy proxy() {
        return new ListViewPluginProxy(view.getPlugins(), created -> {
            columns = new ArrayList<>(created);
            Recorder.record("columns " + columns);
        });
    }

    /** The list opens: the panel's values are its columns' defaults; columns are created, rows shown. */
    void open(List<FilterColumn> filterColumns) {
        for (FilterColumn c : filterColumns) {
            if (!c.getDefaultValues().isEmpty()) {
                panel.put(c.getFieldName(), new ArrayList<>(c.getDefaultValues()));
            }
        }
        List<IListColumn> initial = new ArrayList<>();
        for (String key : meta.getListColumns()) {
            ListColumn c = new ListColumn();
            c.setKey(key);
            c.setListFieldKey(key);
            c.setFieldName(key);
            c.setCaption(new LocaleString(key));
            c.setSeq(initial.size());
            initial.add(c);
        }
        proxy().fireBeforeCreateListColumns(new BeforeCreateListColumnsArgs(billList(), initial));
        bind();
    }

    /** A user's search: the values given replace those of their fields in the panel. */
    void search(List<FilterColumn> filterColumns, Map<String, List<Object>> values) {
        for (FilterColumn c : filterColumns) {
            List<Object> v = values.containsKey(c.getFieldName()) ? values.get(c.getFieldName()) : panel.get(c.getFieldName());
            if (c instanceof CommonFilterColumn && ((CommonFilterColumn) c).isMustInput() && (v == null || v.isEmpty())) {
                // a must-input column left empty: the search is refused before plug-ins hear it
                view.showTipNotification("请录入必录过滤条件：" + c.getFieldName());
                return;
            }
        }
        List<Map<String, List<Object>>> custom = new ArrayList<>();
        for (Map.Entry<String, List<Object>> v : values.entrySet()) {
            Map<String, List<Object>> field = new HashMap<>();
            field.put("FieldName", new ArrayList<>(List.of(v.getKey())));
            field.put("Value", new ArrayList<>(v.getValue()));
            custom.add(field);
            panel.put(v.getKey(), new ArrayList<>(v.getValue()));
            filterColumns.stream().filter(c -> v.getKey().equals(c.getFieldName())).forEach(c -> c.setDefaultValues(v.getValue().toArray()));
        }
        Map<String, List<Map<String, List<Object>>>> filterValues = new HashMap<>();
        filterValues.put("customfilter", custom);
        FilterContainerSearchClickArgs args = new FilterContainerSearchClickArgs(new SearchClickEvent(view.getControl("filtercontainerap"), filterValues));
        fireList(p -> p.filterContainerSearchClick(args));
        bind();
    }

    /** The rows the list shows now. */
    void bind() {
        BillList list = billList();
        List<QFilter> panelFilters = new ArrayList<>();
        for (Map.Entry<String, List<Object>> v : panel.entrySet()) {
            List<Object> values = v.getValue();
            String field = v.getKey();
            int dot = field.lastIndexOf('.');
            if (dot > 0 && EntityMetadataCache.getDataEntityType(meta.getEntityType().getName()).findProperty(field.substring(0, dot)) instanceof BasedataProp) {
                // a base-data column ("org.name") offers its records: the values are their ids
                field = field.substring(0, dot) + ".id";
            }
            if (values.size() == 2 && isDate(field, values)) {
                panelFilters.add(new QFilter(field, ">=", values.get(0)).and(new QFilter(field, "<", values.get(1))));
            } else if (values.size() == 1) {
                panelFilters.add(new QFilter(field, "=", values.get(0)));
            } else if (!values.isEmpty()) {
                panelFilters.add(new QFilter(field, "in", values));
            }
        }
        SetFilterEvent e = new SetFilterEvent(list, panelFilters);
        fireList(p -> p.setFilter(e));
        List<QFilter> all = new ArrayList<>(e.getQFilters());
        all.addAll(e.getCustomQFilters());
        if (list.getFilter() != null) {
            all.add(list.getFilter());
        }
        if (list.getFilterParameter().getFilter() != null) {
            all.add(list.getFilterParameter().getFilter());
        }
        all.addAll(list.getFilterParameter().getQFilters());
        List<DynamicObject> rows = Query.load(view.getBillFormId(), all.toArray(new QFilter[0]), list.getOrderBy());
        Recorder.record("list filter " + all + ": " + rows.size() + " rows");
        for (DynamicObject row : rows) {
            StringJoiner cells = new StringJoiner(", ");
            List<String> noLink = new ArrayList<>();
            for (IListColumn c : columns) {
                AbstractColumnDesc desc = c instanceof ListColumn ? ((ListColumn) c).createColumnDesc() : new AbstractColumnDesc(c.getKey()) { };
                Object value = row.get(c.getListFieldKey());
                PackageDataEvent p = new PackageDataEvent(desc, row, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue()
                        : value instanceof java.util.Date ? Values.formatDate((java.util.Date) value) : value);
                fireList(l -> l.packageData(p));
                cells.add(c.getListFieldKey() + "=" + (p.getFormatValue() == null ? "" : p.getFormatValue()));
                noLink.addAll(p.getNoLinkKey());
            }
            Recorder.record("row " + row.getPkValue() + ": " + cells + (noLink.isEmpty() ? "" : " (no link: " + String.join(",", noLink) + ")"));
        }
    }

    /** Two values of a date field (or two dates) are a range. */
    private boolean isDate(String field, List<Object> values) {
        if (EntityMetadataCache.getDataEntityType(meta.getEntityType().getName()).getProperty(field) instanceof kd.bos.entity.property.DateTimeProp) {
            return true;
        }
        for (Object v : values) {
            if (!String.valueOf(v).matches("\\d{4}-\\d{2}-\\d{2}")) {
                return false;
            }
        }
        return true;
    }

    /** A click on the hyperlink of a row's cell. */
    void link(String field, Object pk) {
        BillList list = billList();
        ListSelectedRow row = view.selectedRow(pk);
        list.setCurrentSelectedRowInfo(row);
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(list, field, 0));
        fireList(p -> p.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            BillShowParameter bill = new BillShowParameter();
            bill.setFormId(view.getBillFormId());
            bill.setPkId(row.getPrimaryKeyValue());
            view.showForm(bill);
        }
    }

    /** The F7 of a base-data field ("org.id") of the filter panel: the list it opens. */
    void filterF7(String fieldName) {
        int dot = fieldName.lastIndexOf('.');
        IDataEntityProperty p = dot < 0 ? null
                : EntityMetadataCache.getDataEntityType(meta.getEntityType().getName()).findProperty(fieldName.substring(0, dot));
        String refEntity = p instanceof BasedataProp ? ((BasedataProp) p).getBaseEntityId() : null;
        if (refEntity == null) {
            throw new IllegalArgumentException(fieldName + " is not a base-data field of the filter panel");
        }
        BeforeFilterF7SelectEvent e = new BeforeFilterF7SelectEvent(view.getControl("filtercontainerap"), fieldName, 0, refEntity,
                fieldName.substring(dot + 1));
        fireList(l -> l.filterContainerBeforeF7Select(e));
        List<Object> ids = new ArrayList<>();
        for (DynamicObject o : QueryServiceHelper.query(e.getRefEntityId(), "id", e.getQfilters().toArray(new QFilter[0]))) {
            ids.add(o.getPkValue());
        }
        Recorder.record("F7 filter " + fieldName + ": list " + e.getRefEntityId() + ", filter " + e.getQfilters() + ", rows " + ids);
    }
}
