package kd.taxc.bdtaxr.business.taskmonitor;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The task-monitor framework, run through the stand-in schedule with the example task of stubs/
 * standing for another app's task and its sub task.
 */
class TaskMonitorJobTest {

    @Test
    void syncTaskFollowsItsSubTasksAndAsyncTaskReturnsAfterCreatingThem() throws IOException {
        String out = play("001_bdtaxr", "taskmonitor.json");
        // Everything before the first tctb_task_monitor record dump belongs to the sync run; the
        // sync checks search only that part.
        String sync = out.substring(0, out.indexOf("{\"records\":\"tctb_task_monitor\"}"));
        // one sub task per org, submitted and followed to the end
        assertTrue(sync.contains("progress 0%\n"), out);
        assertTrue(sync.contains("progress 100%: orgs done: 3/3"), out);
        assertTrue(sync.contains("status=COMPLETED") && sync.contains("executedetail=org 102 done"), out);
        // a sub task that fails is recorded failed
        assertTrue(sync.contains("status=FAILED") && sync.contains("executedetail=no org 999"), out);
        assertTrue(out.contains("tctb_task_monitor: {taskid=") && out.contains("status=COMPLETED, progress=100, executedetail=执行完成"), out);
        // async: no progress is followed, the created sub task runs on its own
        String async = out.substring(out.lastIndexOf("{\"task\""));
        assertTrue(!async.contains("progress") && async.contains("job kd.bos.standin.example.DemoTaskMonitor$Part done"), async);
        assertTrue(async.contains("\"taskSerialNumber\":\"1000005\""), async);
    }
}
