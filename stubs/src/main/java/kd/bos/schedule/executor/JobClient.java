// Stand-in for the platform's job client: dispatch runs the task class at once, in this thread,
// and keeps the task's state in a "sch_task" record (RUNNING, then COMPLETED or FAILED); another
// app's task runs as its replacement in stubs (taskClass). A failing task is logged, as a
// background job's failure would be; it does not reach the caller.
package kd.bos.schedule.executor;

import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobInfo;
import kd.bos.standin.Recorder;
import kd.bos.standin.Store;

public class JobClient {
    private static final Log LOG = LogFactory.getLog(JobClient.class);

    public static String dispatch(JobInfo job) {
        String taskId = job.getId() != null ? job.getId() : UUID.randomUUID().toString();
        Recorder.record("job " + job.getTaskClassname() + " runs");
        state(taskId, job.getTaskClassname(), "RUNNING");
        try {
            AbstractTask task = (AbstractTask) TypesContainer.createInstance(taskClass(job));
            task.setTaskId(taskId);
            task.execute(RequestContext.get(), job.getParams());
            Recorder.record("job " + job.getTaskClassname() + " done");
            state(taskId, job.getTaskClassname(), "COMPLETED");
        } catch (RuntimeException e) {
            LOG.error("job failed", e);
            Recorder.record("job " + job.getTaskClassname() + " failed: " + e.getMessage());
            state(taskId, job.getTaskClassname(), "FAILED");
        }
        return taskId;
    }

    /** Another app's task class, not on the class path, runs as its replacement kd.bos.standin.service.<app>.<SimpleName>. */
    private static String taskClass(JobInfo job) {
        String name = job.getTaskClassname();
        try {
            Class.forName(name);
            return name;
        } catch (ClassNotFoundException e) {
            return job.getAppId() == null ? name : "kd.bos.standin.service." + job.getAppId() + "." + name.substring(name.lastIndexOf('.') + 1);
        }
    }

    private static void state(String taskId, String className, String status) {
        DynamicObject task = Store.newObject("sch_task");
        task.set("id", taskId);
        task.set("classname", className);
        task.set("status", status);
        Store.get().save(task);
    }
}
