/*
 * Holds the filter that locates fetch details by main record and cell. The second constructor
 * builds it from a cell summary, so the details behind a summary can be queried again.
 */
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.io.Serializable;

/**
 * 取数明细的查询条件：所属主表与单元格（规则表、规则、报表项目），空的条件不参与查询
 */
public class QueryRuleFetchParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private long ruleFetchMainId;
    private String ruleTable;
    private String ruleId;
    private String reportItem;

    public QueryRuleFetchParam() {
    }

    /** 单元格取数汇总所在的主表与单元格 */
    public QueryRuleFetchParam(RuleFetchCellSummaryDto summary) {
        // Only the four locating values are taken from the summary. ruleItem, the amounts and the
        // card list are not copied.
        this.ruleFetchMainId = summary.getRuleFetchMainId();
        this.ruleTable = summary.getRuleTable();
        this.ruleId = summary.getRuleId();
        this.reportItem = summary.getReportItem();
    }

    public long getRuleFetchMainId() {
        return ruleFetchMainId;
    }

    public void setRuleFetchMainId(long ruleFetchMainId) {
        this.ruleFetchMainId = ruleFetchMainId;
    }

    public String getRuleTable() {
        return ruleTable;
    }

    public void setRuleTable(String ruleTable) {
        this.ruleTable = ruleTable;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getReportItem() {
        return reportItem;
    }

    public void setReportItem(String reportItem) {
        this.reportItem = reportItem;
    }
}
