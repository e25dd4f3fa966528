/*
 * After the transaction of a submit, unsubmit, audit or unaudit operation, this hands the record
 * ids and the operation key to DeclareUtils.submit for tcvat_nsrxx. It then turns the returned
 * ValidDataResultVo into this operation's result. On success, an audit also pushes the ids, as
 * strings, to the tccit MbksTaxbookSyncService.
 */
package kd.taxc.bdtaxr.opplugin.declarelist;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.util.DeclareUtils;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

public class DeclareListSubmitOp extends AbstractOperationServicePlugIn {
    private static Log LOGGER = LogFactory.getLog(DeclareListSubmitOp.class);

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        String operateKey = args.getOperationKey();

        if ("submit".equals(operateKey) ||
            "unsubmit".equals(operateKey)||
            "audit".equals(operateKey)||
            "unaudit".equals(operateKey)) {
            LOGGER.info("input submitop");
            DynamicObject[] dataEntities = args.getDataEntities();
            List<Object> keyList = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            // Three outcomes are handled: success; failure with no data, reported by the vo's own
            // message; and failure whose data is an OperationResult, reported from that result's
            // error list.
            ValidDataResultVo submit = DeclareUtils.submit(keyList, operateKey, "tcvat_nsrxx", true);
            if (submit.getSuccess()) {
                operationResult.setSuccess(true);
                // The ids are converted with String.valueOf before the sync call.
                List<Object> ids = Arrays.stream(dataEntities).map(e -> String.valueOf(e.getPkValue())).collect(Collectors.toList());
                syncMbksData(operateKey, ids);
            } else if (submit.getData() == null) {
                operationResult.setSuccess(false);
                operationResult.setMessage(submit.getMessage());
                operationResult.setShowMessage(false);
            } else {
                OperationResult result = (OperationResult)submit.getData();
                List<IOperateInfo> errorInfo = result.getAllErrorOrValidateInfo();
                // With two or more errors the second entry's message is shown; for example, three
                // errors give errorInfo.get(1). With one error its message is shown, and with
                // none, the OperationResult's own message.
                if (errorInfo.size() > 1) {
                    operationResult.setMessage(errorInfo.get(1).getMessage());
                } else if (errorInfo.size() > 0) {
                    operationResult.setMessage(errorInfo.get(0).getMessage());
                } else
                    operationResult.setMessage(result.getMessage());
                operationResult.setShowMessage(false);
                operationResult.setSuccess(false);
            }
        }
    }

    private void syncMbksData(String operateKey, List<Object> keyList) {
        // Only the audit key syncs; submit, unsubmit and unaudit return without a call.
        if (StringUtils.equals("audit",operateKey)) {
            DispatchServiceHelper.invokeBizService("taxc", "tccit", "MbksTaxbookSyncService", "syncData",
                new Object[] { keyList });
        }
    }
}
