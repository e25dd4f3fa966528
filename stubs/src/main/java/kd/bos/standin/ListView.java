// Part of the stand-in platform: an open list of a bill's records. Its plug-ins are the bill
// metadata's list plug-ins; its operations run on the selected rows, loaded from the store.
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

    @Override
    protected void loadData() {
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
            selected.add(new ListSelectedRow(pk instanceof Number ? (Object) ((Number) pk).longValue() : pk));
        }
    }

    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    public void refresh() {
        Recorder.record("list " + getBillFormId() + " refreshed");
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
