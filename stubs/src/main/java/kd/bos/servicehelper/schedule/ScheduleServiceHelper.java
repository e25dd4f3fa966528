// Stand-in for the platform's schedule service: the state of the tasks the stand-in job client
// ran, from its "sch_task" records; unknown ids are left out.
package kd.bos.servicehelper.schedule;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.standin.Query;

public class ScheduleServiceHelper {
    public static List<TaskInfo> queryTask(List<String> taskIds) {
        List<TaskInfo> out = new ArrayList<>();
        for (DynamicObject task : Query.load("sch_task", new QFilter[]{new QFilter("id", "in", taskIds)}, null)) {
            out.add(new TaskInfo(task.getString("id"), task.getString("status")));
        }
        return out;
    }
}
