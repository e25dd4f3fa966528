// Stand-in for the platform's entity type helper: the filter columns a filter grid offers for an
// entity, from its metadata (the main entity's fields and its entries' fields). Each column is a
// map: fieldName, fieldCaption (the stand-in has no display names: the field name), type and the
// compareTypes offered; a base-data field gives two columns, "<field>.number" and "<field>.name"
// (type basedata), a drop-down field one of type enum with its items, any other field (a flex field
// too) one of its name.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.filter.CompareTypeDto;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;

public class EntityTypeUtil {
    private static final String[] TEXT = {"67", "83", "17", "34", "59", "58", "60", "211"};
    private static final String[] NUMBER = {"67", "83", "17", "34"};
    private static final String[] ENUM = {"105", "83", "17", "34"};
    private static final String[] SINGLE = {"67", "83"};

    public List<Map<String, Object>> getFilterColumns(MainEntityType type) {
        List<Map<String, Object>> columns = new ArrayList<>();
        for (EntityType entity : type.getAllEntities().values()) {
            for (DynamicProperty p : entity.getPropertyList()) {
                if (p.getEntryType() != null || "seq".equals(p.getName())) {
                    continue;
                }
                if (p instanceof BasedataProp) {
                    columns.add(column(p.getName() + ".number", "basedata", TEXT));
                    columns.add(column(p.getName() + ".name", "basedata", TEXT));
                } else if (p instanceof ComboProp) {
                    Map<String, Object> column = column(p.getName(), "enum", ENUM);
                    column.put("items", new ArrayList<>(((ComboProp) p).getComboItems()));
                    columns.add(column);
                } else {
                    switch (p.getKind()) {
                        case "integer":
                        case "long":
                        case "decimal":
                            columns.add(column(p.getName(), "number", NUMBER));
                            break;
                        case "date":
                        case "boolean":
                            columns.add(column(p.getName(), p.getKind(), SINGLE));
                            break;
                        default:
                            columns.add(column(p.getName(), "text", TEXT));
                    }
                }
            }
        }
        return columns;
    }

    private static Map<String, Object> column(String fieldName, String type, String[] compareTypes) {
        Map<String, Object> column = new HashMap<>();
        column.put("fieldName", fieldName);
        column.put("fieldCaption", fieldName);
        column.put("type", type);
        List<CompareTypeDto> offered = new ArrayList<>();
        for (String id : compareTypes) {
            offered.add(new CompareTypeDto(id));
        }
        column.put("compareTypes", offered);
        return column;
    }
}
