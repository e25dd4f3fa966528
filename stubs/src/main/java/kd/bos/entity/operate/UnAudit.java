// Stand-in for the platform's unaudit operation: the source of the operation events of an unaudit.
package kd.bos.entity.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.IFormView;
import kd.bos.form.operate.FormOperate;

public class UnAudit extends FormOperate {
    public UnAudit(String operateKey, IFormView view, OperateOption option) {
        super(operateKey, "unaudit", view, option);
    }
}
