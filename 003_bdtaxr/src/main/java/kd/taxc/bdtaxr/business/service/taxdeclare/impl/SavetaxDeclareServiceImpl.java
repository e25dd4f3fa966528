/*
 * saveTaxDeclare builds one cell map from the page data and fills its gaps with entries returned
 * by DeclareService.createYbnsr. It then pins the declaration id, formats values against the
 * template metadata, and writes the tables, change history and remarks inside one required
 * transaction. normalize runs before any write, and saveHistory and saveRemarks follow mapToTable
 * in that order, so the history compares against values already in their stored form. saveRiskItem
 * is a separate entry point: it replaces the risk rows of one declaration and type with rows built
 * from check and scan results.
 */
package kd.taxc.bdtaxr.business.service.taxdeclare.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.service.taxdeclare.SavetaxDeclareService;
import kd.taxc.bdtaxr.common.db.DataSaveService;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.service.DeclareService;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * 保存申报表：页面上的全部值（数值去掉千分位、按字段小数位）写成申报表各表；
 * 改过的单元格记修改历史 tctb_declare_his {sbbid, cellid, oldvalue, newvalue, modifier, modifytime}，
 * 备注记 tctb_declare_remark {sbbid, cellid, remark}；都在一个事务中，任何一步失败都不留下改动。
 * 风险事项记 tctb_declare_risk {sbbid, type, source(check 校验公式 / tctrc 风险扫描), cellid, describe}。
 */
public class SavetaxDeclareServiceImpl implements SavetaxDeclareService {

    /**
     * Prefix of cell keys shaped as table#row#field, as in the row-1 billno and id keys below.
     */
    private static final String MAIN = YbnsrService.MAIN_TABLE;

    @Override
    public Map<String, String> saveTaxDeclare(String sbbId, Map<String, String> updateMap, Map<String, String> currMap,
                                              Map<String, String> remarkMap, DeclareRequestModel requestModel,
                                              DeclareResponseModel responseModel, Map<String, String> newData) {
        // Works on a copy, so the caller's maps are not modified. newData wins over currMap when
        // given, and at least one must be non-null because the HashMap copy constructor rejects
        // null.
        Map<String, String> data = new HashMap<>(newData != null ? newData : currMap);
        // sbbId must parse as a long; a non-numeric value throws NumberFormatException before
        // anything is written.
        requestModel.setId(Long.valueOf(sbbId));
        // The template id from the response takes precedence over the request's, and the chosen id
        // also drives the metadata lookup below.
        Long templateId = responseModel != null && responseModel.getTemplateId() != null ? responseModel.getTemplateId() : requestModel.getTemplateId();
        requestModel.setTemplateId(templateId);
        // Only when the request has no bill number is it taken from the main table's row-1 billno
        // cell, which may itself be absent and leave it null.
        if (requestModel.getBillNo() == null) {
            requestModel.setBillNo(data.get(MAIN + "#1#billno"));
        }
        // putIfAbsent keeps every value already on the page, so the returned entries only fill
        // keys the page did not supply.
        new DeclareService().createYbnsr(requestModel, true).forEach(data::putIfAbsent);
        // Written after the merge, so neither page data nor the returned entries can change the
        // declaration id being saved.
        data.put(MAIN + "#1#id", sbbId);
        Map<String, String> metaMap = responseModel != null && responseModel.getMetaDataMap() != null
                ? responseModel.getMetaDataMap() : TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId);
        // Runs before any write, so the tables and the history both receive the formatted values.
        normalize(data, metaMap, responseModel == null ? null : responseModel.getDynRowList());
        try (TXHandle h = TX.required()) {
            try {
                Map<String, Object> extra = new HashMap<>();
                extra.put("sbbid", sbbId);
                DataSaveService.mapToTable(MAIN, data, extra, metaMap);
                saveHistory(sbbId, updateMap, currMap, data);
                saveRemarks(sbbId, remarkMap);
            } catch (RuntimeException e) {
                // Marking rollback before rethrowing undoes the table, history and remark writes
                // when the handle closes; only RuntimeException is caught here.
                h.markRollback();
                throw e;
            }
        }
        // The returned map is the data as saved: formatted, with the pinned id and any added
        // entries, and without _text keys.
        return data;
    }

    @Override
    public void saveRiskItem(String sbbId, List<Map<String, String>> checkResultList, List<Map<String, String>> riskResultList, int type) {
        // A null id skips both the delete and the inserts, leaving existing risk rows untouched.
        if (sbbId == null) {
            return;
        }
        // Clearing this declaration's rows of this type first makes repeated calls replace risk
        // items rather than pile them up; rows of other types stay.
        DeleteServiceHelper.delete("tctb_declare_risk", new QFilter[]{new QFilter("sbbid", "=", Long.valueOf(sbbId)),
                new QFilter("type", "=", type)});
        // Check results map formulaKey to cellid and describe to describe, while scan results use
        // id and riskitem; either list may be null.
        saveRisks(sbbId, type, "check", checkResultList, "formulaKey", "describe");
        saveRisks(sbbId, type, "tctrc", riskResultList, "id", "riskitem");
    }

    private static void saveRisks(String sbbId, int type, String source, List<Map<String, String>> items, String cellKey, String describeKey) {
        if (items == null) {
            return;
        }
        for (Map<String, String> item : items) {
            // Each item is saved in its own call, and a key missing from the item stores null in
            // that column.
            DynamicObject risk = BusinessDataServiceHelper.newDynamicObject("tctb_declare_risk");
            risk.set("sbbid", Long.valueOf(sbbId));
            risk.set("type", type);
            risk.set("source", source);
            risk.set("cellid", item.get(cellKey));
            risk.set("describe", item.get(describeKey));
            SaveServiceHelper.save(new DynamicObject[]{risk});
        }
    }

    /** 数值单元格去掉千分位，按字段小数位存；_text 的显示值不存。 */
    private static void normalize(Map<String, String> data, Map<String, String> metaMap, List<DynamicRowModel> dynRowList) {
        // Field types keyed by cell key, derived from the template metadata.
        Map<String, EntityField> types = TemplateUtils.getAllEntity(metaMap);
        // Display-only _text keys are removed before the loop, so they are neither formatted nor
        // saved.
        data.keySet().removeIf(k -> k.endsWith("_text"));
        for (Map.Entry<String, String> cell : data.entrySet()) {
            EntityField field = types.get(cell.getKey());
            // Only keys with no direct field are tried against the dynamic rows; on a match the
            // key is rewritten with the block's start row to find the template field that types
            // it.
            DynamicRowModel dyn = field == null ? DynamicRowService.matchDyn(dynRowList, cell.getKey()) : null;
            if (dyn != null) {
                field = types.get(DynamicRowService.getNewKey(cell.getKey(), dyn.getStartRow()));
            }
            // Cells with no field or a null value stay as they are. Every other value loses all
            // its commas first, so "1,234.5" reaches dataFormatPreSave as "1234.5".
            if (field != null && cell.getValue() != null) {
                cell.setValue(TemplateUtils.dataFormatPreSave(cell.getValue().replace(",", ""), field));
            }
        }
    }

    private static void saveHistory(String sbbId, Map<String, String> updateMap, Map<String, String> currMap, Map<String, String> data) {
        if (updateMap == null) {
            return;
        }
        // Only the keys of updateMap are used and its values are ignored; the old value comes from
        // currMap and the new one from the formatted data.
        for (String cellId : updateMap.keySet()) {
            String oldValue = currMap == null ? null : currMap.get(cellId);
            String newValue = data.get(cellId);
            // Objects.equals treats two nulls as equal. Because data is already formatted, an old
            // "1" against a saved "1.00" still counts as a change and is recorded.
            if (!Objects.equals(oldValue, newValue)) {
                DynamicObject his = BusinessDataServiceHelper.newDynamicObject("tctb_declare_his");
                his.set("sbbid", sbbId);
                his.set("cellid", cellId);
                his.set("oldvalue", oldValue);
                his.set("newvalue", newValue);
                his.set("modifier", RequestContext.get().getCurrUserId());
                his.set("modifytime", new Date());
                SaveServiceHelper.save(new DynamicObject[]{his});
            }
        }
    }

    private static void saveRemarks(String sbbId, Map<String, String> remarkMap) {
        if (remarkMap == null) {
            return;
        }
        for (Map.Entry<String, String> remark : remarkMap.entrySet()) {
            // Deleting any remark for the same declaration and cell before inserting leaves
            // exactly one remark row per cell; a null remark value is still saved as a row.
            DeleteServiceHelper.delete("tctb_declare_remark", new QFilter[]{new QFilter("sbbid", "=", sbbId),
                    new QFilter("cellid", "=", remark.getKey())});
            DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("tctb_declare_remark");
            obj.set("sbbid", sbbId);
            obj.set("cellid", remark.getKey());
            obj.set("remark", remark.getValue());
            SaveServiceHelper.save(new DynamicObject[]{obj});
        }
    }
}
