/*
 * Writes a comparison record for a draft id holding the accrued tax, the reported tax and reported
 * minus accrued. saveBusinessData rejects requests missing either period boundary, parses both
 * dates, and uses the DateUtils year check to pick the annual or the periodic result cells.
 * doSaveData then looks up the record by draftid, creating one with sseq 1 if none exists, and
 * sets the three amounts before a single save. saveTeeData does no work.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.DeclareReportSaveService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

import org.apache.commons.lang3.ObjectUtils;

public class GtcpUsaCitDeclareReportSaveImpl implements DeclareReportSaveService {
    private static Log logger = LogFactory.getLog(GtcpUsaCitDeclareReportSaveImpl.class);

    @Override
    public BaseResult saveTeeData(DeclareRequestModel requestModel, Map<String, String> treeData) {

        return null;
    }

    @Override
    public BaseResult saveBusinessData(Map<String, Object> requestParams, Map<String, Object> resultData) {

        // The cast requires a Long in the map; an Integer or String Id throws ClassCastException
        // before the date checks run.
        Long id = (Long) requestParams.get("Id");

        // Both skssqq and skssqz must be non-empty; otherwise the call fails without touching the
        // database.
        if (ObjectUtils.isEmpty(requestParams.get("skssqq")) || ObjectUtils.isEmpty(requestParams.get("skssqz"))) {
            return BaseResult.fail("save error");
        }
        //税款所属期起
        Date skssqq = DateUtils.stringToDate(requestParams.get("skssqq").toString());
        //税款所属期止
        Date skssqz = DateUtils.stringToDate(requestParams.get("skssqz").toString());
        // The year check decides which pair of result cells is read: true for the annual cells,
        // false for the period cells.
        boolean year = DateUtils.validDateRange("year", skssqq, skssqz);
        BigDecimal accrual = BigDecimal.ZERO;
        BigDecimal reporting = BigDecimal.ZERO;
        BigDecimal differences = BigDecimal.ZERO;
        // 说明是年报
        if (year) {
            // Annual accrual and reporting share the generalincome_net_tax_payable row and differ
            // only in column; an absent cell yields zero, and non-numeric text throws
            // NumberFormatException.
            accrual = ObjectUtils.isNotEmpty(resultData.get("generalincome_net_tax_payable#generalincome_rta_accrual")) ? new BigDecimal(resultData.get("generalincome_net_tax_payable#generalincome_rta_accrual").toString()) : BigDecimal.ZERO;
            reporting = ObjectUtils.isNotEmpty(resultData.get("generalincome_net_tax_payable#generalincome_rta_reporting")) ? new BigDecimal(resultData.get("generalincome_net_tax_payable#generalincome_rta_reporting").toString()) : BigDecimal.ZERO;
        } else {
            // For a non-annual span the accrual and reporting cells sit in separate rows, each
            // falling back to zero when empty.
            accrual = ObjectUtils.isNotEmpty(resultData.get("generalincome_amount_tobe_accrued#generalincome_rta_accrual")) ? new BigDecimal(resultData.get("generalincome_amount_tobe_accrued#generalincome_rta_accrual").toString()) : BigDecimal.ZERO;
            reporting = ObjectUtils.isNotEmpty(resultData.get("generalincome_amount_due_overp#generalincome_rta_reporting")) ? new BigDecimal(resultData.get("generalincome_amount_due_overp#generalincome_rta_reporting").toString()) : BigDecimal.ZERO;
        }

        //差异
        differences = reporting.subtract(accrual);
        logger.info("accrual", accrual);
        logger.info("reportingg", reporting);
        logger.info("differences", differences);
        //保存
        boolean doSaveData = doSaveData(id, accrual, reporting, differences);
        // A true result from doSaveData is the only path that returns ok.
        if (doSaveData) {
            logger.info("GtcpOverSeasCitDeclareReportSaveImpl save success");
            return BaseResult.ok();
        }
        return BaseResult.fail("save error");
    }

    /**
     * 保存
     */
    private boolean doSaveData(Long id, BigDecimal accrual, BigDecimal reporting, BigDecimal differences) {
        //先查保存（没有新增）
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("gtcp_compare_entry_info", "id,sseq,draftid,taxaccrual,declaretax,difference",
                new QFilter[]{new QFilter("draftid", "=", id)});
        // This object is discarded whenever a record for the draft id already exists.
        DynamicObject dynObject = BusinessDataServiceHelper.newDynamicObject("gtcp_compare_entry_info");
        // Only a newly created record gets sseq 1; an existing one keeps its id and sequence, so
        // saving the same draft twice overwrites its amounts instead of adding a record.
        if (ObjectUtils.isEmpty(dynamicObject)) {
            dynamicObject = dynObject;
            dynamicObject.set("sseq", 1);
        }
        dynamicObject.set("draftid", id);
        dynamicObject.set("taxaccrual", accrual);
        dynamicObject.set("declaretax", reporting);
        // Given accrual 50 and reporting 75, differences is 25; given reporting 30, it is -20.
        dynamicObject.set("difference", differences);
        Object[] save = SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        // Success requires that the save return exactly one element for the one object submitted.
        if (save.length == 1) {
            return true;
        }
        return false;
    }

}
