/*
 * Writes one snapshot record of a declaration to the entity the caller names. It copies the
 * declaration's identifying fields and stores the declaration data JSON along with the current
 * user and time.
 */
package kd.taxc.bdtaxr.common.declare.helper;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;

/**
 * 税务局申报表与其历史数据
 */
public class TaxBureauServiceHelper {

    /**
     * 保存一份申报数据记录（如覆盖前的本地申报表备份到 bdtaxr_history_sbb）：申报表的组织、模板类型、
     * 所属期、编号与 id，请求的模板 id，以及申报数据 JSON（单元格 key -> 值）
     */
    public static void saveData(DynamicObject nsrxx, String entity, DeclareRequestModel requestModel, String declaredata) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
        record.set("org", nsrxx.get("org"));
        record.set("type", nsrxx.getString("type"));
        record.set("skssqq", nsrxx.getDate("skssqq"));
        record.set("skssqz", nsrxx.getDate("skssqz"));
        record.set("billno", nsrxx.getString("billno"));
        record.set("sbbid", nsrxx.getLong("id"));
        // The template id comes from the request, not from the declaration record, and is null
        // when the request carries none.
        record.set("templateid", requestModel.getTemplateId());
        record.set("declaredata_tag", declaredata);
        record.set("creator", RequestContext.get().getCurrUserId());
        record.set("createtime", new Date());
        // Each call saves one new record, so repeated calls leave one snapshot per call.
        SaveServiceHelper.save(new DynamicObject[]{record});
    }
}
