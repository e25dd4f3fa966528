/*
 * Serves the tcvat_tsjs_draft_query draft: it finds an existing declaration in the TSD001 main
 * table by org, template type and period, returns the TSD001 model id, and reuses the caller's
 * bill number or generates one. No state is kept between calls.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.DeclareReportService;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

public class TsjsDraftDeclareReportServiceImpl implements DeclareReportService {

    @Override
    public Long getSbbId(Map<String, String> params) {

        // orgid must be present and numeric or Long.valueOf throws.
        Long orgId = Long.valueOf(params.get("orgid"));
        Date skssq = DateUtils.stringToDate(params.get("skssqq"));
        Date skssz = DateUtils.stringToDate(params.get("skssqz"));

        // Tax system is not part of this lookup, so only org, template type and the two period
        // dates decide the match.
        QFilter defaultQfilter = new QFilter("org", QCP.equals, orgId)
                .and("templatetype", QCP.equals, params.get("templatetype"))
                .and("skssqq", QCP.equals, skssq)
                .and("skssqz", QCP.equals, skssz);
        MultiTableEnumBase multiTableEnum = MultiTableEnumBase.getMultiTableByModelNumber(MultiTableEnumBase.TSD001.getModel());
        // A model number with no registered table returns null without querying.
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
            if (MultiTableEnumBase.TSD001.getModel().equalsIgnoreCase(entry.getValue())) {
                return Long.valueOf(entry.getKey());
            }
        }

        // 0 rather than null when no map entry carries the model number.
        return 0L;
    }

    @Override
    public String getBillNumber(Date startDate, Date endDate, String orgId, Map<String, String> businessParams) {
        String number = businessParams.get("billno");
        // Null, empty or whitespace-only billno triggers generation; any other value is returned
        // unchanged.
        if (StringUtils.isBlank(number)) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("tcvat_tsjs_draft_query");
            // The new object has no fields set; the org is passed to the helper separately.
            number = DeclareServiceHelper.generateSBBNo("tcvat_tsjs_draft_query", dynamicObject, orgId);
        }
        return number;
    }
}
