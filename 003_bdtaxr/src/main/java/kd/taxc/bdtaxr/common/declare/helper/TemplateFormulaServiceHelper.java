/*
 * Derives, from a template's cell keys, which entities and which rows the template binds. Both
 * derived maps come from getTemplateKeys and keep the order in which the cells are returned.
 */
package kd.taxc.bdtaxr.common.declare.helper;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;

/**
 * 模板绑定的申报表字段：模板单元格 ${实体#行次#字段} 中出现的实体、行与单元格 key。
 */
public class TemplateFormulaServiceHelper {

    /** 模板用到的实体（实体标识 -> 实体标识），按在模板中出现的顺序；模板不存在时为空。 */
    public static Map<String, String> getMetaDataListByTmpId(Long templateId) {
        Map<String, String> metaMap = new LinkedHashMap<>();
        // templateId is unboxed to long here, so a null id throws NullPointerException.
        for (String key : getTemplateKeys(templateId).keySet()) {
            String entity = key.split("#")[0];
            metaMap.put(entity, entity);
        }
        return metaMap;
    }

    /** 实体 -> 模板中出现的行前缀（实体#行次#）。 */
    public static Map<String, Set<String>> getMetadataRowList(Long templateId) {
        Map<String, Set<String>> rows = new LinkedHashMap<>();
        for (String key : getTemplateKeys(templateId).keySet()) {
            String[] split = key.split("#");
            // Keys need at least two #-separated parts. For example, tcvat_x#3#je adds tcvat_x#3#
            // under tcvat_x, and repeated rows collapse into one entry in the set.
            rows.computeIfAbsent(split[0], k -> new LinkedHashSet<>()).add(split[0] + "#" + split[1] + "#");
        }
        return rows;
    }

    /** 模板中全部单元格 key（key -> key）。 */
    public static Map<String, String> getTemplateKeys(long templateId) {
        Map<String, String> keys = new LinkedHashMap<>();
        for (Cell cell : TemplateUtils.getTemplateCells(templateId)) {
            // Cells without a key are not bound to any field and are skipped.
            if (cell.getCellKey() != null) {
                keys.put(cell.getCellKey(), cell.getCellKey());
            }
        }
        return keys;
    }
}
