/*
 * Serializable key of one accrual list row, sent when an accrual draft changes. The ids are Longs
 * and the period stays as Date objects, unlike the string dates in DeclareMQMessage. It has only
 * getters and setters and no checks.
 */
package kd.taxc.bdtaxr.common.mq.accrual;

import java.io.Serializable;
import java.util.Date;

/**
 * 计提底稿变更消息：计提清单行的键（组织、征期类型、税区组合、账套类型、税种、属期）
 */
public class AccrualMQMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long orgid;
    private Long taxsystem;
    private Long taxareagroup;
    /**
     * Holds values like AccrualListEnum's account-set types ("jt", "bd" or empty).
     */
    private String accountsettype;
    /**
     * A Long id, so it can be passed together with accountsettype to
     * AccrualListEnum.valueOfBaseTaxIdAndAccountsettype.
     */
    private Long taxtype;
    /**
     * Period start, with skssqz below as the period end; unlike the declaration messages, these
     * are not formatted as strings.
     */
    private Date skssqq;
    private Date skssqz;

    public Long getOrgid() {
        return orgid;
    }

    public void setOrgid(Long orgid) {
        this.orgid = orgid;
    }

    public Long getTaxsystem() {
        return taxsystem;
    }

    public void setTaxsystem(Long taxsystem) {
        this.taxsystem = taxsystem;
    }

    public Long getTaxareagroup() {
        return taxareagroup;
    }

    public void setTaxareagroup(Long taxareagroup) {
        this.taxareagroup = taxareagroup;
    }

    public String getAccountsettype() {
        return accountsettype;
    }

    public void setAccountsettype(String accountsettype) {
        this.accountsettype = accountsettype;
    }

    public Long getTaxtype() {
        return taxtype;
    }

    public void setTaxtype(Long taxtype) {
        this.taxtype = taxtype;
    }

    public Date getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(Date skssqq) {
        this.skssqq = skssqq;
    }

    public Date getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(Date skssqz) {
        this.skssqz = skssqz;
    }
}
