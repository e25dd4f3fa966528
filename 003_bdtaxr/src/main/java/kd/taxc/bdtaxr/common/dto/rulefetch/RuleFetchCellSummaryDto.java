/*
 * The top of the fetch result tree: one summary per cell, holding cards that hold details. Its
 * main id, rule table, rule and report item are the fields QueryRuleFetchParam copies to query the
 * details again.
 */
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 一个单元格的取数汇总：所属主表、取数规则与报表项目、金额（取数、调整、最终）与取数卡片
 */
public class RuleFetchCellSummaryDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ruleFetchMainId is a primitive long, so it cannot be null, and it is copied unchanged by
     * QueryRuleFetchParam.
     */
    private long ruleFetchMainId;
    private String ruleTable;
    private String ruleId;
    /**
     * ruleItem is stored alongside reportItem, but it is not one of the values QueryRuleFetchParam
     * takes over.
     */
    private String ruleItem;
    private String reportItem;
    /**
     * amount, adjustAmount and lastAmount are set independently. Nothing in this bean derives
     * lastAmount from the other two.
     */
    private BigDecimal amount;
    private BigDecimal adjustAmount;
    private BigDecimal lastAmount;
    private List<RuleFetchCardDto> ruleFetchCardList;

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

    public String getRuleItem() {
        return ruleItem;
    }

    public void setRuleItem(String ruleItem) {
        this.ruleItem = ruleItem;
    }

    public String getReportItem() {
        return reportItem;
    }

    public void setReportItem(String reportItem) {
        this.reportItem = reportItem;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAdjustAmount() {
        return adjustAmount;
    }

    public void setAdjustAmount(BigDecimal adjustAmount) {
        this.adjustAmount = adjustAmount;
    }

    public BigDecimal getLastAmount() {
        return lastAmount;
    }

    public void setLastAmount(BigDecimal lastAmount) {
        this.lastAmount = lastAmount;
    }

    public List<RuleFetchCardDto> getRuleFetchCardList() {
        return ruleFetchCardList;
    }

    /**
     * The setter keeps a reference to the caller's list, so cards added to that list later also
     * appear here.
     */
    public void setRuleFetchCardList(List<RuleFetchCardDto> ruleFetchCardList) {
        this.ruleFetchCardList = ruleFetchCardList;
    }
}
