/*
 * Supplies declaration-report behaviour for a draft list that splits on draft purpose, with no
 * stored state between calls. getSbbId always yields null and getModleId maps the TSD001 model
 * number to its id through the shared model map. getBillNumber picks one of two list entities,
 * fills a new object with org, area group, tax type and period, then asks the code-rule service
 * for a number. The query filter and the unique key are both built from the tax system, area
 * group, category and draft purpose values passed in.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl;

import java.util.Date;
import java.util.Map;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.DeclareReportService;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;

import org.apache.commons.lang3.ObjectUtils;

public class OverseasDeclareReportServiceImpl implements DeclareReportService {

    public static final String GTCP_NORMAL_DRAFT_LIST = "gtcp_normal_draft_list";
    public static final String GTCP_NORMAL_JT_LIST = "gtcp_normal_jt_list";

    @Override
    public Long getSbbId(Map<String, String> params) {
        // Always null, so callers never get an existing declaration id from this implementation.
        return null;
    }

    @Override
    public Long getModleId() {

        Map<String, String> modelMap = MultiTableEnumBase.MODEL_MAP;
        // Returns the first entry whose value equals the model number ignoring case; the key must
        // parse as a long or Long.valueOf throws.
        for (Map.Entry<String, String> entry : modelMap.entrySet()) {
            if (this.getModelNumber().equalsIgnoreCase(entry.getValue())) {
                return Long.valueOf(entry.getKey());
            }
        }

        // Falls back to 0 rather than null when no entry matches.
        return 0L;
    }

    @Override
    public String getBillNumber(Date startDate, Date endDate, String orgId, Map<String, String> businessParams) {
        String draftpurpose = businessParams.get("draftpurpose");
        // Compared ignoring case; a missing or any other draft purpose selects the draft list
        // entity.
        String entityName = "sjjt".equalsIgnoreCase(draftpurpose) ? GTCP_NORMAL_JT_LIST : GTCP_NORMAL_DRAFT_LIST;
        ICodeRuleService codeRuleService = ServiceFactory.getService(ICodeRuleService.class);
        String number;
        // These fields are set before reading so the code rule can build its number from org, area
        // group, tax type and period.
        DynamicObject dyo = BusinessDataServiceHelper.newDynamicObject(entityName);
        dyo.set("org", orgId);
        dyo.set("taxareagroup", businessParams.get("taxareagroup"));
        dyo.set("taxtype", businessParams.get("taxcategory"));
        dyo.set("skssqq", startDate);
        dyo.set("skssqz", endDate);
        number = codeRuleService.readNumber(entityName, dyo, null);
        // 先判断读取的单据编码是否已存在库中，若存在则占用该编码后重新读取新编码
        boolean exists = QueryServiceHelper.exists(entityName, new QFilter[]{new QFilter("billno", "=", number)});
        if (exists) {
            // The returned number is discarded; the call is made only so the following read yields
            // a different number.
            codeRuleService.getNumber(entityName, dyo, null);
            number = codeRuleService.readNumber(entityName, dyo, null);
        }
        return number;
    }



    private String getModelNumber() {
        return MultiTableEnumBase.TSD001.getModel();
    }

    /**
     * <p>
     * 增加扩展过滤条件
     * </p>
     *
     * @param extendParams
     * @return QFilter
     */
    @Override
    public QFilter getDeclareMainQueryExtendFilter(Map<String, Object> extendParams) {
        if (extendParams == null) {
            return null;
        }
        // Missing keys become 0 or an empty string, so the condition is still applied with that
        // value instead of being dropped; values go through toString, so strings and numbers both
        // parse, and non-numeric text throws NumberFormatException.
        Long taxsystemId = extendParams.get("taxsystem") == null ? 0L : Long.parseLong(extendParams.get("taxsystem").toString());
        Long taxareagroupId = extendParams.get("taxareagroup") == null ? 0L : Long.parseLong(extendParams.get("taxareagroup").toString());
        Long taxcategoryId = extendParams.get("taxcategory") == null ? 0L : Long.parseLong(extendParams.get("taxcategory").toString());
        String draftpurpose = ObjectUtils.isEmpty(extendParams.get("draftpurpose")) ? "" : extendParams.get("draftpurpose").toString();
        // Example: taxsystem "10", taxcategory 5, nothing else gives taxsystem=10 and
        // taxareagroup=0 and taxtype=5 and draftpurpose="".
        return new QFilter("taxsystem", QCP.equals, taxsystemId).and("taxareagroup", QCP.equals, taxareagroupId).and("taxtype", QCP.equals, taxcategoryId).and("draftpurpose", QCP.equals, draftpurpose);
    }

    @Override
    public String getUniKey(Map<String, String> mainTableMap) {

        String orgId = mainTableMap.get("org");
        String skssq = mainTableMap.get("skssqq");
        String skssz = mainTableMap.get("skssqz");
        String taxSystem = mainTableMap.get("taxationsys");
        String taxCategory = mainTableMap.get("taxtype");
        String taxAreaGroup = mainTableMap.get("taxareagroup");
        String templateType = mainTableMap.get("templateType");
        String draftpurpose = mainTableMap.get("draftpurpose");//草稿用途
        // Example: org 1, taxationsys 2, taxtype 3, taxareagroup 4, skssqq a, skssqz b,
        // draftpurpose sjjt, templateType t gives "1_2_3_4_a_b_sjjt_t"; absent keys appear as
        // "null".
        return String.format("%s_%s_%s_%s_%s_%s_%s_%s", orgId, taxSystem, taxCategory, taxAreaGroup, skssq, skssz, draftpurpose, templateType);
    }


}
