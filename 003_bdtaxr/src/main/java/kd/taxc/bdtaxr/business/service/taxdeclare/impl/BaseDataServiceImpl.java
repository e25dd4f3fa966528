/*
 * Fills display text for base-data cells into a show-data map. The two batch methods choose the
 * cells and their values and delegate to queryBaseDataById. That method parses the cell's
 * formulaName config, queries only the fields named in the display pattern for the stored id, and
 * writes the filled pattern under the cell id plus _text. Only showData is changed.
 */
package kd.taxc.bdtaxr.business.service.taxdeclare.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.service.taxdeclare.BaseDataService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.service.CacheFormulaService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * 基础资料单元格（单元格类型 5，formulaName 为 {"val": 基础资料实体, "text": 显示格式如 {number}-{name}}）：
 * 单元格存 id，显示名称放在 单元格_text。找不到的 id 显示为空。
 */
public class BaseDataServiceImpl implements BaseDataService {

    @Override
    public void queryBaseData(Map<String, String> showData, List<DynamicRowModel> dynRowList, DeclareRequestModel requestModel) {
        Map<String, FormulaVo> cellTypes = CacheFormulaService.getCellTypeFormulas(requestModel.getTemplateId(), dynRowList);
        for (Map.Entry<String, FormulaVo> cell : cellTypes.entrySet()) {
            // Values come from showData itself, so a cell missing from it gets no text.
            queryBaseDataById(cellTypes, cell.getKey(), showData.get(cell.getKey()), showData);
        }
    }

    @Override
    public void queryBaseDataMulti(Map<String, String> showData, Map<String, String> data, List<DynamicRowModel> dynRowList,
                                   String operation, Map<String, FormulaVo> celltypeFormulas) {
        if (celltypeFormulas == null) {
            return;
        }
        for (String cellId : celltypeFormulas.keySet()) {
            // A key present in showData wins even if its value is null; data is read only for keys
            // absent from showData.
            String value = showData.containsKey(cellId) ? showData.get(cellId) : data == null ? null : data.get(cellId);
            queryBaseDataById(celltypeFormulas, cellId, value, showData);
        }
    }

    @Override
    public void queryBaseDataById(Map<String, FormulaVo> celltypeFormulas, String cellId, String value, Map<String, String> showData) {
        FormulaVo vo = celltypeFormulas == null ? null : celltypeFormulas.get(cellId);
        // Skips unknown cells, cells whose type is not "5", and null or empty values, leaving any
        // existing _text entry as it was.
        if (vo == null || !"5".equals(vo.getCellType()) || value == null || value.isEmpty()) {
            return;
        }
        JSONObject config = config(vo.getFormulaName());
        if (config == null) {
            return;
        }
        String display = config.getString("text") == null ? "{name}" : config.getString("text");
        List<String> fields = fields(display);
        // Only all-digit values are looked up by id; a value such as 12a produces empty text
        // without a query.
        DynamicObject row = value.matches("\\d+") ? QueryServiceHelper.queryOne(config.getString("val"), String.join(",", fields),
                new QFilter[]{new QFilter("id", "=", Long.valueOf(value))}) : null;
        String text = "";
        if (row != null) {
            text = display;
            for (String field : fields) {
                // Example: a row with number 001 and name A turns {number}-{name} into 001-A; null
                // fields become empty.
                text = text.replace("{" + field + "}", row.get(field) == null ? "" : row.get(field).toString());
            }
        }
        // Written even when empty, so an id that is not found clears text left by an earlier
        // value.
        showData.put(cellId + "_text", text);
    }

    private static JSONObject config(String formulaName) {
        if (formulaName == null || formulaName.isEmpty()) {
            return null;
        }
        Object json = JSON.parse(formulaName);
        // An array contributes its first element; an empty array, or any JSON value that is
        // neither an array nor an object, gives no config.
        if (json instanceof JSONArray) {
            return ((JSONArray) json).isEmpty() ? null : ((JSONArray) json).getJSONObject(0);
        }
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    /** 显示格式中的 {字段}，如 {number}-{name} 给出 number、name。 */
    private static List<String> fields(String display) {
        List<String> fields = new ArrayList<>();
        // Example: {number}-{name} splits into "", "number}-" and "name}", giving number and name;
        // {} and repeated names are skipped.
        for (String part : display.split("\\{")) {
            int end = part.indexOf('}');
            if (end > 0 && !fields.contains(part.substring(0, end))) {
                fields.add(part.substring(0, end));
            }
        }
        return fields;
    }
}
