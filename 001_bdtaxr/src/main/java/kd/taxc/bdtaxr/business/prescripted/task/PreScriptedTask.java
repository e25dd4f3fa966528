/*
 * Job that deploys the prescripted entries whose ids are passed in its parameters, one after
 * another.
 */
package kd.taxc.bdtaxr.business.prescripted.task;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedBusiness;

public class PreScriptedTask extends AbstractTask {
    private static Log logger = LogFactory.getLog(PreScriptedScheduleTask.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // 按id查询预制任务
        List<Long> ids = (List<Long>) map.get("ids");
        DynamicObject[] coll = PreScriptedBusiness.queryPreScriptedByIds(ids);

        // No per-entry catch: an exception from one deployment ends the loop and the task.
        for (DynamicObject obj : coll) {
            // 开始部署预制文件数据
            PreScriptedBusiness.deployPreScripted(obj);
        }
        logger.info("PreScriptedTask done。");
    }
}
