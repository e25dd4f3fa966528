/*
 * Forwards task-monitor operations to the remote TaxcTaskMonitorMService through
 * ServiceInvokeUtils: submitting sub-jobs by their keys and updating a monitor record given as a
 * field map. No state is kept between calls.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxcmonitor;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @description：申报任务监控
 */
public class TaxcTaskMonitorDataServiceHelper {

    /**
     * 提交子任务
     * @param subIdCollection 子任务主键集合
     * @return 子任务id
     */
    public static TaxResult<List<String>> submitSubJob(List<Long> subIdCollection) {
        return ServiceInvokeUtils.invokeTaxcTctbService(String.class, "TaxcTaskMonitorMService", "submitSubJob", subIdCollection);
    }

    /**
     * 修改任务监控
     * @param taxcTaskMonitorMap 任务监控
     * @return 修改结果
     */
    public static TaxResult<Boolean> updateTaskMonitor(Map<String, Object> taxcTaskMonitorMap) {
        // The map is handed to the service as given, and the Boolean the service returns comes
        // back wrapped in a TaxResult.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcTaskMonitorMService", "updateTaskMonitor", taxcTaskMonitorMap);
    }
}
