// Stand-in for the platform's validator base: validate() reads getDataEntities() and adds messages;
// a bill with an Error or FatalError message goes no further in the operation.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private final List<ValidationErrorInfo> errors = new ArrayList<>();
    private String operateKey;
    private String entityKey;
    private OperateOption option = OperateOption.create();

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() { return dataEntities; }
    public void setDataEntities(ExtendedDataEntity[] dataEntities) { this.dataEntities = dataEntities; }
    public String getOperateKey() { return operateKey; }
    public void setOperateKey(String operateKey) { this.operateKey = operateKey; }
    public String getEntityKey() { return entityKey; }
    public void setEntityKey(String entityKey) { this.entityKey = entityKey; }
    public OperateOption getOption() { return option; }
    public void setOption(OperateOption option) { this.option = option; }
    public List<ValidationErrorInfo> getErrors() { return errors; }

    public void addMessage(ExtendedDataEntity entity, String message, ErrorLevel level) {
        errors.add(new ValidationErrorInfo("", entity.getBillPkId(), entity.getDataEntityIndex(), entity.getRowIndex(),
                "", "", message, level));
    }

    public void addMessage(ExtendedDataEntity entity, String message) {
        addMessage(entity, message, ErrorLevel.Error);
    }

    public void addFatalErrorMessage(ExtendedDataEntity entity, String message) {
        addMessage(entity, message, ErrorLevel.FatalError);
    }

    public void addWarningMessage(ExtendedDataEntity entity, String message) {
        addMessage(entity, message, ErrorLevel.Warning);
    }
}
