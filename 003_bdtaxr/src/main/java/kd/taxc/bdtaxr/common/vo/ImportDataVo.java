/*
 * Serializable record of one imported declaration. The seven-argument constructor sets the
 * identifying and period fields. The org number, name and registration time are filled later
 * through setters. Every field is a plain value with no validation, and dates are kept as
 * java.util.Date.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 一份导入的申报表：组织（id、编码、名称、登记时间）、模板类型、所属期起止、期限、税务机关与业务编号。
 */
public class ImportDataVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The org id is a String, matching the request classes.
     */
    private String orgId;
    private String orgNumber;
    private String orgName;
    private Date registerTime;
    private String type;
    private Date startDate;
    private Date endDate;
    /**
     * Kept as a String code, with no conversion or check on its values.
     */
    private String taxlimit;
    /**
     * A String here, unlike the Long taxauthority id in DeclareRequest.
     */
    private String taxauthority;
    private String businessno;

    /**
     * Leaves every field null; all of them are then filled by setters.
     */
    public ImportDataVo() {
    }

    /**
     * Sets seven fields, but orgNumber, orgName and registerTime stay null until their setters are
     * called.
     */
    public ImportDataVo(String orgId, String type, Date startDate, Date endDate, String taxlimit, String taxauthority, String businessno) {
        this.orgId = orgId;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.taxlimit = taxlimit;
        this.taxauthority = taxauthority;
        this.businessno = businessno;
    }

    public String getOrgId() { return orgId; }
    public void setOrgId(String orgId) { this.orgId = orgId; }
    public String getOrgNumber() { return orgNumber; }
    public void setOrgNumber(String orgNumber) { this.orgNumber = orgNumber; }
    public String getOrgName() { return orgName; }
    public void setOrgName(String orgName) { this.orgName = orgName; }
    public Date getRegisterTime() { return registerTime; }
    public void setRegisterTime(Date registerTime) { this.registerTime = registerTime; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public String getTaxlimit() { return taxlimit; }
    public void setTaxlimit(String taxlimit) { this.taxlimit = taxlimit; }
    public String getTaxauthority() { return taxauthority; }
    public void setTaxauthority(String taxauthority) { this.taxauthority = taxauthority; }
    public String getBusinessno() { return businessno; }
    public void setBusinessno(String businessno) { this.businessno = businessno; }
}
