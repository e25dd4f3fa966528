/*
 * Carries the parameters of one rule-engine fetch as a mutable bean: tax org, org, a date range,
 * the rules with their filter map, and context values. Every field starts as null, or false for
 * the boolean flag, until a setter fills it. Nothing here checks the values or checks that
 * startdate comes before enddate. Setters keep the caller's list and map references without
 * copying, so later changes by the caller are visible to every reader of the DTO.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 规则引擎取数参数：纳税主体、组织、期间、取数规则及其上下文
 */
public class RuleEngineDto implements Serializable {

    /**
     * The version is fixed, so serialized instances stay readable after fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String entityType;

    /**
     * The Long ids stay null when never set, so unboxing them into long would throw
     * NullPointerException.
     */
    private Long taxorgid;

    private Long orgId;

    private Date startdate;

    private Date enddate;

    private Map<String, Object> cxtMap;

    private List<DynamicObject> ruleSetAccounting;

    /**
     * A two-level string-keyed map that ends in QFilter lists. Nothing here fixes what either key
     * holds.
     */
    private Map<String, Map<String, List<QFilter>>> ruleFilterMap;

    private Long taxCategoryId;

    /**
     * Primitive, so it reads as false when never set, unlike the Long fields, which stay null.
     */
    private boolean enableGroupByMappingField;

    private String taxaccountserialno;

    /**
     * A plain string rather than RuleEnginEntityTypeEnum, so any value is accepted. The enum's
     * getEntityType gives its codes.
     */
    private String ruleEnginEntityType;

    private String prefix;

    private DynamicObject rule;

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Long getTaxorgid() {
        return taxorgid;
    }

    public void setTaxorgid(Long taxorgid) {
        this.taxorgid = taxorgid;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public Map<String, Object> getCxtMap() {
        return cxtMap;
    }

    public void setCxtMap(Map<String, Object> cxtMap) {
        this.cxtMap = cxtMap;
    }

    public List<DynamicObject> getRuleSetAccounting() {
        return ruleSetAccounting;
    }

    public void setRuleSetAccounting(List<DynamicObject> ruleSetAccounting) {
        this.ruleSetAccounting = ruleSetAccounting;
    }

    public Map<String, Map<String, List<QFilter>>> getRuleFilterMap() {
        return ruleFilterMap;
    }

    public void setRuleFilterMap(Map<String, Map<String, List<QFilter>>> ruleFilterMap) {
        this.ruleFilterMap = ruleFilterMap;
    }

    public Long getTaxCategoryId() {
        return taxCategoryId;
    }

    public void setTaxCategoryId(Long taxCategoryId) {
        this.taxCategoryId = taxCategoryId;
    }

    public boolean getEnableGroupByMappingField() {
        return enableGroupByMappingField;
    }

    public void setEnableGroupByMappingField(boolean enableGroupByMappingField) {
        this.enableGroupByMappingField = enableGroupByMappingField;
    }

    public String getTaxaccountserialno() {
        return taxaccountserialno;
    }

    public void setTaxaccountserialno(String taxaccountserialno) {
        this.taxaccountserialno = taxaccountserialno;
    }

    public String getRuleEnginEntityType() {
        return ruleEnginEntityType;
    }

    public void setRuleEnginEntityType(String ruleEnginEntityType) {
        this.ruleEnginEntityType = ruleEnginEntityType;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public DynamicObject getRule() {
        return rule;
    }

    public void setRule(DynamicObject rule) {
        this.rule = rule;
    }
}
