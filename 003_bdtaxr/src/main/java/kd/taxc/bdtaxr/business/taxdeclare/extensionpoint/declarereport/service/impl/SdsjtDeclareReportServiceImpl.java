/*
 * Finds an existing main declaration by org, template type, tax system, account set type and
 * period, and returns its id, or null. getSbbId and getModleId both go through getModelNumber, so
 * they resolve the same model. Bill numbers come straight from the code rule of
 * itp_draft_query_list. Formula parameters start from the interface default and add fixed item
 * formulas. Two more formulas depend on each fetch item's business type. The query filter and
 * unique key use the same tax system and account set type fields as the lookup.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.DeclareReportService;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * @desc: 企业所得税主表单据编号规则接口实现类（用于集团纳税主体）
 */
public class SdsjtDeclareReportServiceImpl implements DeclareReportService {

    private static final Long GYXJZ_ID = 1544973716101142528L;//公益性捐赠支出ID
    private static final Long ZGYJJF_ID = 1544973716981946369L;//职工教育经费ID

    @Override
    public Long getSbbId(Map<String, String> params) {
        // orgid and taxsystem must be present and numeric, otherwise Long.valueOf throws before
        // any query runs.
        Long orgId = Long.valueOf(params.get("orgid"));
        Long taxsystemId = Long.valueOf(params.get("taxsystem"));
        Date skssq = DateUtils.stringToDate(params.get("skssqq"));
        Date skssz = DateUtils.stringToDate(params.get("skssqz"));
        String accountsettype = params.get("accountsettype");

        // All six conditions must match, so two declarations that differ only in account set type
        // or template type are kept apart.
        QFilter defaultQfilter = new QFilter("org", QCP.equals, orgId)
                .and("templatetype", QCP.equals, params.get("templatetype"))
                .and("taxsystem", QCP.equals, taxsystemId)
                .and("accountsettype", QCP.equals, accountsettype)
                .and("skssqq", QCP.equals, skssq)
                .and("skssqz", QCP.equals, skssz);
        MultiTableEnumBase multiTableEnum = MultiTableEnumBase.getMultiTableByModelNumber(getModelNumber());
        // An unregistered model number skips the query and returns null.
        if (multiTableEnum != null) {
            DynamicObject queryOne = QueryServiceHelper.queryOne(multiTableEnum.getDeclareMainTable(), "id", new QFilter[]{defaultQfilter});
            if (queryOne != null) {
                return queryOne.getLong("id");
            }
        }
        return null;
    }

    @Override
    public Long getModleId() {
        Map<String, String> modelMap = MultiTableEnumBase.MODEL_MAP;
        for (Map.Entry<String, String> entry : modelMap.entrySet()) {
            if (this.getModelNumber().equalsIgnoreCase(entry.getValue())) {
                return Long.valueOf(entry.getKey());
            }
        }

        return 0L;
    }

    /**
     * The model number is a literal here rather than read from the enum.
     */
    private String getModelNumber() {
        return "TSD001";
    }

    @Override
    public String getBillNumber(Date startDate, Date endDate, String orgId, Map<String, String> businessParams) {
        ICodeRuleService codeRuleService = ServiceFactory.getService(ICodeRuleService.class);
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("itp_draft_query_list");
        dynamicObject.set("org", orgId);
        dynamicObject.set("skssqq", startDate);
        dynamicObject.set("skssqz", endDate);
        // getNumber is called without a prior read or existence check, so each call takes a new
        // number for the org and period set above.
        String number = codeRuleService.getNumber("itp_draft_query_list", dynamicObject, null);
        return number;
    }

    @Override
    public Map<String, String> getFormmulaParams(){
        // Entries put below replace any default entry with the same key.
        Map<String, String> formmulaParams = DeclareReportService.super.getFormmulaParams();
        formmulaParams.put("1544973714876405763", "{Q[ywzdfjs_nstz#ywzdfjs_je]}");
        formmulaParams.put("1544973716989985792", "{Q[ggxcfjs_nstz#je]}");
        formmulaParams.put("1544973714876405761", "{Q[ghjf_sstz#ghje_je]}");
        formmulaParams.put("1544973714876056577", "{Q[zgflf_sstz#zgflf_je]}");
        formmulaParams.put("1544973714876405762", "{Q[bcylbx_sstz#bcylbx_je]}");
        formmulaParams.put("1544973714876056578", "{Q[bcylbxx_sstz#bcylbxx_je]}");
        formmulaParams.put("1544973718390883330", "{Q[dzzgzjf_sstz#dzzgzjf_je]}");

        // Only the two item ids are queried, and items not found add no entry; biztype is the
        // business type number through the alias in the select list.
        QFilter itemFilter = new QFilter("id", QCP.in, Arrays.asList(GYXJZ_ID, ZGYJJF_ID));
        DynamicObjectCollection fetchitems = QueryServiceHelper.query("itp_fetchitem", "id,name,taxationsys,biztype.number as biztype", new QFilter[]{itemFilter});
        for (DynamicObject fetchitem : fetchitems) {
            // The filter allows only two ids, so any row failing this test is the education-fund
            // item.
            if (GYXJZ_ID.longValue() == fetchitem.getLong("id")) {
                // YWLB0002 gives a single-term formula and YWLB0001 a difference of two terms; any
                // other business type leaves this key untouched.
                if ("YWLB0002".equalsIgnoreCase(fetchitem.getString("biztype"))) {
                    formmulaParams.put("1544973716101142528", "{Q[gyxjzzcxekcjs_bnnstzje#gyxjzzcxekcjs_je]}");
                } else if ("YWLB0001".equalsIgnoreCase(fetchitem.getString("biztype"))) {
                    formmulaParams.put("1544973716101142528", "{Q[gyxjzzcxekcjs_jzyhndkcehj#gyxjzzcxekcjs_je]}-{Q[gyxjzzcxekcjs_yqndjzkkcdjze#gyxjzzcxekcjs_je]}");
                }
            } else {
                // Same split by business type as above, applied to the education-fund item.
                if ("YWLB0002".equalsIgnoreCase(fetchitem.getString("biztype"))) {
                    formmulaParams.put("1544973716981946369", "{Q[zgjyjfjs_nstz#zgjyjfjs_je]}");
                } else if ("YWLB0001".equalsIgnoreCase(fetchitem.getString("biztype"))) {
                    formmulaParams.put("1544973716981946369", "{Q[zgjyjfjs_ljjzyhndkce#zgjyjfjs_je]}-{Q[zgjyjfjs_yqndjzkce#zgjyjfjs_je]}");
                }
            }
        }
        return formmulaParams;
    }

    @Override
    public QFilter getDeclareMainQueryExtendFilter(Map<String, Object> extendParams) {
        // A null map gives a null filter.
        if (extendParams == null) {
            return null;
        }
        Long taxsystemId = extendParams.get("taxsystem") == null ? 0L : Long.parseLong(extendParams.get("taxsystem").toString());
        // The value is cast, so a non-string account set type throws ClassCastException; a missing
        // one matches the empty string.
        String accountsettype = extendParams.get("accountsettype") == null ? "" : (String) extendParams.get("accountsettype");
        // Example: taxsystem "7" and no account set type gives taxsystem=7 and accountsettype="".
        return new QFilter("taxsystem", QCP.equals, taxsystemId).and("accountsettype", QCP.equals, accountsettype);
    }

    @Override
    public String getUniKey(Map<String, String> mainTableMap) {
        String orgId = mainTableMap.get("org");
        String taxsystem = mainTableMap.get("taxsystem");// 核算体系
        String skssq = mainTableMap.get("skssqq");
        String skssz = mainTableMap.get("skssqz");
        String zt = mainTableMap.get("accountsettype");//账簿类型
        // Example: org 1, taxsystem 2, skssqq a, skssqz b, accountsettype z, templatetype t gives
        // "1_2_a_b_z_t"; the parts follow the lookup conditions in getSbbId.
        return String.format("%s_%s_%s_%s_%s_%s", orgId, taxsystem, skssq, skssz,zt,mainTableMap.get("templatetype"));
    }
}
