// Stand-in for the platform's filter builder: turns a filter condition into a QFilter, row by row
// from left to right (no brackets), and into its description as a user reads it. Compare-type
// codes are the ones the project names: 67 equal, 83 not equal, 17 in, 34 not in, 60 starts with,
// 211 ends with, 59 contains, 58 does not contain, 105 equal (the project's default row on a
// drop-down status). The description joins "caption name value" pieces with 并且 (and) or 或者
// (or), in-list values with ";", each piece in its row's brackets. The stand-in's metadata has no
// display names: a field's caption is its name (as in the filter columns of EntityTypeUtil).
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.user.UserService;

public class FilterBuilder {
    private static final Map<String, String> NAMES = new HashMap<>();
    private final FilterCondition condition;
    private final FilterObject filterObject;
    private QFilter qFilter;

    static {
        NAMES.put("67", "等于");
        NAMES.put("105", "等于");
        NAMES.put("83", "不等于");
        NAMES.put("17", "在……中");
        NAMES.put("34", "不在……中");
        NAMES.put("60", "以……开始");
        NAMES.put("211", "以……结束");
        NAMES.put("59", "包含");
        NAMES.put("58", "不包含");
    }

    public FilterBuilder(MainEntityType type, FilterCondition condition) {
        this.condition = condition;
        List<FilterRow> rows = new ArrayList<>();
        for (SimpleFilterRow row : condition.getFilterRow()) {
            rows.add(new FilterRow(row, new FilterField(row.getFieldName(), row.getFieldName(), 0)));
        }
        this.filterObject = new FilterObject(rows);
    }

    /** Current-user conditions are not offered by the stand-in; nothing to keep. */
    public void setUserService(UserService userService) {
    }

    /** Current-date conditions are not offered by the stand-in; nothing to keep. */
    public void setTimeService(TimeService timeService) {
    }

    public FilterObject getFilterObject() {
        return filterObject;
    }

    public void buildFilter(boolean ignoreInvalid) {
        qFilter = null;
        for (SimpleFilterRow row : condition.getFilterRow()) {
            QFilter one = toFilter(row);
            if (qFilter == null) {
                qFilter = one;
            } else if ("1".equals(row.getLogic())) {
                qFilter.or(one);
            } else {
                qFilter.and(one);
            }
        }
        StringBuilder description = new StringBuilder();
        for (FilterRow built : filterObject.getFilterRows()) {
            SimpleFilterRow row = built.getRow();
            if (description.length() > 0) {
                description.append("1".equals(row.getLogic()) ? " 或者 " : " 并且 ");
            }
            StringJoiner values = new StringJoiner(";");
            for (FilterValue v : row.getValue()) {
                values.add(String.valueOf(v.getValue()));
            }
            description.append(row.getLeftBracket() == null ? "" : row.getLeftBracket())
                    .append(built.getFilterField().getCaption()).append(' ')
                    .append(NAMES.getOrDefault(row.getCompareType(), row.getCompareType())).append(' ')
                    .append(values).append(row.getRightBracket() == null ? "" : row.getRightBracket());
        }
        filterObject.setFilter(description.toString());
    }

    public QFilter getQFilter() {
        return qFilter;
    }

    private static QFilter toFilter(SimpleFilterRow row) {
        List<Object> values = new ArrayList<>();
        for (FilterValue v : row.getValue()) {
            values.add(v.getValue());
        }
        Object first = values.isEmpty() ? null : values.get(0);
        String field = row.getFieldName();
        switch (row.getCompareType()) {
            case "67":
            case "105": return new QFilter(field, "=", first);
            case "83": return new QFilter(field, "!=", first);
            case "17": return new QFilter(field, "in", values);
            case "34": return new QFilter(field, "not in", values);
            case "60": return new QFilter(field, "like", first + "%");
            case "211": return new QFilter(field, "like", "%" + first);
            case "59": return new QFilter(field, "like", "%" + first + "%");
            case "58": return new QFilter(field, "not like", "%" + first + "%");
            default: throw new KDBizException("compare type " + row.getCompareType() + " is not offered by the stand-in filter builder");
        }
    }
}
