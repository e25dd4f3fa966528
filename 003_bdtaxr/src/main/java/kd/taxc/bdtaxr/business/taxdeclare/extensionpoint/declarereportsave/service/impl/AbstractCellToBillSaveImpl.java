/*
 * Template for saves that copy report cells into one business bill per report. saveBusinessData
 * looks up the bill by the report id, fills in organisation, period, bill number and the
 * subclass's field-to-cell amounts, then saves it. Subclasses only name the bill entity and the
 * mapping; saveTeeData just returns success.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl;

import java.math.BigDecimal;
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
 * 申报表保存后，把申报表的金额单元格写到对应的业务单据：按 sbbid（申报表 id）找单据，没有时新建，
 * 带上组织、所属期与申报表主表的编号（主表#billno）；金额单元格缺少时按 0，不是数值时不保存并返回失败。没有树。
 */
public abstract class AbstractCellToBillSaveImpl implements DeclareReportSaveService {

    /** 业务单据实体。 */
    protected abstract String getBillEntity();

    /** 单据字段 -> 申报表单元格。 */
    protected abstract Map<String, String> getFieldCells();

    @Override
    public BaseResult saveTeeData(DeclareRequestModel requestModel, Map<String, String> treeData) {
        return BaseResult.ok();
    }

    @Override
    public BaseResult saveBusinessData(Map<String, Object> requestParams, Map<String, Object> resultData) {
        // Id is the report id and serves as the lookup key, so without it the call fails before
        // anything is read or written.
        if (requestParams == null || requestParams.get("Id") == null || resultData == null) {
            return BaseResult.fail("Illigal params!");
        }
        Long sbbid = Long.valueOf(requestParams.get("Id").toString());
        // Loading by sbbid makes a second save of the same report update its bill instead of
        // adding another. sbbid is written only when a bill is created.
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(getBillEntity(), null, new QFilter[]{new QFilter("sbbid", "=", sbbid)});
        if (bill == null) {
            bill = BusinessDataServiceHelper.newDynamicObject(getBillEntity());
            bill.set("sbbid", sbbid);
        }
        bill.set("org", requestParams.get("orgId"));
        bill.set("skssqq", DateUtils.stringToDate(String.valueOf(requestParams.get("skssqq"))));
        bill.set("skssqz", DateUtils.stringToDate(String.valueOf(requestParams.get("skssqz"))));
        for (Map.Entry<String, Object> cell : resultData.entrySet()) {
            // Only a two-part key ending in #billno qualifies, e.g. "main#billno"; three-part cell
            // keys such as "main#1#billno" are skipped. If several keys qualify, the last one
            // iterated wins.
            if (cell.getKey().split("#").length == 2 && cell.getKey().endsWith("#billno") && cell.getValue() != null) {
                bill.set("billno", cell.getValue());
            }
        }
        for (Map.Entry<String, String> field : getFieldCells().entrySet()) {
            Object value = resultData.get(field.getValue());
            // A missing or blank cell becomes "0" and commas are removed, so "1,234.50" is stored
            // as 1234.50.
            String text = value == null || value.toString().trim().isEmpty() ? "0" : value.toString().trim().replace(",", "");
            try {
                bill.set(field.getKey(), new BigDecimal(text));
            } catch (NumberFormatException e) {
                // Returns before the save call, so none of the values set on the bill so far are
                // stored.
                return BaseResult.fail(String.format("单元格%s的值“%s”不是数值", field.getValue(), value));
            }
        }
        SaveServiceHelper.save(new DynamicObject[]{bill});
        // The result carries the saved bill's primary key.
        return BaseResult.ok(bill.getPkValue());
    }
}
