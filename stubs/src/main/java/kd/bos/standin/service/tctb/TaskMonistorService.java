// Stand-in for the tctb app's TaskMonistorService: splits a monitored task into sub-task records
// (tctb_task_monitor_detail: taskname, taskclassname, appid, businessparams, status) and records
// what each sub task reports. Sub tasks not marked for the caller to dispatch (dispatchflag YES)
// are run at once.
package kd.bos.standin.service.tctb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.Store;
import kd.bos.standin.service.Results;

public class TaskMonistorService {
    private static final String DETAIL = "tctb_task_monitor_detail";

    /** params: taskName, taskClassName, appid and subTasks, each a map of its own job parameters. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> branchCreateTask(Map<String, Object> params) {
        List<Long> subIds = new ArrayList<>();
        List<Long> toRun = new ArrayList<>();
        Object subTasks = params == null ? null : params.get("subTasks");
        if (subTasks instanceof List) {
            for (Map<String, Object> subTask : (List<Map<String, Object>>) subTasks) {
                DynamicObject detail = Store.newObject(DETAIL);
                detail.set("taskname", subTask.get("taskName"));
                detail.set("taskclassname", subTask.get("taskClassName"));
                detail.set("appid", subTask.get("appid"));
                detail.set("status", "SCHEDULED");
                Store.get().save(detail);
                Map<String, Object> jobParams = new HashMap<>(subTask);
                jobParams.put("taskSerialNumber", detail.getString("id"));
                detail.set("businessparams", JSON.toJSONString(jobParams));
                Store.get().save(detail);
                subIds.add(detail.getLong("id"));
                if (!"YES".equals(subTask.get("dispatchflag"))) {
                    toRun.add(detail.getLong("id"));
                }
            }
        }
        if (!toRun.isEmpty()) {
            new TaxcTaskMonitorMService().submitSubJob(toRun);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("success", Boolean.TRUE);
        result.put("subIds", subIds.isEmpty() ? null : subIds);
        return result;
    }

    /** params: success, taskId (the sub task's), executeDetail and what the sub task adds. */
    public Map<String, Object> updateTaskInfo(Map<String, Object> params) {
        for (DynamicObject detail : Query.load(DETAIL, new QFilter[]{new QFilter("taskid", "=", params.get("taskId"))}, null)) {
            detail.set("status", "true".equals(String.valueOf(params.get("success"))) ? "COMPLETED" : "FAILED");
            detail.set("executedetail", params.get("executeDetail"));
            Store.get().save(detail);
        }
        return Results.ok(Boolean.TRUE);
    }
}
