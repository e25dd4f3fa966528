/*
 * Client side of the cancel-declaration service: each method forwards its id list to
 * ServiceInvokeUtils.invokeTaxcTsateService for CancelDeclareMService under its own method name
 * and returns that TaxResult. The intended sequence is support for the organizations, then
 * validateCancelData, then sendTask on the ids that passed, but nothing in this class enforces
 * that order.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 税企直连：申报作废服务
 */
public class CancelDeclareServiceHelper {

    /**
     * 作废校验
     * @param declareIds 申报记录id
     * @return key为不能作废的申报记录id，value为原因；为空表示都可作废
     */
    public static TaxResult<Map<Long, String>> validateCancelData(List<Long> declareIds) {
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "CancelDeclareMService", "validateCancelData", declareIds);
    }

    /**
     * 组织是否支持申报作废
     * @param orgIds 组织id
     */
    public static TaxResult<Boolean> support(List<Long> orgIds) {
        return ServiceInvokeUtils.invokeTaxcTsateService(Boolean.class, "CancelDeclareMService", "support", orgIds);
    }

    /**
     * 发送作废任务
     * @param declareIds 申报记录id
     * @return 每条记录一个结果 {isfail, failmsg}
     */
    public static TaxResult<List<Map<String, Object>>> sendTask(List<Long> declareIds) {
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "CancelDeclareMService", "sendTask", declareIds);
    }
}
