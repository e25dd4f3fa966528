// Stand-in for the platform's operation plug-in base; the stand-in's operation engine calls these
// events in the platform's order.
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {
    protected OperationResult operationResult;
    protected MainEntityType billEntityType;
    private OperateOption option;
    private String opKey;

    public void initialize(MainEntityType type, String opKey, OperateOption option, OperationResult result) {
        this.billEntityType = type;
        this.opKey = opKey;
        this.option = option;
        this.operationResult = result;
    }

    public OperateOption getOption() { return option; }
    public String getOpKey() { return opKey; }
    public OperationResult getOperationResult() { return operationResult; }
    public MainEntityType getBillEntityType() { return billEntityType; }

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }

    public void endOperationTransaction(EndOperationTransactionArgs e) {
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
    }
}
