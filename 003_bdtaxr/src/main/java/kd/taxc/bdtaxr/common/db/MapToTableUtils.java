/*
 * Flattens declaration rows into one cell map for the declare page. tableToMap walks each table
 * that metaMap selects and keys every field value by table, row number and field name. It uses
 * toText to turn each value into text. DeclareService reuses toText when it turns the saved main
 * record into cells, so both paths render dates, numbers and base data the same way.
 */
package kd.taxc.bdtaxr.common.db;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 申报表各表行与单元格值之间的转换：行的每个字段成为 实体#行次#字段 -> 文本值。
 * 行次取行的 ewblxh，主表（没有 ewblxh）为 1。
 */
public class MapToTableUtils {

    public static Map<String, String> tableToMap(Map<String, DynamicObjectCollection> tables, Map<String, String> metaMap) {
        Map<String, String> data = new HashMap<>();
        if (tables == null) {
            return data;
        }
        for (Map.Entry<String, DynamicObjectCollection> table : tables.entrySet()) {
            // A null metaMap keeps every table; otherwise only the tables the template uses are
            // read.
            if (metaMap != null && !metaMap.containsKey(table.getKey())) {
                continue;
            }
            for (DynamicObject row : table.getValue()) {
                Object ewblxh = row.get("ewblxh");
                // For example, ewblxh 3 and field je holding 1E+3 give tcvat_x#3#je -> 1000. Rows
                // that share a row number write to the same keys, so the later row wins.
                String rowNo = ewblxh == null || ewblxh.toString().isEmpty() ? "1" : ewblxh.toString();
                for (Map.Entry<String, Object> field : row.getValues().entrySet()) {
                    String text = toText(field.getValue());
                    if (text != null) {
                        data.put(table.getKey() + "#" + rowNo + "#" + field.getKey(), text);
                    }
                }
            }
        }
        return data;
    }

    /** 字段值的文本：基础资料取 id，日期 yyyy-MM-dd，数值不带科学计数；分录与空值为 null。 */
    public static String toText(Object value) {
        if (value == null || value instanceof DynamicObjectCollection) {
            return null;
        }
        if (value instanceof DynamicObject) {
            Object pk = ((DynamicObject) value).getPkValue();
            return pk == null ? null : pk.toString();
        }
        if (value instanceof Date) {
            return DateUtils.format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }
}
