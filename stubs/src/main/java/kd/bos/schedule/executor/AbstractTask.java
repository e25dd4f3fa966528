// Stand-in for the platform's task base: the scheduler calls execute with the job's parameters.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public abstract class AbstractTask {
    protected String taskId;

    public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void feedbackProgress(int progress, String desc, Map<String, Object> data) {
    }

    public void feedbackProgress(int progress) {
    }

    public boolean isStop() {
        return false;
    }

    public void stop() {
    }
}
