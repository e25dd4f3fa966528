// Stand-in for the platform's operation result: success, the pks that went through, the messages.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidateResult;

public class OperationResult {
    private boolean success = true;
    private String message;
    private boolean showMessage = true;
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<IOperateInfo> allErrorInfo = new ArrayList<>();
    private int billCount;
    private final ValidateResult validateResult = new ValidateResult();

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getMessage() { return message; }
    public boolean isShowMessage() { return showMessage; }
    public void setShowMessage(boolean showMessage) { this.showMessage = showMessage; }
    public void setMessage(String message) { this.message = message; }
    public List<Object> getSuccessPkIds() { return successPkIds; }
    public void setSuccessPkIds(List<Object> ids) { successPkIds.clear(); successPkIds.addAll(ids); }
    public int getBillCount() { return billCount; }
    public void setBillCount(int billCount) { this.billCount = billCount; }

    public ValidateResult getValidateResult() { return validateResult; }

    private final java.util.Map<Object, String> billNos = new java.util.LinkedHashMap<>();

    /** The bill numbers of the bills the operation ran on, by pk. */
    public java.util.Map<Object, String> getBillNos() { return billNos; }

    public void addErrorInfo(IOperateInfo info) {
        allErrorInfo.add(info);
    }

    public List<IOperateInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    /**
     * This stub returns only the list that getAllErrorInfo returns, leaving out the messages in
     * getValidateResult; the platform's method also lists the validation messages.
     */
    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return allErrorInfo;
    }
}
