/*
 * Serializable holder for one rule-fetch result: an organisation, a period given by a start and an
 * end date, a template, a purpose, a data status and the per-cell summaries. It has no logic. Each
 * field is a plain getter/setter pair with no checks and no defaults, so any field, the list
 * included, may be null.
 */
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 取数结果主表：组织、所属期、模板、底稿用途、数据状态（0 草稿，1 当前）与各单元格的取数汇总
 */
public class RuleFetchMainDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long orgId;
    /**
     * Period start, with skssqz below as the period end; both are kept as Date objects, not
     * formatted strings.
     */
    private Date skssqq;
    private Date skssqz;
    private Long templateId;
    private String purpose;
    /**
     * The status is a String, so the draft and current codes from the class comment compare with
     * equals, not numerically.
     */
    private String datastatus;
    /**
     * The setter stores the caller's list reference and the getter hands back that same reference,
     * so the caller and this object share one list.
     */
    private List<RuleFetchCellSummaryDto> ruleFetchCellSummaryList;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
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

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }

    public List<RuleFetchCellSummaryDto> getRuleFetchCellSummaryList() {
        return ruleFetchCellSummaryList;
    }

    public void setRuleFetchCellSummaryList(List<RuleFetchCellSummaryDto> ruleFetchCellSummaryList) {
        this.ruleFetchCellSummaryList = ruleFetchCellSummaryList;
    }
}
