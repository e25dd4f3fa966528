/*
 * Client side of the service that syncs cancellation status from the tax bureau, each method
 * delegating to ServiceInvokeUtils.invokeTaxcTsateService for SyncCancelStatusMService under its
 * own method name and returning the TaxResult as is.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 税企直连：同步税局作废状态服务
 */
public class SyncCancelStatusServiceHelper {

    /**
     * 同步作废状态校验
     * @param declareIds 申报记录id
     * @return key为不能同步的申报记录id，value为原因；为空表示都可同步
     */
    public static TaxResult<Map<Long, String>> validateSyncData(List<Long> declareIds) {
        // Ids returned as keys are the ones to drop before calling sendTask; this helper does not
        // filter them itself.
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "SyncCancelStatusMService", "validateSyncData", declareIds);
    }

    /**
     * 组织是否支持同步作废状态
     * @param orgIds 组织id
     */
    public static TaxResult<Boolean> support(List<Long> orgIds) {
        // Takes organization ids rather than declaration ids, so it can be asked before any record
        // is chosen.
        return ServiceInvokeUtils.invokeTaxcTsateService(Boolean.class, "SyncCancelStatusMService", "support", orgIds);
    }

    /**
     * 发送同步作废状态任务
     * @param declareIds 申报记录id
     * @return 每条记录一个结果 {isfail, failmsg}
     */
    public static TaxResult<List<Map<String, Object>>> sendTask(List<Long> declareIds) {
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "SyncCancelStatusMService", "sendTask", declareIds);
    }
}
