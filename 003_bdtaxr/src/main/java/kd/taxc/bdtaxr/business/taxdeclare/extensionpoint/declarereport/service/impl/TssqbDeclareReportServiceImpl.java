/*
 * Serves the tcvat_tssqb_query record: getSbbId finds an existing declaration in the TSD001 main
 * table by org, template type and period, getModleId returns the TSD001 model id, and
 * getBillNumber reuses the caller's number or generates one. The main-query filter restricts
 * results to records linked to the given draft ids through the jzjtdraft field. No state is kept
 * between calls.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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

import org.apache.commons.collections4.CollectionUtils;

public class TssqbDeclareReportServiceImpl implements DeclareReportService {

    @Override
    public Long getSbbId(Map<String, String> params) {

        // orgid must be present and numeric or Long.valueOf throws.
        Long orgId = Long.valueOf(params.get("orgid"));
        Date skssq = DateUtils.stringToDate(params.get("skssqq"));
        Date skssz = DateUtils.stringToDate(params.get("skssqz"));

        QFilter defaultQfilter = new QFilter("org", QCP.equals, orgId)
                .and("templatetype", QCP.equals, params.get("templatetype"))
                .and("skssqq", QCP.equals, skssq)
                .and("skssqz", QCP.equals, skssz);
        MultiTableEnumBase multiTableEnum = MultiTableEnumBase.getMultiTableByModelNumber(MultiTableEnumBase.TSD001.getModel());
        if (multiTableEnum != null) {
            DynamicObject queryOne = QueryServiceHelper.queryOne(multiTableEnum.getDeclareMainTable(), "id", new QFilter[]{defaultQfilter});
            if (queryOne != null) {
                return queryOne.getLong("id");
            }
        }
        return null;
    }

    @Override
    public QFilter getDeclareMainQueryExtendFilter(Map<String, Object> extendParams) {

        // draftIds is read through toString as a comma-separated list, so both a string and any
        // object printing that way work.
        Object draftIds = extendParams.get("draftIds");
        if (draftIds != null) {

            // Example: "11,12" becomes [11, 12]; a blank token or one with spaces such as " 12"
            // throws NumberFormatException.
            List<Long> draftIdList = Stream.of(draftIds.toString()
                            .split(","))
                    .map(Long::new)
                    .collect(Collectors.toList());
            // Matches records whose jzjtdraft values include any given draft id and keeps only
            // their ids.
            List<Long> tssqbIds = QueryServiceHelper.query("tcvat_tssqb_query", "id", new QFilter[]{new QFilter("jzjtdraft.fbasedataid.id", QCP.in, draftIdList)}).stream().map(x -> x.getLong("id")).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(tssqbIds)) {
                return new QFilter("id", QCP.in, tssqbIds);
            }
        }

        // With no draft ids or no linked records, the main query is limited to rows with a null id
        // instead of being left unfiltered.
        return QFilter.isNull("id");
    }

    @Override
    public Long getModleId() {
        Map<String, String> modelMap = MultiTableEnumBase.MODEL_MAP;
        for (Map.Entry<String, String> entry : modelMap.entrySet()) {
            if (MultiTableEnumBase.TSD001.getModel().equalsIgnoreCase(entry.getValue())) {
                return Long.valueOf(entry.getKey());
            }
        }

        return 0L;
    }

    @Override
    public String getBillNumber(Date startDate, Date endDate, String orgId, Map<String, String> businessParams) {
        String number = businessParams.get("billno");
        // Null, empty or whitespace-only billno triggers generation; otherwise the caller's value
        // is kept.
        if (StringUtils.isBlank(number)) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("tcvat_tssqb_query");
            number = DeclareServiceHelper.generateSBBNo("tcvat_tssqb_query", dynamicObject, orgId);
        }
        return number;
    }
}
