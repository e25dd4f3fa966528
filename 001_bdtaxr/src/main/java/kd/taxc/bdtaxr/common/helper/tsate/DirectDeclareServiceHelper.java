package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 税企直连：直连申报服务
 */
public class DirectDeclareServiceHelper {

    /**
     * 直连申报校验
     * @param declareIds 申报记录id
     * @return 每条记录一个结果 {isrisk, riskmsg, isfail, failmsg}
     */
    public static TaxResult<List<Map<String, Object>>> validateDeclareData(List<Long> declareIds) {
        // The method name is a plain string. A rename on the service side shows up only when the
        // call is made.
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "DirectDeclareMService", "validateDeclareData", declareIds);
    }

    /**
     * 发送直连申报任务
     * @param declareIds 申报记录id
     * @return 每条记录一个结果 {isfail, failmsg}
     */
    public static TaxResult<List<Map<String, Object>>> sendTask(List<Long> declareIds) {
        // The result has one entry per declare record.
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "DirectDeclareMService", "sendTask", declareIds);
    }
}
