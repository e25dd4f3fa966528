/*
 * Validates and prepares the import of a declaration worksheet stored in tpo_declare_main_tsd.
 * validExcelData first requires an auxiliary ledger in billstatus C for the same tax org, exact
 * period and account set type. It then rejects the import if a worksheet already exists for that
 * org, template type, account set type and period. initImportData checks that the period is a
 * whole year or its first three quarters and derives the account set type from that period. For
 * the annual settlement type it also requires the deduction-method cell to hold one of the leaf
 * entry ids returned by getValueTccitBizdefId.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.DeclareReportImportService;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

import org.apache.commons.lang3.ObjectUtils;

public class DiscountsInfoDeclareReportImportServiceImpl implements DeclareReportImportService{

    private static Log logger = LogFactory.getLog(DiscountsInfoDeclareReportImportServiceImpl.class);


    private static final String MAINTABLE = "tpo_declare_main_tsd";

    /**
     * Keys into the flattened sheet map; each is a main-table field name prefixed with MAINTABLE
     * and #.
     */
    private String OrgNumKey = MAINTABLE +"#orgnumber";

    private String orgIdKey = MAINTABLE +"#org";

    private String accountSetTypeKey = MAINTABLE+"#accountsettype";

    private String skssqqKey = MAINTABLE +"#skssqq";

    private String skssqzKey = MAINTABLE +"#skssqz";

    private String templatetypeKey = MAINTABLE +"#templatetype";

    @Override
    public ValidDataResultVo validExcelData(Map<String, String> excelDataMap, DynamicObject templateContent) {
        // orgid must be a numeric string, because Long.valueOf throws on null or non-numeric input
        // before any query runs.
        String orgid = excelDataMap.get(orgIdKey);
        String orgNum = excelDataMap.get(OrgNumKey);
        String version = excelDataMap.get(accountSetTypeKey);
        String skssqq = excelDataMap.get(skssqqKey);
        String skssqz = excelDataMap.get(skssqzKey);
        String templatetype = excelDataMap.get(templatetypeKey);
        QFilter orgFilter = new QFilter("taxorg", "=", Long.valueOf(orgid));
        QFilter startDateFilter = new QFilter("startdate", "=", DateUtils.stringToDate(skssqq));
        QFilter endDateFilter = new QFilter("enddate", "=", DateUtils.stringToDate(skssqz));
        QFilter versionFilter = new QFilter("version", "=", version);
        QFilter statusFilter = new QFilter("billstatus", "=", "C");
        // The ledger must match the period boundaries and the version exactly and be in billstatus
        // C; a ledger for an overlapping but different period does not count.
        boolean exists = QueryServiceHelper.exists("rdesd_draft_main", new QFilter[]{orgFilter, startDateFilter, endDateFilter, versionFilter, statusFilter});
        // The org record is loaded before the existence check but is read only to build the
        // failure message.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("bastax_taxorg", "org", new QFilter[]{new QFilter("org", "=", Long.valueOf(orgid))});
        if (!exists){
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("%1$s %2$s %3$s辅助账未创建，请先编制辅助账", "DiscountsInfoDeclareReportImportServiceImpl_0", "taxc-bdtaxr", new Object[0]),
                    dynamicObject.getString("org.name"),
                    DateUtils.format(DateUtils.stringToDate(skssqq)),
                    DateUtils.format(DateUtils.stringToDate(skssqz))));
        }
        // The duplicate check runs only when the org number resolves to a tax org; a failed or
        // empty lookup skips it and validation succeeds.
        TaxResult<List<DynamicObject>> taxResult = TaxcOrgDataServiceHelper.queryTaxcOrgByOrgNum(Collections.singletonList(orgNum));
        if(ObjectUtils.isNotEmpty(taxResult) && taxResult.isSuccess() && ObjectUtils.isNotEmpty(taxResult.getData())){
            QFilter defaultQfilter = new QFilter("org","=", taxResult.getData().get(0).getLong("org.id"))
                    .and("templatetype","=", templatetype)
                    .and("accountsettype","=", version);
            DynamicObject obj = BusinessDataServiceHelper.loadSingle("tpo_declare_main_tsd", "id,org,billno", new QFilter[]{defaultQfilter
                    ,new QFilter("skssqq","=", DateUtils.stringToDate(skssqq)).and("skssqz","=", DateUtils.stringToDate(skssqz))});
            if(obj != null){
                return ValidDataResultVo.fail(String.format(ResManager.loadKDString("%1$s %2$s - %3$s 已存在底稿：%4$s", "DiscountsInfoDeclareReportImportServiceImpl_1", "taxc-bdtaxr", new Object[0]), obj.getString("org.name"), skssqq,skssqz, obj.getString("billno")));
            }
        }
        return ValidDataResultVo.success();
    }

    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        String skssqq = resultMap.get(skssqqKey);
        String skssqz = resultMap.get(skssqzKey);
        // Defaults to the annual settlement type hsqj and switches to dsyj only when the period
        // covers the first nine months of the year.
        String version = "hsqj";
        // validateDates throws before the version is derived, so the comparison below only ever
        // sees a whole-year or first-three-quarters period.
        validateDates(DateUtils.stringToDate(skssqq),DateUtils.stringToDate(skssqz));
        // Determine the version based on the tax period
        Date firstDate = DateUtils.getFirstDateOfYear(DateUtils.stringToDate(skssqq));
        // Adding 8 months to the first day of the year reaches the ninth month, whose last date is
        // the expected end of a first-three-quarters period.
        Date endDate = DateUtils.addMonth(firstDate, 8);
        endDate = DateUtils.getDayFirst(DateUtils.getLastDateOfMonth(endDate));
        if(DateUtils.format(DateUtils.stringToDate(skssqq)).equals(DateUtils.format(firstDate)) && DateUtils.format(DateUtils.stringToDate(skssqz)).equals(DateUtils.format(endDate))) {
            version = "dsyj";
        }
        resultMap.put(accountSetTypeKey, version);

        // For hsqj, the deduction-method cell must be non-empty, must not be 0, and must equal one
        // of the leaf ids. Because the conditions short-circuit, the leaf query runs only when the
        // first two checks pass.
        if("hsqj".equals(version) &&
                (kd.bos.dataentity.utils.ObjectUtils.isEmpty(resultMap.get("yhmxb_jjkcbljff#yhmxb_jczl")) || "0".equals(resultMap.get("yhmxb_jjkcbljff#yhmxb_jczl"))
                        || !this.getValueTccitBizdefId().contains(resultMap.get("yhmxb_jjkcbljff#yhmxb_jczl")))) {
            throw new KDBizException(ResManager.loadKDString("年段汇算清缴的“加计扣除比例及计算方法不可用”", "DiscountsInfoDeclareReportImportServiceImpl_2", "taxc-bdtaxr", new Object[0]));
        }
    }

    /**
     * Ids of the leaf entries of the bizdef, i.e. entries that are no other entry's parent.
     */
    private List<String> getValueTccitBizdefId() {
        // The bizdef id is fixed, so the leaf set always comes from that single definition. Parent
        // ids from the first query feed a not in condition on the filter used for the second
        // query. Ids are returned as strings so they compare directly with the sheet cell. An
        // empty result yields an empty list, and with it the hsqj check in initImportData always
        // fails.
        QFilter filter = new QFilter("bizdef", "=", 1642679715473184768L);
        DynamicObjectCollection objects = QueryServiceHelper.query("tpo_tccit_bizdef_entry", "id,parent", new QFilter[]{ filter });
        List<Long> parentIds = objects.stream().map(o -> o.getLong("parent")).collect(Collectors.toList());
        filter.and("id", "not in", parentIds);
        DynamicObjectCollection resultObjs = QueryServiceHelper.query("tpo_tccit_bizdef_entry", "id", new QFilter[]{ filter });
        if(!kd.bos.dataentity.utils.ObjectUtils.isEmpty(resultObjs)) {
            return resultObjs.stream().map(o -> o.getString("id")).collect(Collectors.toList());
        }
        return new ArrayList<>(1);
    }

    /**
     * Checks that the tax period is a whole year or the first three quarters of a year.
     */
    private void validateDates(Date skssqq,Date skssqz) {
        logger.info("skssqq:"+skssqq);
        logger.info("skssqz:"+skssqz);
        // 校验非空
        if(skssqq == null || skssqz == null || skssqq.compareTo(skssqz) > 0) {
            throw new KDBizException(ResManager.loadKDString("税款所属期填写错误！", "ImportReportPlugin_19", "taxc-bdtaxr-common", new Object[0]));
        }
        // 校验 skssqq 是否为某月的第一天

        Date firstDateOfMonth = DateUtils.getFirstDateOfMonth(skssqq);
        // The start must be exactly the first date of its month.
        if(skssqq.compareTo(firstDateOfMonth) != 0) {
            throw new KDBizException(ResManager.loadKDString("税款所属期填写错误！", "ImportReportPlugin_19", "taxc-bdtaxr-common", new Object[0]));
        }
        // Check the enumerated periods
        String[] types = {"year", "first_three_quarter"};
        boolean validDate = false;
        // Each listed period type is tried in turn, and validDate becomes true if any one matches;
        // the loop does not stop early.
        for (String type : types) {
            switch (type) {
                case "year":
                    // skssqq must be the first date of skssqz's year, and skssqz must format equal
                    // to the last date of skssqq's year, which ties both ends to the same calendar
                    // year.
                    Date firstDateOfYear = DateUtils.getFirstDateOfYear(skssqz);
                    Date lastDateOfYear = DateUtils.getLastDateOfYear(skssqq);
                    if (firstDateOfYear.compareTo(skssqq) == 0 && DateUtils.format(skssqz).equals(DateUtils.format(lastDateOfYear))) {
                        validDate = true;
                    }
                    break;
                case "first_three_quarter":
                    Date firstDate = DateUtils.getFirstDateOfYear(skssqq);
                    // Adding 8 months to the first date to reach the end date of the 9th month
                    Date endDate = DateUtils.addMonth(firstDate, 8);
                    endDate = DateUtils.getDayFirst(DateUtils.getLastDateOfMonth(endDate));
                    if (DateUtils.format(skssqq).equals(DateUtils.format(firstDate)) && DateUtils.format(skssqz).equals(DateUtils.format(endDate))) {
                        validDate = true;
                    }
                    break;
                default:
                    Date lastDateOfMonth = DateUtils.getLastDateOfMonth(skssqq);
                    if (DateUtils.format(skssqz).equals(DateUtils.format(lastDateOfMonth))) {
                        validDate = true;
                    }
                    break;
            }
        }

        if(!validDate) {
            throw new KDBizException(ResManager.loadKDString("税款所属期填写错误！", "ImportReportPlugin_19", "taxc-bdtaxr-common", new Object[0]));
        }
    }
}
