/*
 * Loads group share plans for organisations in two ways. The category search first asks
 * ProvisionSharePlanMService for matching ids, then loads the records locally through
 * TaxcDataQueryBusiness. The org-only search lets the remote service return the records through
 * ServiceInvokeUtils. Both paths read tctb_jtfa_shareplan with matching field lists covering the
 * header, the rule entries with their rule's tax system, type, cycle, area, book type and enable
 * flag, and the organisation entries.
 */
package kd.taxc.bdtaxr.common.helper.tctb.provision;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.business.TaxcDataQueryBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

/**
 * 集团分摊方案服务类帮助类
 */
public class ProvisionSharePlanDataServiceHelper {


    /**
     * 根据组织和税种查询集团分摊方案
     */
    public static TaxResult<DynamicObjectCollection> queryProvisionSharePlanByOrgIdsAndCategoryId(List<Long> orgIds, Long categoryId) {
        // The taxation system is fixed to the CHN enum's id, so callers cannot ask for another
        // one.
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class
                , "ProvisionSharePlanMService"
                , "queryProvisionSharePlanByOrgIdsAndCategoryId", orgIds, categoryId, TaxationsysMappingEnum.CHN.getId());
        // On failure, the remote code, message and data are wrapped into a new result through
        // returnResultHandler, and the local query is skipped.
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class
                    , ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }

        String select = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,ruleentity,orgentity,"
                + "ruleentity.seq,ruleentity.rule,ruleentity.rule.taxsystem,ruleentity.rule.taxtype,"
                + "ruleentity.rule.number,ruleentity.rule.cycle,ruleentity.rule.taxarea,"
                + "ruleentity.rule.booktype,ruleentity.rule.enable,orgentity.seq,orgentity.org";
        // The id map from the service is passed whole as the first argument, with null as the last
        // argument.
        DynamicObjectCollection objs = TaxcDataQueryBusiness.query(result.getData()
                , "tctb_jtfa_shareplan"
                , select, null);

        // The loaded collection is wrapped into a TaxResult, typed as DynamicObjectCollection.
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
    }

    /**
     * 根据组织获取分摊方案
     */
    public static TaxResult<List<DynamicObject>> queryProvisionSharePlanByOrgIds(List<Long> orgIds) {
        // Keep this field list the same as the one in the category-based search, so both methods
        // return the same fields.
        String select = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,ruleentity,orgentity,"
                + "ruleentity.seq,ruleentity.rule,ruleentity.rule.taxsystem,ruleentity.rule.taxtype,ruleentity.rule.number,"
                + "ruleentity.rule.cycle,ruleentity.rule.taxarea,ruleentity.rule.booktype,ruleentity.rule.enable,"
                + "orgentity.seq,orgentity.org";

        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_jtfa_shareplan", select, "ProvisionSharePlanMService", "queryProvisionSharePlanByOrgIds", orgIds);
    }


}
