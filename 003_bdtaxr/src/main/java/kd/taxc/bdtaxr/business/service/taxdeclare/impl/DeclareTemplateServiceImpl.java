/*
 * Resolves a template through TemplateUtils and turns its content_tag spread JSON into a
 * TemplateVo. getTemplate hides the listed sheets, flags the rows and columns of hidden entities
 * and fields in each sheet's rowsVisible and columnsVisible maps, and attaches the dynamic rows.
 * dynamicRows collects each dynamic row's template cells with their formulas, then clones them
 * once per extra data row, rewriting row numbers.
 */
package kd.taxc.bdtaxr.business.service.taxdeclare.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.service.taxdeclare.DeclareTemplateService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.refactor.formula.db.QueryFormulaService;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.service.CacheFormulaService;
import kd.taxc.bdtaxr.common.refactor.template.SpreadUtils;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.vo.TemplateVo;
import kd.taxc.bdtaxr.formplugin.taxdeclare.vo.GetTemplateVo;

/**
 * 申报表模板：找模板，解析为页面展示的表格与动态行。
 * 隐藏的页签（名称或标识）不显示；隐藏行（实体）所在的行、隐藏列（字段）所在的列设为不可见。
 * 动态行模板是起始行的单元格（带公式），实际有几行就按行次复制几行。
 */
public class DeclareTemplateServiceImpl implements DeclareTemplateService {

    @Override
    public Long getTemplateId(String templateType, String orgId, Date startDate, Date endDate) {
        DynamicObject template = TemplateUtils.getTemplateObjectByConfig(templateType, orgId, startDate, endDate);
        // Returns null rather than 0 when no template matches.
        return template == null ? null : template.getLong("id");
    }

    @Override
    public TemplateVo getTemplate(GetTemplateVo getTemplateVo) {
        DeclareRequestModel request = getTemplateVo.getRequestModel();
        DeclareResponseModel response = getTemplateVo.getResponseModel();
        // The response's template id takes precedence over the request's whenever it is set.
        Long templateId = response != null && response.getTemplateId() != null ? response.getTemplateId() : request.getTemplateId();
        DynamicObject template = TemplateUtils.getTemplateObjectById(templateId);
        if (template == null) {
            return null;
        }
        // OrderedField keeps the key order of sheets and properties, so the JSON written back at
        // the end keeps the sheet order.
        JSONObject json = JSON.parseObject(template.getString("content_tag"), Feature.OrderedField);
        List<String> hideRows = new ArrayList<>(orEmpty(getTemplateVo.getHideRows()));
        // Keys from getHideModificationNotes join the hidden entities, so they hide whole rows in
        // the same way.
        hideRows.addAll(orEmpty(getTemplateVo.getHideModificationNotes()));
        JSONObject sheets = json.getJSONObject("sheets");
        if (sheets != null) {
            for (String key : sheets.keySet()) {
                JSONObject sheet = sheets.getJSONObject(key);
                // A sheet matches by key or by name; even a hidden sheet still has its rows and
                // columns processed below.
                if (orEmpty(getTemplateVo.getHideSheets()).contains(key) || orEmpty(getTemplateVo.getHideSheets()).contains(sheet.getString("name"))) {
                    sheet.put("visible", 0);
                }
                hide(sheet, hideRows, orEmpty(getTemplateVo.getHideCols()));
            }
        }
        TemplateVo vo = new TemplateVo();
        vo.setTemplateId(templateId);
        vo.setTemplateNumber(template.getString("number"));
        vo.setTemplateName(template.getString("name"));
        vo.setTemplate(json.toJSONString());
        vo.setDynamicRow(dynamicRows(templateId, response == null ? null : response.getDynRowList()));
        return vo;
    }

    @SuppressWarnings("unchecked")
    private static void hide(JSONObject sheet, List<String> hideEntities, List<String> hideFields) {
        if (hideEntities.isEmpty() && hideFields.isEmpty()) {
            return;
        }
        // Cells are read from a shallow copy of the sheet map, while the visibility flags are
        // written into the sheet itself.
        for (Cell cell : SpreadUtils.getCells(new LinkedHashMap<>(sheet))) {
            if (cell.getCellKey() == null) {
                continue;
            }
            // Part 0 of the key is checked against hidden entities and part 2 against hidden
            // fields. Example: key a#b#c with both a and c hidden marks both its row and its
            // column.
            String[] split = cell.getCellKey().split("#");
            if (hideEntities.contains(split[0])) {
                invisible(sheet, "rows", cell.getRow());
            }
            if (hideFields.contains(split[2])) {
                invisible(sheet, "columns", cell.getCol());
            }
        }
    }

    private static void invisible(JSONObject sheet, String kind, int index) {
        JSONObject items = sheet.getJSONObject(kind + "Visible");
        if (items == null) {
            items = new JSONObject(true);
            sheet.put(kind + "Visible", items);
        }
        // A repeated hit on the same row or column overwrites the same entry; a sheet without the
        // map gets a new ordered one.
        items.put(String.valueOf(index), false);
    }

    /** 动态行编号 -> 各行的单元格。 */
    private static Map<String, List<List<Cell>>> dynamicRows(Long templateId, List<DynamicRowModel> dataRows) {
        Map<String, List<List<Cell>>> result = new LinkedHashMap<>();
        List<DynamicRowModel> configs = DynamicRowService.getDynRowSetList(templateId);
        // No dynamic row settings gives an empty map, so the formula and cell queries are skipped.
        if (configs.isEmpty()) {
            return result;
        }
        Map<String, FormulaVo> formulas = new HashMap<>();
        for (FormulaVo f : QueryFormulaService.queryFormulas(String.valueOf(templateId), CacheFormulaService.CALCULATE)) {
            formulas.put(f.getFormulaKey(), f);
        }
        // Cell-type formulas are added after the calculate formulas, so a key present in both
        // keeps the cell-type formula.
        formulas.putAll(CacheFormulaService.getCellTypeFormulas(templateId, null));
        List<Cell> cells = TemplateUtils.getTemplateCells(templateId);
        for (DynamicRowModel config : configs) {
            String prefix = config.getDynRowNo() + "#";
            List<Cell> templateRow = new ArrayList<>();
            for (Cell cell : cells) {
                if (cell.getCellKey() != null && cell.getCellKey().startsWith(prefix)) {
                    // The formula is attached in place to the cell objects that getTemplateCells
                    // returned.
                    cell.setFormulaVo(formulas.get(cell.getCellKey()));
                    templateRow.add(cell);
                }
            }
            // The template row is always returned; copies are added only when the data holds two
            // or more rows. Example: 3 data rows give count 3, so copies for startRow+1 and
            // startRow+2 follow.
            int count = 1;
            DynamicRowModel data = DynamicRowService.matchDyn(dataRows, prefix + "x");
            if (data != null && data.getRowList() != null && data.getRowList().size() > 1) {
                count = data.getRowList().size();
            }
            List<List<Cell>> rows = new ArrayList<>();
            rows.add(templateRow);
            // Only #-wrapped row numbers change: with startRow 5 and i 2, #5# becomes #7# in the
            // key, the text and the formula key.
            String from = "#" + config.getStartRow() + "#";
            for (int i = 1; i < count; i++) {
                String to = "#" + (config.getStartRow() + i) + "#";
                List<Cell> row = new ArrayList<>();
                for (Cell c : templateRow) {
                    // The JSON round trip builds new Cell and FormulaVo objects, so renaming a
                    // copy leaves the template row unchanged.
                    Cell copy = JSON.parseObject(JSON.toJSONString(c), Cell.class);
                    copy.setCellKey(copy.getCellKey().replace(from, to));
                    copy.setText(copy.getText().replace(from, to));
                    if (copy.getFormulaVo() != null && copy.getFormulaVo().getFormulaKey() != null) {
                        copy.getFormulaVo().setFormulaKey(copy.getFormulaVo().getFormulaKey().replace(from, to));
                    }
                    row.add(copy);
                }
                rows.add(row);
            }
            // Keys follow the order of getDynRowSetList.
            result.put(config.getDynRowNo(), rows);
        }
        return result;
    }

    private static List<String> orEmpty(List<String> list) {
        // Null hide lists behave as empty ones.
        return list == null ? Collections.emptyList() : list;
    }
}
