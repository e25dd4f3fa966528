/*
 * Writes a flat cell map into the report's tables. mapToTable first groups cells by entity and
 * row, skipping malformed keys, _text fields and entities outside the main table and metaMap. It
 * then resolves the report id and upserts the main-table record from row 1. For each other entity
 * in metaMap it deletes the report's rows and inserts one row per row number. Numeric fields are
 * parsed in set, which stops the save with a KDBizException on bad text.
 */
package kd.taxc.bdtaxr.common.db;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;

/**
 * 把单元格值（实体#行次#字段 -> 值）写成申报表各表：主表一条（id 为申报表 id），
 * 其余实体每个行次一行（sbbid、ewblxh 与字段），原有的行先删除。
 */
public class DataSaveService {

    /**
     * @param mainTable 主表实体（tcvat_nsrxx）
     * @param data      单元格值；主表#1#id 为申报表 id，没有时取 extra 的 sbbid，再没有时新生成
     * @param extra     附加值：sbbid
     * @param metaMap   模板用到的实体
     * @return 写入的各表行
     */
    public static Map<String, DynamicObjectCollection> mapToTable(String mainTable, Map<String, String> data,
                                                                   Map<String, ?> extra, Map<String, String> metaMap) {
        Map<String, Map<String, Map<String, String>>> tables = new LinkedHashMap<>();
        for (Map.Entry<String, String> cell : data.entrySet()) {
            String[] split = cell.getKey().split("#");
            // Only keys with exactly three parts count, e.g. "ent#3#amount". Display fields ending
            // in _text, and entities that are neither the main table nor in metaMap, are ignored.
            if (split.length != 3 || split[2].endsWith("_text")
                    || !(mainTable.equals(split[0]) || metaMap != null && metaMap.containsKey(split[0]))) {
                continue;
            }
            tables.computeIfAbsent(split[0], k -> new LinkedHashMap<>())
                    .computeIfAbsent(split[1], k -> new LinkedHashMap<>()).put(split[2], cell.getValue());
        }
        // The id is resolved before any write, so the main record and every sub-table row share
        // one sbbid.
        Long sbbid = sbbid(mainTable, data, extra);
        Map<String, DynamicObjectCollection> saved = new LinkedHashMap<>();

        DynamicObject main = BusinessDataServiceHelper.loadSingle(sbbid, mainTable);
        if (main == null) {
            main = BusinessDataServiceHelper.newDynamicObject(mainTable);
            main.set("id", sbbid);
        }
        // Only row 1 of the main table is used. Its id cell is skipped because the key was already
        // set above.
        Map<String, String> mainValues = tables.getOrDefault(mainTable, new LinkedHashMap<>()).getOrDefault("1", new LinkedHashMap<>());
        for (Map.Entry<String, String> field : mainValues.entrySet()) {
            if (!"id".equals(field.getKey())) {
                set(main, mainTable, "1", field.getKey(), field.getValue());
            }
        }
        SaveServiceHelper.save(new DynamicObject[]{main});
        saved.put(mainTable, collection(main));

        if (metaMap != null) {
            for (String entity : metaMap.keySet()) {
                if (mainTable.equals(entity)) {
                    continue;
                }
                // The report's existing rows are deleted before inserting, so a row missing from
                // data disappears instead of keeping old values. An entity in metaMap with no
                // cells ends with no rows.
                DeleteServiceHelper.delete(entity, new QFilter[]{new QFilter("sbbid", "=", sbbid)});
                DynamicObjectCollection rows = new DynamicObjectCollection();
                MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
                // compareRows orders rows numerically, so rows "10" and "2" are written as 2 then
                // 10.
                Map<String, Map<String, String>> byRow = new TreeMap<>(DataSaveService::compareRows);
                byRow.putAll(tables.getOrDefault(entity, new LinkedHashMap<>()));
                for (Map.Entry<String, Map<String, String>> row : byRow.entrySet()) {
                    DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
                    obj.set("sbbid", sbbid);
                    obj.set("ewblxh", row.getKey());
                    for (Map.Entry<String, String> field : row.getValue().entrySet()) {
                        String name = field.getKey();
                        // A field is written only if the entity declares it. When the entity's
                        // property list is empty, every field is tried.
                        boolean declared = type.getPropertyList().isEmpty() || type.getProperty(name) != null;
                        if (declared && !"id".equals(name) && !"sbbid".equals(name) && !"ewblxh".equals(name)) {
                            set(obj, entity, row.getKey(), name, field.getValue());
                        }
                    }
                    rows.add(obj);
                }
                // An entity without rows skips the save but still appears in the result with an
                // empty collection.
                if (!rows.isEmpty()) {
                    SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
                }
                saved.put(entity, rows);
            }
        }
        return saved;
    }

    /** 按模板写申报表（导入用）：实体取自模板。 */
    public static Map<String, DynamicObjectCollection> mapToTableOld(Long templateId, Map<String, String> data) {
        // Uses tcvat_nsrxx as the main table with no extra values, so the report id comes from the
        // data or is newly generated.
        return mapToTable("tcvat_nsrxx", data, new LinkedHashMap<>(), TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId));
    }

    /** 行次按数值排序，不是数字的排在后面。 */
    private static int compareRows(String a, String b) {
        boolean na = a.matches("\\d+");
        boolean nb = b.matches("\\d+");
        // Numeric rows come first in numeric order, e.g. "9" before "10", and non-numeric rows
        // follow in text order. A numeric row must fit in a long, or Long.parseLong throws.
        return na && nb ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : na ? -1 : nb ? 1 : a.compareTo(b);
    }

    private static Long sbbid(String mainTable, Map<String, String> data, Map<String, ?> extra) {
        String id = data.get(mainTable + "#1#id");
        // An empty id in data falls back to sbbid from extra. A new id is generated only when both
        // are missing.
        if ((id == null || id.isEmpty()) && extra != null && extra.get("sbbid") != null) {
            id = extra.get("sbbid").toString();
        }
        // A non-numeric id throws NumberFormatException from Long.valueOf.
        return id == null || id.isEmpty() ? DBServiceHelper.genLongIds(mainTable, 1)[0] : Long.valueOf(id);
    }

    /** 数值字段的值须是数字（空值按 0）。 */
    private static void set(DynamicObject obj, String entity, String row, String field, String value) {
        DynamicProperty p = obj.getDataEntityType().getProperty(field);
        // Only decimal, integer and long properties are parsed. Other kinds, and fields the entity
        // does not declare, receive the raw text.
        if (p != null && ("decimal".equals(p.getKind()) || "integer".equals(p.getKind()) || "long".equals(p.getKind()))) {
            if (value == null || value.trim().isEmpty()) {
                value = "0";
            }
            BigDecimal number;
            try {
                number = new BigDecimal(value.trim());
            } catch (NumberFormatException e) {
                throw new KDBizException(String.format(ResManager.loadKDString("单元格%1$s的值“%2$s”不是数值。", "DataSaveService_0",
                        "taxc-bdtaxr"), entity + "#" + row + "#" + field, value));
            }
            // Integer and long kinds drop any fraction, e.g. "12.7" is stored as 12.
            obj.set(field, "integer".equals(p.getKind()) ? (Object) number.intValue()
                    : "long".equals(p.getKind()) ? (Object) number.longValue() : number);
            return;
        }
        obj.set(field, value);
    }

    private static DynamicObjectCollection collection(DynamicObject obj) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(obj);
        return rows;
    }
}
