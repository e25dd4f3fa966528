// Stand-in for the platform's operation event of the same name: the operation key and the bills.
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

public class AfterOperationArgs {
    private final String operationKey;
    private DynamicObject[] dataEntities;
    private boolean cancel;

    public AfterOperationArgs(String operationKey, DynamicObject[] dataEntities) {
        this.operationKey = operationKey;
        this.dataEntities = dataEntities;
    }

    public String getOperationKey() { return operationKey; }
    public DynamicObject[] getDataEntities() { return dataEntities; }
    public void setDataEntities(DynamicObject[] dataEntities) { this.dataEntities = dataEntities; }
    public boolean isCancel() { return cancel; }
    public void setCancel(boolean cancel) { this.cancel = cancel; }
}
