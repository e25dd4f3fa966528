/*
 * Saves the accrual-versus-declaration comparison for an overseas VAT working paper. It reads the
 * accrued and reported amounts from fixed cells, choosing the rows by whether the period is
 * annual, and upserts one gtcp_compare_entry_info record per paper id together with their
 * difference. saveTeeData just returns success.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.DeclareReportSaveService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 境外增值税计提与申报对比：计提额与申报额（年报取年度净应纳税额行，其余取待计提与应补退行）及差异
 * （申报 - 计提）写入 gtcp_compare_entry_info（按底稿 draftid 一条）。
 */
public class GtcpOverSeasDeclareReportSaveImpl implements DeclareReportSaveService {

    @Override
    public BaseResult saveTeeData(DeclareRequestModel requestModel, Map<String, String> treeData) {
        return BaseResult.ok();
    }

    @Override
    public BaseResult saveBusinessData(Map<String, Object> requestParams, Map<String, Object> resultData) {
        Object skssqq = requestParams.get("skssqq");
        Object skssqz = requestParams.get("skssqz");
        // Both period bounds are needed because they decide which rows are read. requestParams is
        // dereferenced above this check, so it must not be null.
        if (requestParams.get("Id") == null || skssqq == null || skssqz == null) {
            return BaseResult.fail("save error");
        }
        Long id = Long.valueOf(requestParams.get("Id").toString());
        Date start = DateUtils.stringToDate(skssqq.toString());
        Date end = DateUtils.stringToDate(skssqz.toString());
        // When validDateRange accepts the period as a "year" range, both amounts come from the net
        // tax payable row. Otherwise the accrual comes from the to-be-accrued row and the declared
        // amount from the amount-due row.
        boolean year = DateUtils.validDateRange("year", start, end);
        BigDecimal accrual = amount(resultData, year ? "vat_net_tax_payable#vat_rta_accrual" : "vat_amount_tobe_accrued#vat_rta_accrual");
        BigDecimal reporting = amount(resultData, year ? "vat_net_tax_payable#vat_rta_reporting" : "vat_amount_due_overp#vat_rta_reporting");
        DynamicObject compare = BusinessDataServiceHelper.loadSingle("gtcp_compare_entry_info", "id,sseq,draftid,taxaccrual,declaretax,difference",
                new QFilter[]{new QFilter("draftid", "=", id)});
        if (compare == null) {
            compare = BusinessDataServiceHelper.newDynamicObject("gtcp_compare_entry_info");
            // sseq is set only on creation, so an existing record keeps its sequence number.
            compare.set("sseq", 1);
        }
        compare.set("draftid", id);
        compare.set("taxaccrual", accrual);
        compare.set("declaretax", reporting);
        // The difference is declared minus accrued: accrued 100 and declared 120 store 20. A
        // missing cell counts as 0 on either side.
        compare.set("difference", reporting.subtract(accrual));
        SaveServiceHelper.save(new DynamicObject[]{compare});
        return BaseResult.ok();
    }

    private static BigDecimal amount(Map<String, Object> data, String key) {
        Object value = data.get(key);
        // A missing or blank value counts as zero. Other text goes straight to BigDecimal, so a
        // value with thousands separators throws NumberFormatException out of the save.
        return value == null || value.toString().trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.toString().trim());
    }
}
