// Part of the stand-in platform: what the operation events share, the operation key and the bills.
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

public abstract class OperationEventArgs {
    private final String operationKey;
    private DynamicObject[] dataEntities;
    private boolean cancel;

    protected OperationEventArgs(String operationKey, DynamicObject[] dataEntities) {
        this.operationKey = operationKey;
        this.dataEntities = dataEntities;
    }

    public String getOperationKey() { return operationKey; }
    public DynamicObject[] getDataEntities() { return dataEntities; }
    public void setDataEntities(DynamicObject[] dataEntities) { this.dataEntities = dataEntities; }
    public boolean isCancel() { return cancel; }
    public void setCancel(boolean cancel) { this.cancel = cancel; }
}
