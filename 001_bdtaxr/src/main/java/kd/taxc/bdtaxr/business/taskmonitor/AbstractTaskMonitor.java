/*
 * Base scheduled task that splits one job into sub-tasks and, in synchronous mode, watches them to
 * the end. execute asks the subclass for job parameters through buildTaskParams. dealTaskParam
 * fills in the app id, class name and short name of the job and of each sub-task from the
 * scheduler's task definitions. The parameters then go to the tctb TaskMonistorService
 * branchCreateTask service. Asynchronous runs return right after that call; synchronous runs
 * submit the created sub-jobs and poll their scheduler status until all finish or the task is
 * stopped. Results and errors are written through
 * TaxcTaskMonitorDataServiceHelper.updateTaskMonitor under the inherited taskId.
 */
package kd.taxc.bdtaxr.business.taskmonitor;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmonitor.TaxcTaskMonitorDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.BigDecimalUtil;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;

import org.apache.commons.collections4.CollectionUtils;

public abstract class AbstractTaskMonitor extends AbstractTask {

    private final static Log logger = LogFactory.getLog(AbstractTaskMonitor.class);
    private static final String YES = "YES";
    /**
     * Keys of the parameter maps exchanged with the monitor service and helper; TASKDEFINE_ID,
     * APPID and CLASSNAME also name fields of sch_taskdefine records.
     */
    public static final String TASK_CLASS_NAME = "taskClassName";
    public static final String TASK_NAME = "taskName";
    public static final String TASKDEFINE_ID = "taskdefineId";
    public static final String APPID = "appid";
    public static final String CLASSNAME = "classname";
    public static final String DISPATCHFLAG = "dispatchflag";
    public static final String ID = "id";
    public static final String TASK_ID = "taskId";
    public static final String EXECUTE_DETAIL = "executeDetail";
    public static final String SUCCESS = "success";

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        try {
            Map<String, Object> paramsMap = buildTaskParams(requestContext, map);
            dealTaskParam(paramsMap, map);
            // 如果是异步，直接创建
            if(paramsMap == null || !StringUtils.equals(String.valueOf(map.get("isSync")), "1")){
                DispatchServiceHelper.invokeBizService("taxc", "tctb", "TaskMonistorService", "branchCreateTask", new Object[]{paramsMap});
                return;
            }
            this.feedbackProgress(0);
            // 同步处理
            Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tctb", "TaskMonistorService", "branchCreateTask", new Object[]{paramsMap});
            // The reply counts as success only when its success entry prints as "true", so both
            // Boolean.TRUE and "true" pass. Otherwise the monitor record gets success "false" and
            // a localized creation-failed message.
            if(result == null || !StringUtils.equals(String.valueOf(result.get(SUCCESS)), "true")){
                this.feedbackProgress(100);
                Map<String, Object> params = buildParams(Boolean.FALSE, taskId, ResManager.loadKDString("创建任务失败", "AbstractTaskMonitor_1", "taxc-bdtaxr-base"));
                TaxcTaskMonitorDataServiceHelper.updateTaskMonitor(params);
                return;
            }
            // With no sub-task ids there is nothing to wait for, so progress is set to 100 and the
            // monitor record is left unchanged.
            if(result.get("subIds") == null){
                this.feedbackProgress(100);
                return;
            }
            List<Long> subIds = (List<Long>)result.get("subIds");
            // 提交子任务
            TaxResult<List<String>> taxResult = TaxcTaskMonitorDataServiceHelper.submitSubJob(subIds);
            // An empty result from submitSubJob also ends the run at 100 without polling.
            if(taxResult == null || EmptyCheckUtils.isEmpty(taxResult.getData())){
                this.feedbackProgress(100);
                return;
            }
            // The subclass text prefixes the "done/total" counter, e.g. prefix + "3/5". An empty
            // text falls back to the localized completed-count label.
            String msg = buildNotification();
            if(org.apache.commons.lang3.StringUtils.isEmpty(msg)){
                msg = ResManager.loadKDString("已执行完成数量：", "AbstractTaskMonitor_2", "taxc-bdtaxr-base");
            }

            boolean isCompleted ;
            // Each pass checks for a stop, reloads the detail records, queries the scheduler and
            // reports progress. The loop ends only when progress is exactly 100 or the task is
            // stopped.
            do{
                //检查任务是否被终止
                this.checkIsStop();
                // 是否终止
                boolean stop = this.isStop();
                // On stop, the record is written with success "false" and isstop true; continue
                // then reaches the while test with isCompleted true and leaves the loop.
                if (stop) {
                    isCompleted = true;
                    Map<String, Object> params = buildParams(Boolean.FALSE, taskId, ResManager.loadKDString("执行完成", "AbstractTaskMonitor_0", "taxc-bdtaxr-base"));
                    params.put("isstop", true);
                    TaxcTaskMonitorDataServiceHelper.updateTaskMonitor(params);
                    continue;
                }
                // The tctb_task_monitor_detail records are loaded anew each pass, and their taskid
                // field gives the scheduler task ids to query.
                DynamicObject[] subTaskList = BusinessDataServiceHelper.load(subIds.toArray(), EntityMetadataCache.getDataEntityType("tctb_task_monitor_detail"));
                List<String> subTaskIds = Arrays.stream(subTaskList).map(subTask -> subTask.getString("taskid")).collect(Collectors.toList());
                int progress = handleTaskProcess(subIds, subTaskIds);
                // 记录执行完成数目
                int completeNums = handleEndTaskProcess(subIds, subTaskIds);
                this.feedbackProgress(progress, msg + completeNums + "/" + subIds.size(), null);
                // With rounding down, 100 is reached only when every sub-task is finished or no
                // ids were found, e.g. 199 of 200 gives 0.995, which rounds to 0.99, i.e. 99.
                isCompleted = (progress == 100);
                if(isCompleted){
                    logger.info("执行完成+", taskId);
                    Map<String, Object> params = buildParams(Boolean.TRUE, taskId, ResManager.loadKDString("执行完成", "AbstractTaskMonitor_0", "taxc-bdtaxr-base"));
                    TaxcTaskMonitorDataServiceHelper.updateTaskMonitor(params);
                }
            }while (!isCompleted);

        } catch (Exception e) {
            // Any exception, including a missing task definition in dealTaskParam, ends with
            // success "false" and the exception message on the monitor record.
            logger.error("AbstarctTaskMonitor error", e);
            Map<String, Object> params = buildParams(Boolean.FALSE, taskId, e.getMessage());
            TaxcTaskMonitorDataServiceHelper.updateTaskMonitor(params);
        }
    }

    public abstract Map<String, Object> buildTaskParams(RequestContext requestContext, Map<String, Object> map);

    /**
     * 需要展示的进度信息
     *
     */
    public abstract String buildNotification();

    /**
     * 构建参数
     *
     * @param success 结果参数
     * @param taskId  任务id
     * @param message 执行信息
     */
    private static Map<String, Object> buildParams(Boolean success, String taskId, String message) {
        // Success is stored as the string "true" or "false", matching how the service reply is
        // read.
        Map<String, Object> params = new HashMap<>();
        params.put(SUCCESS, success.toString());
        params.put(TASK_ID, taskId);
        params.put(EXECUTE_DETAIL, message);
        return params;
    }

    /**
     * 处理任务
     *
     * @param paramsMap
     * @param map
     */
    private void dealTaskParam(Map<String, Object> paramsMap, Map<String, Object> map) {
        // Does nothing without a subTasks list. The main task's definition id is added to the
        // sub-task ids so one cached load covers all of them.
        if (paramsMap != null && paramsMap.get("subTasks") != null) {
            List<String> taskdefineIds = ((List<Map<String, Object>>) paramsMap.get("subTasks")).stream().map(subTask -> String.valueOf(subTask.get(TASKDEFINE_ID))).collect(Collectors.toList());
            taskdefineIds.add(String.valueOf(paramsMap.get(TASKDEFINE_ID)));
            QFilter idFilter = new QFilter(ID, "in", taskdefineIds);
            Map<Object, DynamicObject> taskdefineData = BusinessDataServiceHelper.loadFromCache("sch_taskdefine", "id,number,appid,name,classname", new QFilter[]{idFilter});
            if (taskdefineData != null) {
                // Keys are ids as strings, so the lookups below find a definition only when
                // taskdefineId values are Strings. A null lookup throws NullPointerException,
                // which execute catches.
                Map<String, DynamicObject> taskdefineMap = taskdefineData.values().stream().collect(Collectors.toMap(d -> d.getString(ID), v -> v));
                paramsMap.put(APPID, taskdefineMap.get(paramsMap.get(TASKDEFINE_ID)).getString(APPID));
                String className = taskdefineMap.get(paramsMap.get(TASKDEFINE_ID)).getString(CLASSNAME);
                paramsMap.put(TASK_CLASS_NAME, className);
                // Short name is the text after the last dot, e.g. "a.b.MyTask" gives "MyTask"; a
                // name without a dot is kept whole.
                paramsMap.put(TASK_NAME, className.substring(className.lastIndexOf('.') + 1));
                List<Map<String, Object>> subTasks = (List<Map<String, Object>>) paramsMap.get("subTasks");
                subTasks.stream().forEach(subTask -> {
                    subTask.put(APPID, taskdefineMap.get(subTask.get(TASKDEFINE_ID)).getString(APPID));
                    String subClassName = taskdefineMap.get(subTask.get(TASKDEFINE_ID)).getString(CLASSNAME);
                    subTask.put(TASK_CLASS_NAME, subClassName);
                    subTask.put(TASK_NAME, subClassName.substring(subClassName.lastIndexOf('.') + 1));
                    //如果是同步处理
                    if(StringUtils.equals(String.valueOf(map.get("isSync")), "1")){
                        // In synchronous mode every sub-task is flagged dispatchflag YES.
                        subTask.put(DISPATCHFLAG, YES);
                    }
                });
            }
        }
    }

    //主要看子任务是不是完成了
    private int handleTaskProcess(List<Long> subIds, List<String> subTaskIds) {
        // Percent of sub-tasks in COMPLETED, FAILED or ABORTED state, as a ratio cut to two
        // decimals, e.g. 2 of 3 gives 0.66 and then 66. An empty id list counts as 100.
        if (CollectionUtils.isNotEmpty(subTaskIds)) {
            List<TaskInfo> subTaskDbList = ScheduleServiceHelper.queryTask(subTaskIds);
            long totalCount = subTaskDbList.size();
            List<TaskInfo> completeList = subTaskDbList.stream().filter(x -> x.getStatus().equals("COMPLETED") || x.getStatus().equals("FAILED") || x.getStatus().equals("ABORTED")).collect(Collectors.toList());
            return BigDecimalUtil.divideObject(completeList.size(),totalCount,2,BigDecimal.ROUND_DOWN).multiply(new BigDecimal(100)).intValue();
        }
        return 100;
    }

    /**
     * Counts finished sub-tasks from its own scheduler query, so it can differ from the progress
     * figure of the same pass; an empty id list gives 0.
     */
    private int handleEndTaskProcess(List<Long> subIds, List<String> subTaskIds) {
        if (CollectionUtils.isNotEmpty(subTaskIds)) {
            List<TaskInfo> subTaskDbList = ScheduleServiceHelper.queryTask(subTaskIds);
            List<TaskInfo> completeList = subTaskDbList.stream().filter(x -> x.getStatus().equals("COMPLETED") || x.getStatus().equals("FAILED") || x.getStatus().equals("ABORTED")).collect(Collectors.toList());
            return completeList.isEmpty() ? 0 :completeList.size();
        }
        return 0;
    }
}
