/*
 * Fetches provision plans by tax system, tax category and tax area from the tctb
 * ProvisionPlanMService, as one object or as a list. Both methods pass ServiceInvokeUtils the
 * entity itp_proviston_plan and the same field list. A field added to one select should go into
 * the other too, or single and list results will differ.
 */
package kd.taxc.bdtaxr.common.helper.tctb.provision;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/** 
 * @Description 计提方案服务类帮助类
*/
public class ProvisionPlanDataServiceHelper {


    /**
     * 获取单条计提方案
     */
    public static TaxResult<DynamicObject> queryOneProvisionPlan(Long taxationsysId, Long categoryId, Long taxareaId) {
        String select = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,taxsystem,taxtype,systemset,cycle,method,taxarea,booktype";
        // The remote arguments go by position: tax system id, category id, then tax area id.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("itp_proviston_plan", select, "ProvisionPlanMService", "queryOneProvisionPlan", taxationsysId, categoryId, taxareaId);
    }

    /**
     * 根据税制、税种和税区获取计提方案
     */
    public static TaxResult<List<DynamicObject>> queryProvisionPlan(Long taxationsysId, Long categoryId, Long taxareaId) {
        String select = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,taxsystem,taxtype,systemset,cycle,method,taxarea,booktype";
        // Same entity, fields and argument order as the single lookup; only the remote method and
        // the return type differ.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("itp_proviston_plan", select, "ProvisionPlanMService", "queryProvisionPlan", taxationsysId, categoryId, taxareaId);
    }

}
