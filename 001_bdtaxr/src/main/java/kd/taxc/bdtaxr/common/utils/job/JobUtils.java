/*
 * Builds scheduler job descriptions and hands them to the platform scheduler in three ways: a
 * background business job run as a given user, a realtime job shown through a progress form tied
 * to a view, and a realtime job that always goes to the tsate app's DirectDeclareTask. Every job
 * gets a new random UUID as its id. The methods share no state. Callers supply the parameter map,
 * and the form-based variant also writes into that map.
 */
package kd.taxc.bdtaxr.common.utils.job;

import java.util.Map;
import java.util.UUID;

import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.executor.JobClient;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.JobFormInfo;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 触发任务工具类
 *
 */
public class JobUtils {

    /**
     * 触发任务
     *
     * @param params
     * @param appId
     * @param taskName
     * @param taskClassName
     */
    public static void dispatch(Map<String, Object> params, String appId, String taskName, String taskClassName, Long userId) {
        // Business-type job that runs as the given user. Unlike the form variant, the app id comes
        // from the caller rather than from a view.
        JobInfo job = new JobInfo();
        job.setJobType(JobType.BIZ);
        job.setName(taskName);
        job.setRunByUserId(userId);
        // A random UUID makes each dispatch a separate job, even when the name and parameters
        // repeat.
        job.setId(UUID.randomUUID().toString());
        job.setTaskClassname(taskClassName);
        job.setParams(params);
        job.setAppId(appId);
        JobClient.dispatch(job);
    }

    /**
     * 触发任务
     *
     * @param formview        动态发放所对应的界面
     * @param params          任务参数
     * @param taskName        任务名称
     * @param taskClassName   任务监听类全类名
     * @param callbackId      回调参数
     * @param callBackClassName 回调类全类名
     */
    public static void dispatch(IFormView formview,Map<String, Object> params, String taskName, String taskClassName, String callbackId,String callBackClassName,String clickClassName){
        JobInfo jobInfo = new JobInfo();
        //保持与目标界面应用一致
        jobInfo.setAppId(formview.getFormShowParameter().getAppId());
        // Realtime job type, dispatched below through JobForm rather than JobClient.
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setName(taskName);
        jobInfo.setId(UUID.randomUUID().toString());
        jobInfo.setTaskClassname(taskClassName);
        jobInfo.setParams(params);
        // This writes into the caller's map, so the map must be modifiable (an immutable map
        // throws UnsupportedOperationException here). The caller also sees the added key after the
        // call.
        params.put("isSync", "1");

        //回调监听
        CloseCallBack closeCallBack = new CloseCallBack(callBackClassName,
                callbackId);

        // Wraps the job for the progress form. When that form closes, the close callback passes
        // callbackId to callBackClassName.
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        jobFormInfo.setCloseCallBack(closeCallBack);
        // Lets the user send the job to the background or stop it from the form.
        jobFormInfo.setCanBackground(true);
        jobFormInfo.setCanStop(true);
        // A blank or null clickClassName leaves the form's click handling unset.
        if (StringUtil.isNotBlank(clickClassName)){
            //关闭所监听类全类名
            jobFormInfo.setClickClassName(clickClassName);
        }
        //触发动态任务
        //此处只有传入动态任务对应的IFormview，才能确保KDTask中有视图信息
        JobForm.dispatch(jobFormInfo,formview);
    }


    /**
     * 提交税企直连任务：params 带申报表（businessId）、申报记录（id）与 operationType（declare 申报 / fastpay 缴款），
     * 由 tsate 的任务发往税局
     *
     * @param params 任务参数
     */
    public static void submitJob(Map<String, Object> params) {
        // Only params come from the caller; the app id and task class are fixed. The job name is
        // built from operationType by string concatenation, so a missing key gives the name "tsate
        // null".
        JobInfo job = new JobInfo();
        job.setJobType(JobType.REALTIME);
        job.setName("tsate " + params.get("operationType"));
        job.setId(UUID.randomUUID().toString());
        job.setAppId("tsate");
        job.setTaskClassname("kd.taxc.tsate.business.task.DirectDeclareTask");
        job.setParams(params);
        JobClient.dispatch(job);
    }
}
