/*
 * Deploys preset scripts, where each header record holds one entry per script file.
 * deployPreScriptedWithJob marks the chosen records as deploying, raises their deploy count and
 * passes their ids to a realtime background job. deployPreScripted runs each entry's file through
 * the handler picked by its file type and saves the status after every step. The header ends as
 * deployed only when every entry it ran succeeded. resetDeployPreScripted returns a record and its
 * entries to undeployed with a zero count, so it can be deployed again.
 */
package kd.taxc.bdtaxr.business.prescripted;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.prescripted.service.ScriptedExecuteService;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteParamsDto;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteResultDto;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;
import kd.taxc.bdtaxr.common.enums.prescripted.ScriptedExecuteEnum;

/**
 * 预置脚本处理类
 *
 */
public class PreScriptedBusiness {

    private static Log logger = LogFactory.getLog(PreScriptedBusiness.class);

    /**
     * 查询预置脚本
     *
     * @param ids id列表
     * @return PreScripted
     */
    public static DynamicObject[] queryPreScriptedByIds(List<Long> ids) {
        return PreScriptedDao.queryPreScriptedByIds(ids);
    }

    /**
     * 查询未部署的预置脚本
     *
     * @return PreScripted
     */
    public static DynamicObject[] queryAllUnDepolyScripted() {
        return PreScriptedDao.queryAllUnDepolyScripted();
    }

    /**
     * 部署预置脚本
     *
     * @param obj PreScripted
     */
    public static void deployPreScripted(DynamicObject obj) {
        // Anything thrown outside the per-entry try, for example while reading bizapp or looking
        // up the cloud id, is caught below and marks the whole record as failed without touching
        // executetime.
        try {
            logger.info("部署：{}，开始执行。", obj.getString("name"));
            long start = System.currentTimeMillis();
            String appId = obj.getDynamicObject("bizapp").getString("id");
            String cloudId = queryBizCloudIdByBizAppId(appId);
            // Stays true only if no entry run in this call throws; entries skipped as already
            // deployed do not affect it.
            boolean isSuccess = true;
            DynamicObjectCollection entries = obj.getDynamicObjectCollection("entryentity");
            // Sums the execute times of entries run in this call only; e.g. with one entry already
            // deployed and two others returning 120 and 80, the header gets 200.
            Long executeTime = 0L;
            for (DynamicObject entry : entries) {

                try {

                    // 已执行
                    if (DeployStatusEnum.DEPLOYED.getValue().equals(entry.getString("deploystatus_entry"))) {
                        // Already deployed entries are not run again, which lets a failed record
                        // be retried without repeating its successful files.
                        continue;
                    }
                    // 执行中
                    entry.set("deploystatus_entry", DeployStatusEnum.DEPLOYING.getValue());
                    // The whole record is saved so that this entry's deploying status is stored
                    // before the script runs.
                    SaveServiceHelper.save(new DynamicObject[]{obj});

                    ScriptedExecuteParamsDto params = new ScriptedExecuteParamsDto();
                    params.setPrescriptedid(obj.getLong("id"));
                    params.setPrescriptedentryid(entry.getLong("id"));
                    params.setFilename(entry.getString("filename"));
                    params.setBizobjNumber(entry.getDynamicObject("bizobj").getString("number"));
                    params.setScriptedplugin(entry.getString("scriptedplugin"));
                    params.setAppId(appId);
                    params.setCloudId(cloudId);
                    // The handler is chosen by the entry's filetype; the params carry the record
                    // and entry ids, file name, business object number, plugin, app id and cloud
                    // id.
                    ScriptedExecuteService executeService = ScriptedExecuteEnum.getHandler(entry.getString("filetype"));
                    ScriptedExecuteResultDto resultDto = executeService.scriptedExecute(params);
                    //执行合计
                    entry.set("deploystatus_entry", DeployStatusEnum.DEPLOYED.getValue());
                    entry.set("executetime_entry", resultDto.getExecuteTime());
                    executeTime += resultDto.getExecuteTime();
                    // Saving after each success keeps finished entries marked deployed even if a
                    // later entry fails.
                    SaveServiceHelper.save(new DynamicObject[]{obj});
                } catch (Exception e) {
                    logger.error("{}部署失败", entry.getString("filename"), e);
                    // 执行失败
                    isSuccess = false;
                    // The failure is recorded on the entry, and the loop goes on with the
                    // remaining entries.
                    entry.set("deploystatus_entry", DeployStatusEnum.DEPLOYFAIL.getValue());
                    SaveServiceHelper.save(new DynamicObject[]{obj});
                }
            }
            // 本次执行成功
            if (isSuccess) {
                // The header status reflects this run only, and executetime is written in both
                // branches.
                obj.set("deploystatus", DeployStatusEnum.DEPLOYED.getValue());
                obj.set("executetime", executeTime);
                SaveServiceHelper.save(new DynamicObject[]{obj});
            }
            // 本次执行失败
            else {
                obj.set("deploystatus", DeployStatusEnum.DEPLOYFAIL.getValue());
                obj.set("executetime", executeTime);
                SaveServiceHelper.save(new DynamicObject[]{obj});
            }
            logger.info("部署：{}，耗时 {}", obj.getString("name"), System.currentTimeMillis() - start);
        } catch (Exception ex) {
            logger.error("部署失败", ex);
            obj.set("deploystatus", DeployStatusEnum.DEPLOYFAIL.getValue());
            SaveServiceHelper.save(new DynamicObject[]{obj});
        }


    }

    /**
     * Looks up the business cloud of an app through the bizapp table; returns null when no row
     * matches and otherwise reads only the first row.
     */
    public static String queryBizCloudIdByBizAppId(String appId) {
        QFilter bizappidQfilter = new QFilter("id", "=", appId);
        DynamicObjectCollection bizappObj = QueryServiceHelper.query("bos_devportal_bizapp", "bizcloud.id as bizcloudid", new QFilter[]{bizappidQfilter});
        if (bizappObj == null || bizappObj.size() == 0) {
            return null;
        }
        return ((DynamicObject) bizappObj.get(0)).getString("bizcloudid");
    }

    /**
     * 将{@link DynamicObject}数组中的对象部署状态更新为部署中
     * 并提交异步部署任务
     *
     * @param objs objs
     * @return {@link String }
     */
    public static String deployPreScriptedWithJob(DynamicObject[] objs) {
        // The count is raised before dispatch, and queryAllUnDepolyScripted excludes records at
        // five or more, so this is the counter behind that limit.
        for (DynamicObject obj : objs) {
            obj.set("deploystatus", DeployStatusEnum.DEPLOYING.getValue());
            obj.set("deploycount", obj.getInt("deploycount") + 1);
        }
        // Saving all records in one batch before dispatch means records now marked DEPLOYING are
        // no longer matched by the undeployed query.
        SaveServiceHelper.save(objs);


        // 获取id列表
        List<Long> ids = Arrays.stream(objs).map(v -> v.getLong("id")).collect(Collectors.toList());

        // 执行部署
        Map<String, Object> params = new HashMap<>(8);
        params.put("ids", ids);
        JobInfo job = new JobInfo();
        job.setJobType(JobType.REALTIME);
        job.setName(ResManager.loadKDString("预置脚本部署任务", "PreScripted_8", "taxc-bdtaxr-base"));
        // The task class is given by name, and the ids list is its only parameter; the method
        // returns whatever JobClient.dispatch returns.
        job.setTaskClassname("kd.taxc.bdtaxr.business.prescripted.task.PreScriptedTask");
        job.setRunByUserId(RequestContext.get().getCurrUserId());
        job.setId(UUID.randomUUID().toString());
        job.setParams(params);
        logger.info("JobClient dispatch");
        return JobClient.dispatch(job);
    }


    /**
     * 将预置脚本重置为未部署，用于再次部署
     *
     * @param obj obj
     */
    public static void resetDeployPreScripted(DynamicObject obj) {

        obj.set("deploystatus", DeployStatusEnum.UNDEPLOY.getValue());
        // A zero count makes the record eligible again under the five-attempt limit of the
        // undeployed query.
        obj.set("deploycount", 0);
        obj.set("executetime", null);

        DynamicObjectCollection entries = obj.getDynamicObjectCollection("entryentity");
        for (DynamicObject entry : entries) {
            // Entries are reset too, since deployPreScripted skips entries still marked deployed.
            entry.set("deploystatus_entry", DeployStatusEnum.UNDEPLOY.getValue());
            entry.set("executetime_entry", null);
        }

        SaveServiceHelper.save(new DynamicObject[]{obj});

    }

}
