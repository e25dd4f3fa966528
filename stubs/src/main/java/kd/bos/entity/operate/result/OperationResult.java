// Stand-in for the platform's operation result: success, the pks that went through, the messages.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationResult {
    private boolean success = true;
    private String message;
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<IOperateInfo> allErrorInfo = new ArrayList<>();
    private final Map<String, String> customData = new HashMap<>();
    private int billCount;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<Object> getSuccessPkIds() { return successPkIds; }
    public void setSuccessPkIds(List<Object> ids) { successPkIds.clear(); successPkIds.addAll(ids); }
    public Map<String, String> getCustomData() { return customData; }
    public int getBillCount() { return billCount; }
    public void setBillCount(int billCount) { this.billCount = billCount; }

    public void addErrorInfo(IOperateInfo info) {
        allErrorInfo.add(info);
    }

    public List<IOperateInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return allErrorInfo;
    }
}
