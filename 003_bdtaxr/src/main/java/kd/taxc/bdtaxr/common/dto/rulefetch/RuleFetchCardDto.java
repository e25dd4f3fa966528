/*
 * A plain serializable bean for one fetch card. It sits in RuleFetchCellSummaryDto's card list and
 * holds its own list of RuleFetchDetailDto. Nothing here computes or checks values; it only stores
 * them.
 */
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 取数卡片：一条取数规则在一个取数组织上的金额、调整与明细
 */
public class RuleFetchCardDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cardName;
    /**
     * fetchOrg is a Long wrapper, so it is null until it is set.
     */
    private Long fetchOrg;
    private String ruleId;
    private String ruleName;
    /**
     * amount, adjustAmount and totalAmount are three independent fields. The bean never derives
     * totalAmount from the other two, so whoever fills it must keep them consistent.
     */
    private BigDecimal amount;
    private BigDecimal adjustAmount;
    private BigDecimal totalAmount;
    /**
     * adjustExplain is free text and is not tied to adjustAmount by any check here.
     */
    private String adjustExplain;
    private List<RuleFetchDetailDto> ruleFetchDetailList;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public Long getFetchOrg() {
        return fetchOrg;
    }

    public void setFetchOrg(Long fetchOrg) {
        this.fetchOrg = fetchOrg;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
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

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getAdjustExplain() {
        return adjustExplain;
    }

    public void setAdjustExplain(String adjustExplain) {
        this.adjustExplain = adjustExplain;
    }

    public List<RuleFetchDetailDto> getRuleFetchDetailList() {
        return ruleFetchDetailList;
    }

    /**
     * The setter stores the given list itself, not a copy, so later changes to that list show
     * through this bean.
     */
    public void setRuleFetchDetailList(List<RuleFetchDetailDto> ruleFetchDetailList) {
        this.ruleFetchDetailList = ruleFetchDetailList;
    }
}
