/*
 * Validates the import of a worksheet into tpo_declare_main_tsd before any data is written.
 * validExcelData requires a billstatus C record of template type hnte_fzzhz in the same table for
 * the org and the exact period. It then fails if a record of the imported template type already
 * exists for the same period and for the org resolved from the org number. Unlike
 * DiscountsInfoDeclareReportImportServiceImpl, neither query involves an account set type.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.impl;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.DeclareReportImportService;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

import org.apache.commons.lang3.ObjectUtils;

public class GxYhmxbReportImportServiceImpl implements DeclareReportImportService {
    private static final String MAINTABLE = "tpo_declare_main_tsd";
    private static final String OrgNumKey = MAINTABLE + "#orgnumber";
    private static final String orgIdKey = MAINTABLE + "#org";
    private static final String skssqqKey = MAINTABLE + "#skssqq";
    private static final String skssqzKey = MAINTABLE + "#skssqz";
    private static final String templatetypeKey = MAINTABLE + "#templatetype";

    @Override
    public ValidDataResultVo validExcelData(Map<String, String> excelDataMap, DynamicObject templateContent) {
        String orgid = excelDataMap.get(orgIdKey);
        String orgNum = excelDataMap.get(OrgNumKey);
        String skssqq = excelDataMap.get(skssqqKey);
        String skssqz = excelDataMap.get(skssqzKey);
        String templatetype = excelDataMap.get(templatetypeKey);

        // The auxiliary ledger is looked up in the same main table and told apart by the fixed
        // template type hnte_fzzhz; orgid must be numeric or Long.valueOf throws.
        QFilter fzzFilter = new QFilter("org", "=", Long.valueOf(orgid))
                         .and("skssqq", "=", DateUtils.stringToDate(skssqq))
                         .and("skssqz", "=", DateUtils.stringToDate(skssqz))
                         .and("billstatus", "=", "C")
                         .and("templatetype", "=", "hnte_fzzhz");

        boolean exists = QueryServiceHelper.exists(MAINTABLE, fzzFilter.toArray());
        // Loaded only to supply the org name for the failure message.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("bastax_taxorg", "org", new QFilter[]{new QFilter("org", "=", Long.valueOf(orgid))});
        if (!exists) {
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("%1$s %2$s %3$s辅助账未创建，请先编制辅助账", "DiscountsInfoDeclareReportImportServiceImpl_0", "taxc-bdtaxr", new Object[0]), dynamicObject.getString("org.name"), DateUtils.format(DateUtils.stringToDate(skssqq)), DateUtils.format(DateUtils.stringToDate(skssqz))));
        }

        // When the org number does not resolve to a tax org, the duplicate check is skipped and
        // validation succeeds.
        TaxResult<List<DynamicObject>> taxResult = TaxcOrgDataServiceHelper.queryTaxcOrgByOrgNum(Collections.singletonList(orgNum));

        if (ObjectUtils.isNotEmpty(taxResult) && taxResult.isSuccess() && ObjectUtils.isNotEmpty(taxResult.getData())) {
            QFilter yhxmFilter = new QFilter("org", "=", taxResult.getData().get(0).getLong("org.id"))
                    .and("templatetype", "=", templatetype)
                    .and("skssqq", "=", DateUtils.stringToDate(skssqq))
                    .and("skssqz", "=", DateUtils.stringToDate(skssqz));

            DynamicObject obj = BusinessDataServiceHelper.loadSingle(MAINTABLE, "id,org,billno", yhxmFilter.toArray());
            // An existing record with the same org, template type and period blocks the import,
            // and its billno is reported in the message.
            if (obj != null) {
                return ValidDataResultVo.fail(String.format(ResManager.loadKDString("%1$s %2$s - %3$s 已存在底稿：%4$s", "DiscountsInfoDeclareReportImportServiceImpl_1", "taxc-bdtaxr", new Object[0]), obj.getString("org.name"), skssqq, skssqz, obj.getString("billno")));
            }
        }

        return ValidDataResultVo.success();
    }

}
