// Stand-in for the platform's before-operation event: the source is the FormOperate.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeDoOperationEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private boolean cancel;

    public BeforeDoOperationEventArgs(Object source) {
        super(source);
    }

    public boolean isCancel() { return cancel; }
    public void setCancel(boolean cancel) { this.cancel = cancel; }

    /** The rows selected on the list the operation runs on (none on a form). */
    public kd.bos.entity.datamodel.ListSelectedRowCollection getListSelectedData() {
        Object source = getSource();
        if (source instanceof kd.bos.form.operate.FormOperate
                && ((kd.bos.form.operate.FormOperate) source).getView() instanceof kd.bos.list.IListView) {
            return ((kd.bos.list.IListView) ((kd.bos.form.operate.FormOperate) source).getView()).getSelectedRows();
        }
        return new kd.bos.entity.datamodel.ListSelectedRowCollection();
    }
}
