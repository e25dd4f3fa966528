/*
 * Serializable request carrying the inputs for generating a draft. It holds plain fields with
 * getters and setters and no validation, so any field may be null. It has the same fields as the
 * first six of DeclareRequest.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 底稿生成请求：底稿类别、数据来源（schedule 为调度任务）、组织、起止日期与执行时间
 */
public class DraftRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String category;
    private String dataType;
    private String orgId;
    /**
     * startDate and endDate are not checked for order, so an end before the start passes through
     * as given.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Stored independently of the date range it accompanies.
     */
    private Date executeTime;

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
}
