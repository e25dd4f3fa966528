/*
 * Holds the inputs and outputs of a rule's time filter. advancedconf and the date range go in, and
 * RuleFilterServiceImpl rewrites the dates and appends period QFilters to filterList in place. The
 * three constructors chain, each filling more fields. The shortest leaves filterList, fieldMap and
 * the rest null, so it suits only callers that adjust dates, such as setQueryDateByAdvanceConf.
 * selectFieldwithid and amountField are set only by the longest constructor or their setters, and
 * GlBalanceServiceImpl.queryAccountingList reads them.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import kd.bos.orm.query.QFilter;

/**
 * 取数规则的时间筛选参数：取值逻辑、期间、已有条件、数据源字段，以及余额取数的查询字段和金额字段
 */
public class RuleTimeFilterDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String advancedconf;

    private Date startdate;

    private Date enddate;

    /**
     * Handed out by reference and has no setter. RuleFilterServiceImpl adds to this same list, so
     * the list passed in must be mutable.
     */
    private List<QFilter> filterList;

    private String fieldsubname;

    private Map<String, String> fieldMap;

    private String entryName;

    private String selectFieldwithid;

    private String amountField;

    public RuleTimeFilterDto(String advancedconf, Date startdate, Date enddate) {
        this.advancedconf = advancedconf;
        this.startdate = startdate;
        this.enddate = enddate;
    }

    public RuleTimeFilterDto(String advancedconf, Date startdate, Date enddate, List<QFilter> filterList, String fieldsubname,
                             Map<String, String> fieldMap, String entryName) {
        this(advancedconf, startdate, enddate);
        this.filterList = filterList;
        this.fieldsubname = fieldsubname;
        this.fieldMap = fieldMap;
        this.entryName = entryName;
    }

    public RuleTimeFilterDto(String advancedconf, Date startdate, Date enddate, List<QFilter> filterList, String fieldsubname,
                             Map<String, String> fieldMap, String entryName, String selectFieldwithid, String amountField) {
        this(advancedconf, startdate, enddate, filterList, fieldsubname, fieldMap, entryName);
        this.selectFieldwithid = selectFieldwithid;
        this.amountField = amountField;
    }


    /**
     * No setter: the access-logic code is fixed at construction, while the dates have setters
     * because they are rewritten.
     */
    public String getAdvancedconf() {
        return advancedconf;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public List<QFilter> getFilterList() {
        return filterList;
    }

    public String getFieldsubname() {
        return fieldsubname;
    }

    public Map<String, String> getFieldMap() {
        return fieldMap;
    }

    public String getEntryName() {
        return entryName;
    }

    public String getSelectFieldwithid() {
        return selectFieldwithid;
    }

    public void setSelectFieldwithid(String selectFieldwithid) {
        this.selectFieldwithid = selectFieldwithid;
    }

    public String getAmountField() {
        return amountField;
    }

    public void setAmountField(String amountField) {
        this.amountField = amountField;
    }
}
