// Stand-in for the platform's form operation: the source of the before/after operation events.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.IFormView;

public class FormOperate {
    private final String operateKey;
    private final String operateType;
    private final IFormView view;
    private final OperateOption option;

    public FormOperate(String operateKey, String operateType, IFormView view, OperateOption option) {
        this.operateKey = operateKey;
        this.operateType = operateType;
        this.view = view;
        this.option = option;
    }

    public String getOperateKey() { return operateKey; }
    public String getType() { return operateType; }
    public IFormView getView() { return view; }
    public OperateOption getOption() { return option; }
    /** The entity (a list's bill) the operation runs on. */
    public String getEntityId() { return view.getEntityId(); }
}
