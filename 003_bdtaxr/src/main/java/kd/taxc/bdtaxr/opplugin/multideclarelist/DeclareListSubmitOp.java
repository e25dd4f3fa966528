/*
 * Runs the submit, unsubmit, audit and unaudit operations of a multi-declaration list through
 * MultiDeclareUtils.submit and maps its result onto the platform's operation result. The business
 * entity passed to that call is derived from the bill entity's alias. Ids reported back as failed
 * become the result's error pk ids. After the transaction, an accrual MQ message is sent for every
 * data entity of the operation.
 */
package kd.taxc.bdtaxr.opplugin.multideclarelist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.taxc.bdtaxr.common.enums.OperationsEnum;
import kd.taxc.bdtaxr.common.mq.accrual.AccrualMQSender;
import kd.taxc.bdtaxr.common.util.multideclarelist.MultiDeclareUtils;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * 多申报列表提交
 */
public class DeclareListSubmitOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().addAll(Arrays.asList("org",
                "taxsystem",
                "taxtype",
                "taxareagroup",
                "accountsettype",
                "skssqq",
                "skssqz"));
    }
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        billEntityType.getAppId();
        String operateKey = args.getOperationKey();
        // Only these four keys are handled; any other operation key leaves the result untouched.
        if("submit".equals(operateKey)
                ||"unsubmit".equals(operateKey)
                ||"audit".equals(operateKey)
                ||"unaudit".equals(operateKey)){
            DynamicObject[] dataEntities = args.getDataEntities();
            List<Object> keyList = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            String billEntity = billEntityType.getName();
            // 别名去掉前两位作为业务实体标识
            String tableName = billEntityType.getAlias();
            // Example: an alias of "abcdef" gives "cdef". An alias shorter than two characters
            // makes substring throw StringIndexOutOfBoundsException.
            billEntity = tableName.substring(2);
            List<Long> errorIds = new ArrayList<>(2);
            // errorIds is handed in as an output list. Whatever it holds after the call is copied
            // into a HashSet below, so duplicate ids collapse.
            ValidDataResultVo submit = MultiDeclareUtils.submit(keyList, operateKey, billEntity, errorIds, true);
            OperationsEnum.getOperationsEnumByNumber(operateKey);
            // 失败的要从成功列表中删掉
            operationResult.getValidateResult().setErrorPkIds(new HashSet<>(errorIds));
            operationResult.setSuccessPkIds(new ArrayList<>());

            if(submit.getSuccess()){
                operationResult.setSuccess(true);
                // Ids are removed only when both the success list and errorIds are non-empty.
                if(!ObjectUtils.isEmpty(operationResult.getSuccessPkIds()) && !ObjectUtils.isEmpty(errorIds)) {
                    operationResult.getSuccessPkIds().removeAll(errorIds);
                }
            }else if(submit.getData() == null){
                operationResult.setSuccess(false);
                operationResult.setMessage(submit.getMessage());
                operationResult.setShowMessage(false);
            }else {
                // Otherwise the data is cast to an OperationResult, and its error or validate
                // infos supply the message.
                OperationResult result = (OperationResult) submit.getData();
                List<IOperateInfo> errorInfo = result.getAllErrorOrValidateInfo();
                // With two or more infos the second one's message is used; with exactly one, the
                // first; with none, a localized unknown-workflow-error text.
                if(errorInfo.size() > 1){
                    operationResult.setMessage(errorInfo.get(1).getMessage());
                }else if(errorInfo.size() > 0){
                    operationResult.setMessage(errorInfo.get(0).getMessage());
                }else {
                    operationResult.setMessage(ResManager.loadKDString("工作流返回未知错误！", "DeclareListSubmitOp_0", "taxc-bdtaxr", new Object[0]));
                }
                operationResult.setShowMessage(false);
                operationResult.setSuccess(false);
            }
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity: dataEntities) {
            // There is no try/catch here, so an exception from sendMQ ends the loop and later
            // entities get no message.
            AccrualMQSender.sendMQ(dataEntity);
        }
    }
}
