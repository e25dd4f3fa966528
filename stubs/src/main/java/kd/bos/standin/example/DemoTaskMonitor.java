// Stand-in for another app's monitored task (the framework's AbstractTaskMonitor is a base for
// other apps): one sub task per org of the job's "orgs". Its sub task, DemoTaskMonitor$Part,
// stands for the other app's AbstractTaskMonitorDetail: it succeeds for an org on record
// (bos_org) and fails for any other.
package kd.bos.standin.example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.standin.Store;
import kd.taxc.bdtaxr.business.taskmonitor.AbstractTaskMonitor;
import kd.taxc.bdtaxr.business.taskmonitor.AbstractTaskMonitorDetail;

public class DemoTaskMonitor extends AbstractTaskMonitor {
    @Override
    public Map<String, Object> buildTaskParams(RequestContext requestContext, Map<String, Object> map) {
        List<Map<String, Object>> subTasks = new ArrayList<>();
        for (Object org : (List<?>) map.get("orgs")) {
            Map<String, Object> subTask = new HashMap<>();
            subTask.put(TASKDEFINE_ID, map.get("partdefineId"));
            subTask.put("orgid", org);
            subTasks.add(subTask);
        }
        Map<String, Object> params = new HashMap<>();
        params.put(TASKDEFINE_ID, map.get(TASKDEFINE_ID));
        params.put("subTasks", subTasks);
        return params;
    }

    @Override
    public String buildNotification() {
        return "orgs done: ";
    }

    public static class Part extends AbstractTaskMonitorDetail {
        @Override
        public Map<String, Object> buildSubTaskParams(RequestContext requestContext, Map<String, Object> map) {
            boolean known = Store.get().find("bos_org", Long.valueOf(String.valueOf(map.get("orgid")))) != null;
            Map<String, Object> params = new HashMap<>();
            params.put(SUCCESS, String.valueOf(known));
            params.put(TASK_ID, taskId);
            params.put(TASK_SERIAL_NUMBER, map.get(TASK_SERIAL_NUMBER));
            params.put(EXECUTE_DETAIL, known ? "org " + map.get("orgid") + " done" : "no org " + map.get("orgid"));
            return params;
        }
    }
}
