// Stand-in for the platform's job progress form: runs the job at once, then closes the progress
// form so that the close callback reaches the calling form's plug-ins.
package kd.bos.schedule.form;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.schedule.executor.JobClient;
import kd.bos.standin.FormView;

public class JobForm {
    public static void dispatch(JobFormInfo info, IFormView view) {
        JobClient.dispatch(info.getJobInfo());
        FormShowParameter progress = new FormShowParameter();
        progress.setFormId("bos_jobprogress");
        progress.setCloseCallBack(info.getCloseCallBack());
        FormView.open(progress, (FormView) view).close();
    }
}
