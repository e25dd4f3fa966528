/*
 * Subclasses supply only a model number and a bill list entity. The model number picks the declare
 * main table and the model id, and the bill entity drives the code rule service. getSbbId finds an
 * existing declaration by org, template type and period plus any subclass filter; getBillNumber
 * issues a number; getUniKey builds a string key from the same fields.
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
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 多表申报的申报表：按组织、模板类型与所属期在模型主表中找申报表，模板 id 由模型编码反查，
 * 编号取单据列表的编码规则（读出的编号已被占用时占用它再读一次）。
 */
public abstract class AbstractMultiDeclareReportService implements DeclareReportService {

    /** 模型编码（TSC001 申报、TSD001 底稿）。 */
    protected abstract String getModelNumber();

    /** 编号所属的单据列表。 */
    protected abstract String getBillEntity();

    @Override
    public Long getSbbId(Map<String, String> map) {
        // orgid must be numeric, and both period strings are parsed by DateUtils.stringToDate;
        // getSbbIdExtendFilter lets subclasses narrow the match.
        QFilter filter = new QFilter("org", QCP.equals, Long.valueOf(map.get("orgid")))
                .and("templatetype", QCP.equals, map.get("templatetype"))
                .and("skssqq", QCP.equals, DateUtils.stringToDate(map.get("skssqq")))
                .and("skssqz", QCP.equals, DateUtils.stringToDate(map.get("skssqz")))
                .and(getSbbIdExtendFilter(map));
        MultiTableEnumBase table = MultiTableEnumBase.getMultiTableByModelNumber(getModelNumber());
        // Null when the model number maps to no table or when no row matches.
        DynamicObject main = table == null ? null : QueryServiceHelper.queryOne(table.getDeclareMainTable(), "id", new QFilter[]{filter});
        return main == null ? null : main.getLong("id");
    }

    /** 找申报表时附加的条件，默认没有。 */
    protected QFilter getSbbIdExtendFilter(Map<String, String> params) {
        return null;
    }

    @Override
    public Long getModleId() {
        // Scans MODEL_MAP for a value equal to the model number, ignoring case, and returns its
        // key parsed as a long; 0 means no model matched.
        for (Map.Entry<String, String> entry : MultiTableEnumBase.MODEL_MAP.entrySet()) {
            if (getModelNumber().equalsIgnoreCase(entry.getValue())) {
                return Long.valueOf(entry.getKey());
            }
        }
        return 0L;
    }

    @Override
    public String getBillNumber(Date skssqq, Date skssqz, String org, Map<String, String> fmap) {
        ICodeRuleService codeRuleService = ServiceFactory.getService(ICodeRuleService.class);
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(getBillEntity());
        bill.set("org", org);
        bill.set("skssqq", skssqq);
        bill.set("skssqz", skssqz);
        // readNumber only reads a number. If that billno already exists, getNumber takes it and a
        // second read follows; there is one retry only, so the second number is returned without a
        // further existence check.
        String number = codeRuleService.readNumber(getBillEntity(), bill, null);
        if (QueryServiceHelper.exists(getBillEntity(), new QFilter[]{new QFilter("billno", QCP.equals, number)})) {
            codeRuleService.getNumber(getBillEntity(), bill, null);
            number = codeRuleService.readNumber(getBillEntity(), bill, null);
        }
        return number;
    }

    @Override
    public String getUniKey(Map<String, String> mainTableMap) {
        // Missing values print as "null". For org "100" and type "t" the key is
        // "100_<start>_<end>_t", with the period values inserted as given.
        return String.format("%s_%s_%s_%s", mainTableMap.get("org"), mainTableMap.get("skssqq"), mainTableMap.get("skssqz"),
                mainTableMap.get("templatetype"));
    }
}
