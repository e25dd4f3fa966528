/*
 * Base scheduled task for one split-off sub-task. The subclass does the work in buildSubTaskParams
 * and returns a result map, which execute forwards to the tctb TaskMonistorService updateTaskInfo
 * service. If building or sending throws, a failure result is sent instead, carrying success
 * "false", the inherited taskId, the incoming taskSerialNumber and the exception message.
 */
package kd.taxc.bdtaxr.business.taskmonitor;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 拆分的子任务
 **/
public abstract class AbstractTaskMonitorDetail extends AbstractTask {


    private final static Log logger = LogFactory.getLog(AbstractTaskMonitorDetail.class);

    public static final String SUCCESS="success";
    public static final String TASK_ID="taskId";
    public static final String TASK_SERIAL_NUMBER="taskSerialNumber";
    public static final String EXECUTE_DETAIL="executeDetail";

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        try {
            Map<String, Object> params = buildSubTaskParams(requestContext, map);
            DispatchServiceHelper.invokeBizService("taxc", "tctb", "TaskMonistorService", "updateTaskInfo", new Object[]{params});
        } catch (Exception e) {
            logger.error("AbstractSubTaskMonitor error", e);
            // This failure report is not inside a try, so an error while sending it leaves
            // execute.
            Map<String, Object> params = new HashMap<>();
            params.put(SUCCESS, Boolean.FALSE.toString());
            params.put(TASK_ID, taskId);
            params.put(TASK_SERIAL_NUMBER, map.get(TASK_SERIAL_NUMBER));
            params.put(EXECUTE_DETAIL, e.getMessage());
            DispatchServiceHelper.invokeBizService("taxc", "tctb", "TaskMonistorService", "updateTaskInfo", new Object[]{params});
        }
    }


    /**
     * 构建子任务的返回参数
     *
     * @param requestContext
     * @param map
     * @return
     */
    public abstract Map<String, Object> buildSubTaskParams(RequestContext requestContext, Map<String, Object> map);
}
