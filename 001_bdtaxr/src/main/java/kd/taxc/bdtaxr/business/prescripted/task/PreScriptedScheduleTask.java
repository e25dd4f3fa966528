/*
 * Scheduled job that loads every prescripted entry the business layer reports as not yet deployed
 * and deploys each one in turn.
 */
package kd.taxc.bdtaxr.business.prescripted.task;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedBusiness;

public class PreScriptedScheduleTask extends AbstractTask {
    private static Log logger = LogFactory.getLog(PreScriptedScheduleTask.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // 查询所有未部署的任务
        DynamicObject[] coll = PreScriptedBusiness.queryAllUnDepolyScripted();

        // Entries deploy in sequence with no catch, so an exception from one entry stops the loop,
        // skipping later entries and the completion log.
        for (DynamicObject obj : coll) {
            // 开始部署预制文件数据
            PreScriptedBusiness.deployPreScripted(obj);
        }
        logger.info("PreScriptedScheduleTask done。");
    }
}
