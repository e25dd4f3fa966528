package kd.taxc.bdtaxr.common.refactor.template;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;

/**
 * 读模板的表格 JSON（tpo_template.content_tag）：sheets -> 各页签 {name, index, visible, data.dataTable}，
 * dataTable 为 行号 -> 列号 -> {value}，值形如 ${实体#行次#字段} 的单元格绑定申报表字段。
 */
public class SpreadUtils {

    /** 页签标识 -> 页签 JSON（保持模板中的顺序）；空或无 sheets 时为空。 */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Map<String, LinkedHashMap> getTemplateSheetMapFromJsonString(String jsonString) {
        Map<String, LinkedHashMap> sheets = new LinkedHashMap<>();
        if (jsonString == null || jsonString.trim().isEmpty()) {
            return sheets;
        }
        JSONObject json = JSON.parseObject(jsonString, Feature.OrderedField);
        JSONObject sheetJson = json.getJSONObject("sheets");
        if (sheetJson != null) {
            for (String key : sheetJson.keySet()) {
                sheets.put(key, new LinkedHashMap(sheetJson.getJSONObject(key)));
            }
        }
        return sheets;
    }

    /** 一个页签的单元格，按行、列顺序；${...} 的单元格带上 cellKey。 */
    @SuppressWarnings("rawtypes")
    public static List<Cell> getCells(Map sheet) {
        List<Cell> cells = new ArrayList<>();
        Object data = sheet.get("data");
        JSONObject dataTable = data instanceof JSONObject ? ((JSONObject) data).getJSONObject("dataTable") : null;
        if (dataTable == null) {
            return cells;
        }
        List<Integer> rows = new ArrayList<>();
        dataTable.keySet().forEach(r -> rows.add(toInt(r)));
        rows.sort(null);
        for (Integer row : rows) {
            JSONObject cols = dataTable.getJSONObject(String.valueOf(row));
            if (cols == null) {
                continue;
            }
            List<Integer> colNums = new ArrayList<>();
            cols.keySet().forEach(c -> colNums.add(toInt(c)));
            colNums.sort(null);
            for (Integer col : colNums) {
                JSONObject cellJson = cols.getJSONObject(String.valueOf(col));
                Object value = cellJson == null ? null : cellJson.get("value");
                Cell cell = new Cell();
                cell.setRow(row);
                cell.setCol(col);
                if (value != null) {
                    String text = value.toString();
                    cell.setText(text);
                    cell.setCellKey(cellKeyOf(text));
                }
                cells.add(cell);
            }
        }
        return cells;
    }

    /** "${t#1#f}" -> "t#1#f"；不是字段绑定时为 null。 */
    public static String cellKeyOf(String text) {
        if (text != null && text.startsWith("${") && text.endsWith("}")) {
            String key = text.substring(2, text.length() - 1);
            return key.split("#").length == 3 ? key : null;
        }
        return null;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
