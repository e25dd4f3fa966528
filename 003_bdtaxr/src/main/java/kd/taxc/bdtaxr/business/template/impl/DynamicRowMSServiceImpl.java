/*
 * Builds the cell maps of each dynamic row, keyed entity#row#field, and serialises the models to
 * JSON. getInitedDynData fills the template's configured models from rows already stored for a
 * report. getDynamicRowList builds models from configuration by querying a source entity with rule
 * parameters. getDynRowData merges such JSON back into one flat cell map. Row order comes from the
 * numeric ewblxh value, or from query order by id.
 */
package kd.taxc.bdtaxr.business.template.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.template.DynamicRowMSService;
import kd.taxc.bdtaxr.common.db.MapToTableUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * 动态行的行数据。取数时按动态行配置读取数实体：filter 为 取数字段 -> 参数名 的等值条件，
 * fields 为 申报表字段 -> 取数字段，按 id 顺序一条记录一行；读已存申报表时取该实体不小于起始行的各行。
 */
public class DynamicRowMSServiceImpl implements DynamicRowMSService {

    @Override
    public String getInitedDynData(Map<String, DynamicObjectCollection> tableMap, Long templateId) {
        List<DynamicRowModel> list = DynamicRowService.getDynRowSetList(templateId);
        for (DynamicRowModel model : list) {
            // The entity is the text of dynRowNo before the first #, e.g. "abc#5" gives "abc"; it
            // selects that entity's saved rows from tableMap.
            String entity = model.getDynRowNo().split("#")[0];
            List<DynamicObject> rows = new ArrayList<>();
            DynamicObjectCollection saved = tableMap == null ? null : tableMap.get(entity);
            if (saved != null) {
                for (DynamicObject row : saved) {
                    // Rows above the configured start row belong to the fixed part of the table
                    // and are left out. A missing or non-numeric ewblxh counts as 0, so such a row
                    // is kept only when the start row is 0 or less.
                    if (rowNo(row) >= model.getStartRow()) {
                        rows.add(row);
                    }
                }
            }
            // The sort is numeric, so row 10 follows row 9, which a text sort would not give.
            rows.sort(Comparator.comparingInt(DynamicRowMSServiceImpl::rowNo));
            List<Map<String, String>> rowList = new ArrayList<>();
            for (DynamicObject row : rows) {
                Map<String, String> rowMap = new LinkedHashMap<>();
                for (Map.Entry<String, Object> field : row.getValues().entrySet()) {
                    String text = MapToTableUtils.toText(field.getValue());
                    // Null values and the bookkeeping columns id, sbbid and ewblxh are left out.
                    // Each kept value is keyed by entity, numeric row and field, e.g.
                    // abc#12#amount.
                    if (text != null && !"id".equals(field.getKey()) && !"sbbid".equals(field.getKey()) && !"ewblxh".equals(field.getKey())) {
                        rowMap.put(entity + "#" + rowNo(row) + "#" + field.getKey(), text);
                    }
                }
                rowList.add(rowMap);
            }
            // The models from getDynRowSetList are changed in place before serialising. An entity
            // with no saved rows gets an empty row list.
            model.setRowList(rowList);
        }
        return JSON.toJSONString(list);
    }

    @Override
    public String getDynamicRowList(Long templateId, Map<String, Object> ruleParamMap) {
        List<DynamicRowModel> list = new ArrayList<>();
        for (JSONObject config : DynamicRowService.getDynRowConfig(templateId)) {
            String dynRowNo = config.getString("dynRowNo");
            String entity = dynRowNo.split("#")[0];
            // The second part of dynRowNo must be numeric. It is the row of the first generated
            // line, so query record i lands on row start + i.
            int start = Integer.parseInt(dynRowNo.split("#")[1]);
            List<Map<String, String>> rowList = new ArrayList<>();
            String source = config.getString("source");
            if (source != null) {
                List<QFilter> filters = new ArrayList<>();
                JSONObject filter = config.getJSONObject("filter");
                if (filter != null) {
                    for (String field : filter.keySet()) {
                        // Each filter entry maps a source field to a rule-parameter name. A
                        // missing parameter, or a null parameter map, passes null as the compared
                        // value.
                        Object value = ruleParamMap == null ? null : ruleParamMap.get(filter.getString(field));
                        filters.add(new QFilter(field, "=", value));
                    }
                }
                JSONObject fields = config.getJSONObject("fields");
                // Selects only the distinct source fields that the mapping reads; with no mapping
                // the select list is null.
                String selectFields = fields == null || fields.isEmpty() ? null
                        : fields.values().stream().map(String::valueOf).distinct().collect(Collectors.joining(","));
                int i = 0;
                for (DynamicObject src : QueryServiceHelper.query(source, selectFields, filters.toArray(new QFilter[0]), "id")) {
                    Map<String, String> rowMap = new LinkedHashMap<>();
                    for (String field : fields.keySet()) {
                        String text = MapToTableUtils.toText(src.get(fields.getString(field)));
                        // Null source values become empty strings, so every mapped cell exists in
                        // each generated row.
                        rowMap.put(entity + "#" + (start + i) + "#" + field, text == null ? "" : text);
                    }
                    rowList.add(rowMap);
                    i++;
                }
            }
            // A model is added for every configuration entry; one without a source gets an empty
            // row list.
            DynamicRowModel model = new DynamicRowModel();
            model.setDynRowNo(dynRowNo);
            model.setStartRow(start);
            model.setRowList(rowList);
            list.add(model);
        }
        return JSON.toJSONString(list);
    }

    /** 各动态行行数据合成的 单元格 -> 值。 */
    public Map<String, Object> getDynRowData(String dynRowListJson) {
        // A key repeated across rows or models keeps the value merged last. Models with a null row
        // list add nothing.
        Map<String, Object> data = new HashMap<>();
        for (DynamicRowModel model : JSON.parseArray(dynRowListJson, DynamicRowModel.class)) {
            if (model.getRowList() != null) {
                model.getRowList().forEach(data::putAll);
            }
        }
        return data;
    }

    /**
     * Returns 0 for a missing or non-numeric ewblxh, so neither the sort nor the start-row filter
     * throws on such rows.
     */
    private static int rowNo(DynamicObject row) {
        Object ewblxh = row.get("ewblxh");
        try {
            return ewblxh == null ? 0 : Integer.parseInt(ewblxh.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
