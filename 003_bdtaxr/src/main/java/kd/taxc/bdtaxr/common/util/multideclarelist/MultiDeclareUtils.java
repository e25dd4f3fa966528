/*
 * Per-bill variant of the DeclareUtils status transitions. In list mode each bill is checked and
 * moved on its own. Passing bills are saved together, and failing ids are appended to the caller's
 * errorIds list. Outside list mode the platform operation is run. The page overload shows the
 * outcome as a notification.
 */
package kd.taxc.bdtaxr.common.util.multideclarelist;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.enums.OperationsEnum;
import kd.taxc.bdtaxr.common.util.DeclareUtils;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * 多申报表的流转（规则同 DeclareUtils）：逐张处理，不符合的记入失败 id，其余照常流转
 */
public class MultiDeclareUtils {

    private MultiDeclareUtils() {
    }

    /**
     * 列表操作中（isList）逐张改单据状态：至少一张流转即成功（失败的在 errorIds，原因在提示中），
     * 都不能流转时失败并带各张的原因（OperationResult）；其他地方调用时执行多申报表的该操作
     */
    public static ValidDataResultVo submit(List<Object> pks, String operateKey, String entity, List<Long> errorIds, boolean isList) {
        if (!isList) {
            // Outside a list, errorIds is left untouched.
            OperationResult result = OperationServiceHelper.executeOperate(operateKey, entity, pks.toArray(), OperateOption.create());
            return result.isSuccess() ? ValidDataResultVo.success() : ValidDataResultVo.fail(result.getMessage(), result);
        }
        OperationsEnum operation = OperationsEnum.getOperationsEnumByNumber(operateKey);
        if (operation == null) {
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("不支持的操作：%s", "DeclareUtils_30", "taxc-bdtaxr-common"), operateKey));
        }
        DynamicObject[] declares = BusinessDataServiceHelper.load(entity, "id,billno,billstatus,declarestatus,modifytime",
                new QFilter[]{new QFilter("id", "in", pks)});
        OperationResult errors = new OperationResult();
        // Unlike DeclareUtils, a bill that passes is changed at once and kept apart from failures,
        // so one blocked bill does not stop the rest.
        List<DynamicObject> passed = new ArrayList<>();
        for (int i = 0; i < declares.length; i++) {
            String error = DeclareUtils.transitionError(declares[i], operation);
            if (error == null) {
                DeclareUtils.transit(declares[i], operation);
                passed.add(declares[i]);
            } else {
                // errorIds must be a mutable list. It is appended to, never cleared.
                errorIds.add(declares[i].getLong("id"));
                errors.addErrorInfo(new ValidationErrorInfo("", declares[i].getPkValue(), i, 0, "", operation.getName(), error, ErrorLevel.Error));
            }
        }
        // Called even when nothing passed, with an empty array.
        SaveServiceHelper.save(passed.toArray(new DynamicObject[0]));
        StringBuilder message = new StringBuilder();
        // Every error message is collected, one per line, for use in either the failure or the
        // success message.
        errors.getAllErrorInfo().forEach(info -> message.append(info.getMessage()).append('\n'));
        // Fails only when nothing passed and at least one error exists. For example, three bills
        // with one blocked succeed, with that bill's reason as the message. An empty load succeeds
        // with an empty message.
        if (passed.isEmpty() && !errors.getAllErrorInfo().isEmpty()) {
            errors.setSuccess(false);
            errors.setMessage(message.toString().trim());
            return ValidDataResultVo.fail(errors.getMessage(), errors);
        }
        return ValidDataResultVo.success(message.toString().trim());
    }

    /** 页面上的流转：执行多申报表的操作并提示结果 */
    public static boolean submit(IFormView view, List<Object> pks, String operateKey, String entity, boolean isList) {
        // A fresh list is passed because the page needs only the notification, not the failed ids.
        ValidDataResultVo result = submit(pks, operateKey, entity, new ArrayList<>(), isList);
        OperationsEnum operation = OperationsEnum.getOperationsEnumByNumber(operateKey);
        if (result.getSuccess()) {
            view.showSuccessNotification(String.format(ResManager.loadKDString("%s成功", "DeclareUtils_31", "taxc-bdtaxr-common"),
                    operation == null ? operateKey : operation.getName()));
        } else {
            view.showErrorNotification(result.getMessage());
        }
        return result.getSuccess();
    }
}
