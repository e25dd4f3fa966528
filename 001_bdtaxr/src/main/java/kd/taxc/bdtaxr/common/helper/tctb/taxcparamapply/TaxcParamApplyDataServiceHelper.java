/*
 * Loads tax parameter application records for a set of organizations by calling the remote
 * TaxcParamApplyService through ServiceInvokeUtils. The single method builds a comma-separated
 * field list for the tctb_param_apply entity, covering the header fields and the parameter rows of
 * entryentity. It passes that list with the org ids, so the results come back as DynamicObjects of
 * that entity.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxcparamapply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @description：税务参数应用
 *
 */
public class TaxcParamApplyDataServiceHelper {
    /**
     * 根据组织集合，获取税务参数应用
     *
     * @param orgIdCollection 组织集合
     * @return 税务参数应用集合
     */
    public static TaxResult<List<DynamicObject>> getTaxcParamApplyByOrgIds(List<Long> orgIdCollection) {
        // The names are kept as locals so that each row field can be prefixed with the entry name
        // below.
        String id = "id";
        String billno = "billno";
        String billstatus = "billstatus";
        String creator = "creator";
        String modifier = "modifier";
        String auditor = "auditor";
        String auditdate = "auditdate";
        String modifytime = "modifytime";
        String createtime = "createtime";
        String entryentity = "entryentity";
        String org = "org";
        String seq = "seq";
        String modifierfield = "modifierfield";
        String modifydatefield = "modifydatefield";
        String paramname = "paramname";
        String paramkey = "paramkey";
        String app = "app";
        String avalibleval = "avalibleval";
        String paramvalue = "paramvalue";
        String ismultiple = "ismultiple";
        // Header fields come first, then entryentity itself, then each row field in the form
        // entryentity.name, for example entryentity.paramkey. A field left out of this list is not
        // requested.
        String selectProperties =
                id + "," +
                        billno + "," +
                        billstatus + "," +
                        creator + "," +
                        modifier + "," +
                        auditor + "," +
                        auditdate + "," +
                        modifytime + "," +
                        createtime + "," +
                        entryentity + "," +
                        org + "," +
                        entryentity + "." + seq + "," +
                        entryentity + "." + modifierfield + "," +
                        entryentity + "." + modifydatefield + "," +
                        entryentity + "." + paramname + "," +
                        entryentity + "." + paramkey + "," +
                        entryentity + "." + app + "," +
                        entryentity + "." + avalibleval + "," +
                        entryentity + "." + paramvalue + "," +
                        entryentity + "." + ismultiple;
        // The entity name and field list tell the invoker which entity's objects to build. The org
        // list is the only argument forwarded to the service.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_param_apply", selectProperties, "TaxcParamApplyService", "getTaxcParamApplyByOrgIds", orgIdCollection);
    }
}
