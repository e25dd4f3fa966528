// Stand-in for the tctb app's TaxcTaskMonitorMService: submits the sub jobs recorded in
// tctb_task_monitor_detail and writes the outcome of a task into tctb_task_monitor.
package kd.bos.standin.service.tctb;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.executor.JobClient;
import kd.bos.standin.Query;
import kd.bos.standin.Store;
import kd.bos.standin.service.Results;

public class TaxcTaskMonitorMService {
    private static final String MONITOR = "tctb_task_monitor";
    private static final String DETAIL = "tctb_task_monitor_detail";

    /**
     * For each detail record: gives it a task id and start time, saves it, then dispatches its
     * task class (taskclassname, appid) with its businessparams. Answers the task ids.
     */
    public Map<String, Object> submitSubJob(List<Long> subIds) {
        List<String> taskIds = new ArrayList<>();
        for (DynamicObject detail : Query.load(DETAIL, new QFilter[]{new QFilter("id", "in", subIds)}, null)) {
            String taskId = detail.getString("taskid");
            if (taskId == null || taskId.isEmpty()) {
                taskId = UUID.randomUUID().toString();
            }
            detail.set("taskid", taskId);
            detail.set("starttime", new Date());
            detail.set("modifydate", new Date());
            Store.get().save(detail);
            JobInfo job = new JobInfo();
            job.setId(taskId);
            job.setJobType(JobType.REALTIME);
            job.setName(detail.getString("taskname"));
            job.setAppId(detail.getString("appid"));
            job.setTaskClassname(detail.getString("taskclassname"));
            job.setParams(params(detail.get("businessparams")));
            taskIds.add(JobClient.dispatch(job));
        }
        return Results.ok(taskIds);
    }

    /**
     * Writes success ("true"/"false"), executeDetail and isstop into the monitor record whose
     * taskid is taskId (created when there is none): status COMPLETED, FAILED or ABORTED,
     * progress 100, end time now.
     */
    public Map<String, Object> updateTaskMonitor(Map<String, Object> params) {
        Object taskId = params.get("taskId");
        List<DynamicObject> found = Query.load(MONITOR, new QFilter[]{new QFilter("taskid", "=", taskId)}, null);
        DynamicObject monitor = found.isEmpty() ? Store.newObject(MONITOR) : found.get(0);
        if (found.isEmpty()) {
            monitor.set("taskid", taskId);
            monitor.set("createdate", new Date());
        }
        boolean stop = Boolean.parseBoolean(String.valueOf(params.get("isstop")));
        boolean success = Boolean.parseBoolean(String.valueOf(params.get("success")));
        monitor.set("status", stop ? "ABORTED" : success ? "COMPLETED" : "FAILED");
        monitor.set("progress", 100);
        monitor.set("executedetail", params.get("executeDetail"));
        monitor.set("endtime", new Date());
        monitor.set("modifydate", new Date());
        Store.get().save(monitor);
        return Results.ok(Boolean.TRUE);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(Object businessParams) {
        if (businessParams instanceof Map) {
            return new HashMap<>((Map<String, Object>) businessParams);
        }
        if (businessParams == null || businessParams.toString().trim().isEmpty()) {
            return new HashMap<>();
        }
        return new HashMap<>(JSONObject.parseObject(businessParams.toString()));
    }
}
