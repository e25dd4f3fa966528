/*
 * Serializable request carrying the inputs for generating an accrual draft. It holds plain fields
 * with getters and setters and no checks, so every field may be null and callers must check.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 计提底稿生成请求：组织、属期、征期类型、税区组合、计提类别与计提日期
 */
public class AccrualRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String, unlike taxsystem and taxareagroup, which are Long ids.
     */
    private String orgId;
    /**
     * Period start; skssqz is the matching period end, and the two are not checked against each
     * other.
     */
    private Date skssqq;
    private Date skssqz;
    private Long taxsystem;
    private Long taxareagroup;
    private String category;
    /**
     * Separate from the period bounds: the accrual date need not fall between skssqq and skssqz,
     * since nothing here enforces it.
     */
    private Date accrualDate;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Date getAccrualDate() {
        return accrualDate;
    }

    public void setAccrualDate(Date accrualDate) {
        this.accrualDate = accrualDate;
    }
}
