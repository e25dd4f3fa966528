/*
 * Once the operation's transaction ends, this pushes audited declaration ids to the tccit
 * MbksTaxbookSyncService and then records rule history for the tcvat_nsrxx records, whatever the
 * operation key. Any exception from either step is logged and swallowed, so neither step can fail
 * the operation.
 */
package kd.taxc.bdtaxr.opplugin.declare;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.util.DeclareUtils;

public class DeclareAuditOp extends AbstractOperationServicePlugIn{
    private static Log LOGGER = LogFactory.getLog(DeclareAuditOp.class);

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        // Both calls share one try block, so an exception in the sync call also skips the
        // rule-history save.
        try {
            DynamicObject[] dataEntities = e.getDataEntities();
            String operationKey = e.getOperationKey();
            syncMbksData(operationKey, dataEntities);
            //规则历史申报数据保存
            DeclareUtils.saveRuleHistory(operationKey, "tcvat_nsrxx", dataEntities);
        } catch (Exception ex) {
            LOGGER.error(ex);
        }
    }


    private void syncMbksData(String operationKey, DynamicObject[] dataEntities) {
        // Only the audit key triggers the sync; every other key returns without a call.
        if (StringUtils.equals("audit",operationKey)) {
            List<Object> ids = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            DispatchServiceHelper.invokeBizService("taxc", "tccit", "MbksTaxbookSyncService",
                "syncData", new Object[] { ids });
        }
    }
}
