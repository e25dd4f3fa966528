package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 税企直连：预约缴款服务
 */
public class SchedulePayServiceHelper {

    /**
     * 预约缴款校验
     * @param declareIds 申报记录id
     * @return key为不能预约的申报记录id，value为原因；为空表示都可预约
     */
    public static TaxResult<Map<Long, String>> validateYyjk(List<Long> declareIds) {
        // The method name is a plain string. A rename on the service side shows up only when the
        // call is made.
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "SchedulePayMService", "validateYyjk", declareIds);
    }

    /**
     * 取消预约缴款校验
     * @param declareIds 申报记录id
     * @return key为不能取消预约的申报记录id，value为原因；为空表示都可取消
     */
    public static TaxResult<Map<Long, String>> validateCancelYyjk(List<Long> declareIds) {
        // Checking and sending a cancel use their own method names, separate from booking.
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "SchedulePayMService", "validateCancelYyjk", declareIds);
    }

    /**
     * 组织是否支持预约缴款
     * @param orgIds 组织id
     */
    public static TaxResult<Boolean> support(List<Long> orgIds) {
        // The whole list of org ids is passed in one call and answered with a single Boolean.
        return ServiceInvokeUtils.invokeTaxcTsateService(Boolean.class, "SchedulePayMService", "support", orgIds);
    }

    /**
     * 发送预约缴款任务
     * @param declareIds 申报记录id
     * @param payDate 预约缴款日期
     * @return 每条记录一个结果 {isfail, failmsg}
     */
    public static TaxResult<List<Map<String, Object>>> sendYyjkTask(List<Long> declareIds, Date payDate) {
        // The arguments go in the order ids, then date, and must match that order on the service
        // side.
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "SchedulePayMService", "sendYyjkTask", declareIds, payDate);
    }

    /**
     * 发送取消预约缴款任务
     * @param declareIds 申报记录id
     * @return 每条记录一个结果 {isfail, failmsg}
     */
    public static TaxResult<List<Map<String, Object>>> sendCancelYyjkTask(List<Long> declareIds) {
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "SchedulePayMService", "sendCancelYyjkTask", declareIds);
    }
}
