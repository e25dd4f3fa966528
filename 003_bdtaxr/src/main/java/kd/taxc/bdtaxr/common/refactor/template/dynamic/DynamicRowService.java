/*
 * Reads the dynamic-row settings from a template's spreadsheet JSON and maps cell keys onto them.
 * getDynRowConfig loads the template through TemplateUtils and extracts the dynamicRows array.
 * getDynRowSetList turns each entry into a model holding its entity#startRow number and start row.
 * getDynRowsOfData fills those models from a map of cell keys to values, while matchDyn finds the
 * model a key belongs to and getNewKey moves a key to another row.
 */
package kd.taxc.bdtaxr.common.refactor.template.dynamic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * 模板的动态行：模板表格 JSON 的 dynamicRows 列出各动态行
 * {dynRowNo: 实体#起始行, source: 取数实体, fields: {申报表字段: 取数字段}}。
 * 动态行的模板行是起始行，实际的第 i 行（从 0 起）行次为 起始行 + i。
 */
public class DynamicRowService {

    /** 动态行的配置（模板不存在或没有动态行时为空）。 */
    public static List<JSONObject> getDynRowConfig(Long templateId) {
        List<JSONObject> configs = new ArrayList<>();
        DynamicObject template = TemplateUtils.getTemplateObjectById(templateId);
        String content = template == null ? null : template.getString("content_tag");
        // A missing template or blank content gives an empty list instead of a parse error.
        if (content == null || content.trim().isEmpty()) {
            return configs;
        }
        JSONArray rows = JSON.parseObject(content).getJSONArray("dynamicRows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                configs.add(rows.getJSONObject(i));
            }
        }
        return configs;
    }

    /** 模板的动态行（没有行数据）。 */
    public static List<DynamicRowModel> getDynRowSetList(Long templateId) {
        List<DynamicRowModel> list = new ArrayList<>();
        for (JSONObject config : getDynRowConfig(templateId)) {
            String dynRowNo = config.getString("dynRowNo");
            DynamicRowModel model = new DynamicRowModel();
            model.setDynRowNo(dynRowNo);
            // dynRowNo must have the form entity#number; without a # or with a non-numeric second
            // part this line throws.
            model.setStartRow(Integer.valueOf(dynRowNo.split("#")[1]));
            list.add(model);
        }
        return list;
    }

    /** 模板的动态行，各行取自数据中该实体不小于起始行的连续行次（实体#行次#字段）。 */
    public static List<DynamicRowModel> getDynRowsOfData(Long templateId, Map<String, String> data) {
        List<DynamicRowModel> list = getDynRowSetList(templateId);
        for (DynamicRowModel model : list) {
            String entity = model.getDynRowNo().split("#")[0];
            List<Map<String, String>> rows = new ArrayList<>();
            // Rows are gathered upward from the start row until the first row number that has no
            // key, so a gap ends the list. With start 5 and keys in rows 5, 6 and 8, two rows are
            // returned. Each row scans the whole data map.
            for (int row = model.getStartRow(); ; row++) {
                Map<String, String> rowMap = new LinkedHashMap<>();
                // The trailing # keeps row 1 from also matching the keys of rows 10 and up.
                String prefix = entity + "#" + row + "#";
                data.forEach((k, v) -> {
                    if (k.startsWith(prefix)) {
                        rowMap.put(k, v);
                    }
                });
                if (rowMap.isEmpty()) {
                    break;
                }
                rows.add(rowMap);
            }
            model.setRowList(rows);
        }
        return list;
    }

    /** 模板的动态行编号。 */
    public static List<String> getDynRowNoList(Long templateId) {
        List<String> list = new ArrayList<>();
        for (DynamicRowModel model : getDynRowSetList(templateId)) {
            list.add(model.getDynRowNo());
        }
        return list;
    }

    /** 单元格所在的动态行：同一实体、行次为数字且不小于起始行；没有时为 null。 */
    public static DynamicRowModel matchDyn(List<DynamicRowModel> dynRowList, String key) {
        if (dynRowList == null || key == null) {
            return null;
        }
        String[] split = key.split("#");
        // Keys with fewer than three parts or a non-numeric row part never belong to a dynamic
        // row.
        if (split.length < 3 || !split[1].matches("\\d+")) {
            return null;
        }
        for (DynamicRowModel dyn : dynRowList) {
            // The first model of the same entity whose start row is at or below the key's row is
            // returned, so list order decides when an entity has several dynamic rows.
            if (dyn != null && dyn.getDynRowNo().split("#")[0].equals(split[0])
                    && Integer.parseInt(split[1]) >= dyn.getStartRow()) {
                return dyn;
            }
        }
        return null;
    }

    /** 换成另一行次的 key：实体#行次#字段。 */
    public static String getNewKey(String key, long rowNo) {
        String[] split = key.split("#");
        // The key's middle parts are replaced by the new row and its last part is kept: a#3#f with
        // row 7 gives a#7#f.
        return split[0] + "#" + rowNo + "#" + split[split.length - 1];
    }
}
