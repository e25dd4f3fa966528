/*
 * Pairs a query filter with the text of the logical connector that joins it to a neighbouring
 * condition, so both can be passed around as one value.
 */
package kd.taxc.bdtaxr.common.dto.filter;

import kd.bos.orm.query.QFilter;

public class FilterAssistDto {
    private QFilter qFilter;
    private String logic;

    public FilterAssistDto(QFilter qFilter, String logic) {
        this.qFilter = qFilter;
        this.logic = logic;
    }

    public QFilter getqFilter() {
        return qFilter;
    }

    public void setqFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }
}
