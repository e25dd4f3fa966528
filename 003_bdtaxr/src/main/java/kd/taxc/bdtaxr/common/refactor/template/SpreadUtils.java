/*
 * Reads a template's spreadsheet JSON with fastjson. getTemplateSheetMapFromJsonString splits the
 * document into per-sheet maps in document order. getCells, isSheetInvisible, parseColumns and
 * getSpanCell read those sheet maps, while parseStyles and parseCellStyle resolve styles from the
 * top-level document or from inline style text. Cells come out in numeric row, then column, order,
 * and a cell whose text is a three-part ${...} binding also carries its key. No state is kept
 * between calls.
 */
package kd.taxc.bdtaxr.common.refactor.template;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.domain.Style;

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
        // OrderedField keeps sheet keys in document order, and the LinkedHashMap copies below
        // preserve it.
        JSONObject json = JSON.parseObject(jsonString, Feature.OrderedField);
        JSONObject sheetJson = json.getJSONObject("sheets");
        if (sheetJson != null) {
            for (String key : sheetJson.keySet()) {
                // Only the top level is copied; its values remain the parsed JSON nodes, which is
                // why getCells can test data as a JSONObject.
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
        // No cells are returned when data is missing, is not an object, or has no dataTable.
        JSONObject dataTable = data instanceof JSONObject ? ((JSONObject) data).getJSONObject("dataTable") : null;
        if (dataTable == null) {
            return cells;
        }
        List<Integer> rows = new ArrayList<>();
        // Keys are sorted as integers, so row "10" follows "9" rather than "1". A non-numeric key
        // becomes 0 through toInt, so row "0" is read in its place, or nothing when there is none.
        dataTable.keySet().forEach(r -> rows.add(toInt(r)));
        rows.sort(null);
        for (Integer row : rows) {
            JSONObject cols = dataTable.getJSONObject(String.valueOf(row));
            // A row number with no column object is skipped.
            if (cols == null) {
                continue;
            }
            List<Integer> colNums = new ArrayList<>();
            cols.keySet().forEach(c -> colNums.add(toInt(c)));
            colNums.sort(null);
            for (Integer col : colNums) {
                JSONObject cellJson = cols.getJSONObject(String.valueOf(col));
                // A column entry with no value still yields a Cell with its row and column but no
                // text or key, so blank cells keep their positions.
                Object value = cellJson == null ? null : cellJson.get("value");
                Cell cell = new Cell();
                cell.setRow(row);
                cell.setCol(col);
                if (value != null) {
                    String text = value.toString();
                    cell.setText(text);
                    // cellKey stays null for text that is not a three-part binding.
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
            // Only three-part keys count here; "${main#amt}" gives null, although
            // TemplateShowUtils.queryTemplateField also accepts two-part keys.
            return key.split("#").length == 3 ? key : null;
        }
        return null;
    }

    // 页签另有 spans（合并 {row, col, rowCount, colCount}）与 columns（列宽 {size}）；单元格的 style 为
    // 顶层 namedStyles 中的名称或样式本身 {hAlign, vAlign, formatter}。

    /** 页签是否隐藏：visible 为 0 或 false。 */
    @SuppressWarnings("rawtypes")
    public static boolean isSheetInvisible(Map.Entry<String, LinkedHashMap> sheet) {
        Object visible = sheet.getValue().get("visible");
        // Accepts numeric 0, text "0" and "false" in any letter case; a missing flag or any other
        // value means the sheet is shown.
        return visible != null && ("0".equals(visible.toString()) || "false".equalsIgnoreCase(visible.toString()));
    }

    /** 模板的命名样式（namedStyles），按名称。 */
    public static Map<String, Style> parseStyles(JSONObject template) {
        Map<String, Style> styles = new LinkedHashMap<>();
        // A null template or one without namedStyles gives an empty map.
        JSONArray named = template == null ? null : template.getJSONArray("namedStyles");
        if (named != null) {
            for (int i = 0; i < named.size(); i++) {
                JSONObject json = named.getJSONObject(i);
                Style style = toStyle(json);
                // A later style with the same name replaces the earlier one; a style with no name
                // is stored under the null key.
                styles.put(json.getString("name"), style);
            }
        }
        return styles;
    }

    /** 单元格的样式：style 为命名样式的名称时取该样式，为样式 JSON 时按它；没有时不设。 */
    public static void parseCellStyle(Map<String, Style> styleMap, Cell cell, String style) {
        if (style == null || style.trim().isEmpty()) {
            return;
        }
        // A known name takes priority over inline JSON; text that is neither a known name nor
        // starts with "{" leaves the cell's style as it was.
        if (styleMap != null && styleMap.containsKey(style)) {
            cell.setStyle(styleMap.get(style));
        } else if (style.trim().startsWith("{")) {
            cell.setStyle(toStyle(JSON.parseObject(style)));
        }
    }

    private static Style toStyle(JSONObject json) {
        Style style = new Style();
        style.setName(json.getString("name"));
        // hAlign and vAlign stay null when absent, because getInteger returns null for a missing
        // key.
        style.sethAlign(json.getInteger("hAlign"));
        style.setvAlign(json.getInteger("vAlign"));
        style.setFormatter(json.getString("formatter"));
        return style;
    }

    /** 页签 columns 的列宽（size），没有 size 的列取 defaultWidth；没有 columns 时为空。 */
    @SuppressWarnings("rawtypes")
    public static List<Integer> parseColumns(Map.Entry<String, LinkedHashMap> sheet, int defaultWidth) {
        List<Integer> widths = new ArrayList<>();
        Object columns = sheet.getValue().get("columns");
        if (columns instanceof JSONArray) {
            for (Object column : (JSONArray) columns) {
                Integer size = column instanceof JSONObject ? ((JSONObject) column).getInteger("size") : null;
                // Each column entry yields exactly one width, so list positions match column
                // positions; columns [{size:80},{}] with default 60 give [80, 60].
                widths.add(size == null ? defaultWidth : size);
            }
        }
        return widths;
    }

    /** 单元格文本：富文本 {richText: [{text}]} 取各段文字相连，其余取其字符串。 */
    public static void handleCellRichText(Object value, Cell cell) {
        // Parts are joined only when richText is an array; parts without text are skipped, so
        // [{text:"A"},{},{text:"B"}] gives "AB". Any other object, including a JSONObject without
        // richText, is stored through toString.
        if (value instanceof JSONObject && ((JSONObject) value).get("richText") instanceof JSONArray) {
            StringBuilder text = new StringBuilder();
            for (Object part : ((JSONObject) value).getJSONArray("richText")) {
                if (part instanceof JSONObject && ((JSONObject) part).getString("text") != null) {
                    text.append(((JSONObject) part).getString("text"));
                }
            }
            cell.setText(text.toString());
        } else {
            cell.setText(value == null ? null : value.toString());
        }
    }

    /** 页签的合并单元格（spans）。 */
    @SuppressWarnings("rawtypes")
    public static List<Cell> getSpanCell(Map.Entry<String, LinkedHashMap> sheet) {
        List<Cell> spans = new ArrayList<>();
        Object value = sheet.getValue().get("spans");
        if (value instanceof JSONArray) {
            for (Object span : (JSONArray) value) {
                JSONObject json = (JSONObject) span;
                Cell cell = new Cell();
                cell.setRow(json.getIntValue("row"));
                cell.setCol(json.getIntValue("col"));
                // A missing row or col reads as 0 through getIntValue, and missing counts default
                // to 1, so {row:2,col:1} describes a single cell.
                cell.setRowCount(json.getInteger("rowCount") == null ? 1 : json.getIntValue("rowCount"));
                cell.setColCount(json.getInteger("colCount") == null ? 1 : json.getIntValue("colCount"));
                spans.add(cell);
            }
        }
        return spans;
    }

    /**
     * Used for dataTable keys only; text that is not an integer maps to 0.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
