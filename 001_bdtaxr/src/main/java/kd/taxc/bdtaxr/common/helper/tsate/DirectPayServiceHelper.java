/*
 * Client side of the direct-payment service, calling DirectPayMService through
 * ServiceInvokeUtils.invokeTaxcTsateService with the method's own name and the declaration ids.
 * Run validatePayData first and send only ids absent from its returned map, because sendTask here
 * performs no check of its own.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 税企直连：直连缴款服务
 */
public class DirectPayServiceHelper {

    /**
     * 缴款校验
     * @param declareIds 申报记录id
     * @return key为不能缴款的申报记录id，value为原因；为空表示都可缴款
     */
    public static TaxResult<Map<Long, String>> validatePayData(List<Long> declareIds) {
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "DirectPayMService", "validatePayData", declareIds);
    }

    /**
     * 发送直连缴款任务
     * @param declareIds 申报记录id
     * @return 每条记录一个结果 {isfail, failmsg}
     */
    public static TaxResult<List<Map<String, Object>>> sendTask(List<Long> declareIds) {
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "DirectPayMService", "sendTask", declareIds);
    }
}
