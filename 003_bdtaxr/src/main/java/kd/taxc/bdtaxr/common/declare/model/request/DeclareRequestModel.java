/*
 * Carries one declaration request between pages and services as a plain bean. Every field may be
 * null except businessMap, which starts empty and is never set to null by its setter. Callers fill
 * it step by step, as DeclareCustomParamsHelper does for read-only opening. InitParamsService
 * later copies businessMap into the formula parameters.
 */
package kd.taxc.bdtaxr.common.declare.model.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 申报表请求模型：申报表id、组织、模板类型与模板、所属期（yyyy-MM-dd）、操作（edit/read）、业务参数与扩展参数。
 * 页面把它以 JSON 放在 declareRequestData 中传递，缓存时也以 JSON 往返。
 */
public class DeclareRequestModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The tcvat_nsrxx id of the declaration. It is null for a declaration not yet saved, and
     * DeclareService then loads no saved record.
     */
    private Long id;
    private Long orgId;
    private Long templateId;
    private Long modelId;
    /**
     * The template type code, such as fjsf, which InitParamsService uses to choose its parameter
     * builder.
     */
    private String templateType;
    /**
     * Period start and end are held as yyyy-MM-dd text and parsed back to dates wherever a query
     * or the tax limit needs them.
     */
    private String skssqq;
    private String skssqz;
    /**
     * Set to read when a declared form is opened read-only.
     */
    private String operation;
    /**
     * When this is null, DeclareService asks DeclareUtils for a new bill number on a fresh
     * declaration.
     */
    private String billNo;
    private String customEvent;
    private String uniKey;
    /** history：历史申报表；taxBureau：税局申报表；空：本地申报表 */
    private String dataSource;
    /**
     * A Boolean, so it can be unset as well as true or false; read-only opening sets it to false.
     */
    private Boolean refresh;
    private String baseTemplate;
    /** 模板用到的实体（实体标识 -> 实体名称） */
    private Map<String, String> metaDataMap;
    /**
     * Values here override computed formula parameters of the same key in InitParamsService.
     */
    private Map<String, String> businessMap = new HashMap<>();
    private Map<String, Object> extendParams;
    private Map<String, Object> ruleParamMap;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getOrgId() { return orgId; }
    public void setOrgId(Long orgId) { this.orgId = orgId; }
    public Long getTemplateId() { return templateId; }
    public void setTemplateId(Long templateId) { this.templateId = templateId; }
    public Long getModelId() { return modelId; }
    public void setModelId(Long modelId) { this.modelId = modelId; }
    public String getTemplateType() { return templateType; }
    public void setTemplateType(String templateType) { this.templateType = templateType; }
    public String getSkssqq() { return skssqq; }
    public void setSkssqq(String skssqq) { this.skssqq = skssqq; }
    public String getSkssqz() { return skssqz; }
    public void setSkssqz(String skssqz) { this.skssqz = skssqz; }
    public String getOperation() { return operation; }
    public void setOperation(String operation) { this.operation = operation; }
    public String getBillNo() { return billNo; }
    public void setBillNo(String billNo) { this.billNo = billNo; }
    public String getCustomEvent() { return customEvent; }
    public void setCustomEvent(String customEvent) { this.customEvent = customEvent; }
    public String getUniKey() { return uniKey; }
    public void setUniKey(String uniKey) { this.uniKey = uniKey; }
    public String getDataSource() { return dataSource; }
    public void setDataSource(String dataSource) { this.dataSource = dataSource; }
    public Boolean getRefresh() { return refresh; }
    public void setRefresh(Boolean refresh) { this.refresh = refresh; }
    public String getBaseTemplate() { return baseTemplate; }
    public void setBaseTemplate(String baseTemplate) { this.baseTemplate = baseTemplate; }
    public Map<String, String> getMetaDataMap() { return metaDataMap; }
    public void setMetaDataMap(Map<String, String> metaDataMap) { this.metaDataMap = metaDataMap; }

    /** 业务参数，从不为 null */
    public Map<String, String> getBusinessMap() { return businessMap; }
    public void setBusinessMap(Map<String, String> businessMap) {
        // The given map itself is kept, not copied, so later changes to it show through.
        this.businessMap = businessMap == null ? new HashMap<>() : businessMap;
    }

    public String getBusinessValue(String key) {
        return businessMap.get(key);
    }

    public void addBusinessValue(String key, String value) {
        businessMap.put(key, value);
    }

    public Map<String, Object> getExtendParams() { return extendParams; }
    public void setExtendParams(Map<String, Object> extendParams) { this.extendParams = extendParams; }
    public Map<String, Object> getRuleParamMap() { return ruleParamMap; }
    public void setRuleParamMap(Map<String, Object> ruleParamMap) { this.ruleParamMap = ruleParamMap; }
}
