// Stand-in for the platform's "do nothing" operation: the source of the operation events of an
// operation whose type is donothing (a button that only the plug-ins act on).
package kd.bos.entity.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.IFormView;
import kd.bos.form.operate.FormOperate;

public class Donothing extends FormOperate {
    public Donothing(String operateKey, IFormView view, OperateOption option) {
        super(operateKey, "donothing", view, option);
    }
}
