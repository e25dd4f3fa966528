/*
 * Carries the save request for a multi-table declare sheet as a plain serializable bean with no
 * logic. MultiDeclareService.save takes its input as an Object and reads it through JSON. The save
 * therefore depends on these property names: modelId, orgId, sbbId, skssqq, skssqz, templateType,
 * newMaps and currMap.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.util.Map;

import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * 多表申报表保存（DeclareServiceEnum.SAVE_DECLARE_DATA）的数据：模型、组织、申报表 id 与所属期，
 * 页面上的当前值、改动的值、备注、字段类型与要写入的值（单元格 key -> 值），以及扩展参数。
 */
public class TaxDeclareSaveDataDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long modelId;
    private Long orgId;
    /**
     * sbbId is used both as the main row id and as the entryid of the detail rows. save fails when
     * either this or orgId is null.
     */
    private Long sbbId;
    /**
     * The period bounds are kept as text; save parses them into dates with DateUtils.stringToDate.
     */
    private String skssqq;
    private String skssqz;
    private String templateType;
    private Boolean refresh;
    private String customEvent;
    private String uniKey;
    /**
     * currMap is what save writes only when newMaps is null.
     */
    private Map<String, String> currMap;
    private Map<String, String> updateMap;
    private Map<String, String> remarkMap;
    private Map<String, EntityField> typeMap;
    /**
     * When newMaps is not null, it is the complete set of values save writes, replacing currMap
     * rather than merging with it. Its keys follow the cell-key scheme, with mainTable#field for
     * main fields.
     */
    private Map<String, String> newMaps;
    private Map<String, Object> extendParams;

    public Long getModelId() { return modelId; }
    public void setModelId(Long modelId) { this.modelId = modelId; }
    public Long getOrgId() { return orgId; }
    public void setOrgId(Long orgId) { this.orgId = orgId; }
    public Long getSbbId() { return sbbId; }
    public void setSbbId(Long sbbId) { this.sbbId = sbbId; }
    public String getSkssqq() { return skssqq; }
    public void setSkssqq(String skssqq) { this.skssqq = skssqq; }
    public String getSkssqz() { return skssqz; }
    public void setSkssqz(String skssqz) { this.skssqz = skssqz; }
    public String getTemplateType() { return templateType; }
    public void setTemplateType(String templateType) { this.templateType = templateType; }
    public Boolean getRefresh() { return refresh; }
    public void setRefresh(Boolean refresh) { this.refresh = refresh; }
    public String getCustomEvent() { return customEvent; }
    public void setCustomEvent(String customEvent) { this.customEvent = customEvent; }
    public String getUniKey() { return uniKey; }
    public void setUniKey(String uniKey) { this.uniKey = uniKey; }
    public Map<String, String> getCurrMap() { return currMap; }
    public void setCurrMap(Map<String, String> currMap) { this.currMap = currMap; }
    public Map<String, String> getUpdateMap() { return updateMap; }
    public void setUpdateMap(Map<String, String> updateMap) { this.updateMap = updateMap; }
    public Map<String, String> getRemarkMap() { return remarkMap; }
    public void setRemarkMap(Map<String, String> remarkMap) { this.remarkMap = remarkMap; }
    public Map<String, EntityField> getTypeMap() { return typeMap; }
    public void setTypeMap(Map<String, EntityField> typeMap) { this.typeMap = typeMap; }
    public Map<String, String> getNewMaps() { return newMaps; }
    public void setNewMaps(Map<String, String> newMaps) { this.newMaps = newMaps; }
    public Map<String, Object> getExtendParams() { return extendParams; }
    public void setExtendParams(Map<String, Object> extendParams) { this.extendParams = extendParams; }
}
