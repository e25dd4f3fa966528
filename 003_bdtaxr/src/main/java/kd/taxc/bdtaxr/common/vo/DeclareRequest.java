/*
 * Serializable request carrying the inputs for generating a declaration. It holds plain fields
 * with getters and setters and no validation, so any field may be null. It shares category,
 * dataType, orgId, startDate, endDate and executeTime with DraftRequest and adds the
 * declaration-specific fields.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 申报表生成请求：申报类别、数据来源（schedule 为调度任务）、组织、起止日期、执行时间、是否合并申报、主管税务机关与税种
 */
public class DeclareRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String category;
    private String dataType;
    /**
     * A String id here, while taxauthority below is a Long.
     */
    private String orgId;
    private Date startDate;
    private Date endDate;
    /**
     * Held apart from startDate and endDate, which bound the data range; nothing ties executeTime
     * to that range.
     */
    private Date executeTime;
    /**
     * A boxed Boolean, so besides true and false it can be null; unboxing it without a null check
     * throws.
     */
    private Boolean combineDeclare;
    /**
     * A Long id here, whereas ImportDataVo keeps its taxauthority as a String.
     */
    private Long taxauthority;
    private String taxcatetory;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Date executeTime) {
        this.executeTime = executeTime;
    }

    public Boolean getCombineDeclare() {
        return combineDeclare;
    }

    public void setCombineDeclare(Boolean combineDeclare) {
        this.combineDeclare = combineDeclare;
    }

    public Long getTaxauthority() {
        return taxauthority;
    }

    public void setTaxauthority(Long taxauthority) {
        this.taxauthority = taxauthority;
    }

    public String getTaxcatetory() {
        return taxcatetory;
    }

    public void setTaxcatetory(String taxcatetory) {
        this.taxcatetory = taxcatetory;
    }
}
