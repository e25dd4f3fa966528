// Stand-in for the platform's job progress form settings: the job and who hears that it closed.
package kd.bos.schedule.form;

import kd.bos.form.CloseCallBack;
import kd.bos.schedule.api.JobInfo;

public class JobFormInfo {
    private final JobInfo jobInfo;
    private CloseCallBack closeCallBack;

    public JobFormInfo(JobInfo jobInfo) {
        this.jobInfo = jobInfo;
    }

    public JobInfo getJobInfo() { return jobInfo; }
    public CloseCallBack getCloseCallBack() { return closeCallBack; }
    public void setCloseCallBack(CloseCallBack closeCallBack) { this.closeCallBack = closeCallBack; }

    /** The stand-in runs jobs in the foreground and cannot stop them: nothing to keep. */
    public void setCanBackground(boolean canBackground) {
    }

    public void setCanStop(boolean canStop) {
    }

    public void setClickClassName(String clickClassName) {
    }
}
