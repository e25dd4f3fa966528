/*
 * A plain serializable bean for one fetch detail, the leaf of RuleFetchCardDto's detail list. It
 * only stores the period, source, fetch settings and amounts, and performs no conversion.
 */
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 取数明细：一次取数的期间、业务与数据源、取数方式与金额
 */
public class RuleFetchDetailDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The period bounds are Date objects here, unlike the text periods of the save request.
     */
    private Date skssqq;
    private Date skssqz;
    private String bizName;
    private String dataSource;
    private String amountField;
    private String fetchType;
    private String fetchDirection;
    /**
     * fetchAmount and originAmount are stored separately. No code here turns one into the other,
     * whether by absolute or by fetchDirection.
     */
    private BigDecimal fetchAmount;
    private BigDecimal originAmount;
    /**
     * absolute is a Boolean wrapper, so null is a third state besides true and false. Unboxing it
     * in a condition throws NullPointerException while it is unset.
     */
    private Boolean absolute;
    private String filterCondition;
    private String amountType;

    public Date getSkssqq() {
        return skssqq;
    }

    /**
     * Date is mutable and the setter stores the caller's object. Changing that Date afterwards
     * changes this bean's period too, and the same holds for skssqz.
     */
    public void setSkssqq(Date skssqq) {
        this.skssqq = skssqq;
    }

    public Date getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(Date skssqz) {
        this.skssqz = skssqz;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getAmountField() {
        return amountField;
    }

    public void setAmountField(String amountField) {
        this.amountField = amountField;
    }

    public String getFetchType() {
        return fetchType;
    }

    public void setFetchType(String fetchType) {
        this.fetchType = fetchType;
    }

    public String getFetchDirection() {
        return fetchDirection;
    }

    public void setFetchDirection(String fetchDirection) {
        this.fetchDirection = fetchDirection;
    }

    public BigDecimal getFetchAmount() {
        return fetchAmount;
    }

    public void setFetchAmount(BigDecimal fetchAmount) {
        this.fetchAmount = fetchAmount;
    }

    public BigDecimal getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(BigDecimal originAmount) {
        this.originAmount = originAmount;
    }

    public Boolean getAbsolute() {
        return absolute;
    }

    public void setAbsolute(Boolean absolute) {
        this.absolute = absolute;
    }

    public String getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(String filterCondition) {
        this.filterCondition = filterCondition;
    }

    /**
     * amountType is plain text; this bean does not restrict it to any set of values.
     */
    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }
}
