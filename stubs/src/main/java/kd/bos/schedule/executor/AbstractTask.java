// Stand-in for the platform's task base: the scheduler calls execute with the job's parameters;
// progress feedback is recorded for the host runner to print.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.standin.Recorder;

public abstract class AbstractTask {
    protected String taskId;

    public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void feedbackProgress(int progress, String desc, Map<String, Object> data) {
        Recorder.record("progress " + progress + "%" + (desc == null ? "" : ": " + desc));
    }

    public void feedbackProgress(int progress) {
        feedbackProgress(progress, null, null);
    }

    /** Nobody stops a task of the stand-in: nothing to check. */
    public void checkIsStop() {
    }

    public boolean isStop() {
        return false;
    }
}
