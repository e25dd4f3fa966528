// Stand-in for the platform's delete operation: the source of the operation events of a delete.
package kd.bos.entity.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.IFormView;
import kd.bos.form.operate.FormOperate;

public class Delete extends FormOperate {
    public Delete(String operateKey, IFormView view, OperateOption option) {
        super(operateKey, "delete", view, option);
    }
}
