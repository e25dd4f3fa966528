// Stand-in for the platform's filter builder: turns a filter condition into a QFilter, row by row
// from left to right (no brackets). Compare-type codes are the ones the project names: 67 equal,
// 83 not equal, 17 in, 34 not in, 60 starts with, 211 ends with, 59 contains, 58 does not contain.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.user.UserService;

public class FilterBuilder {
    private final FilterCondition condition;
    private QFilter qFilter;

    public FilterBuilder(MainEntityType type, FilterCondition condition) {
        this.condition = condition;
    }

    /** Current-user conditions are not offered by the stand-in; nothing to keep. */
    public void setUserService(UserService userService) {
    }

    /** Current-date conditions are not offered by the stand-in; nothing to keep. */
    public void setTimeService(TimeService timeService) {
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
            case "67": return new QFilter(field, "=", first);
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
