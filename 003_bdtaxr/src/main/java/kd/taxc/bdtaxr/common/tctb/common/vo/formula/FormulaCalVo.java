/*
 * Mutable bean that carries one formula calculation's input between callers: the template id, page
 * and business parameters, the existing cell data, the changed cell key or keys and value,
 * metadata and field-type maps, and dynamic rows. Only setTemplateId converts its argument.
 */
package kd.taxc.bdtaxr.common.tctb.common.vo.formula;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * 一次公式计算的输入：模板 id（以文本保存，传入 Long 或文本均可）、页面参数与业务（取数规则）参数、
 * 已有单元格数据、本次修改的单元格与值、元数据、字段类型与动态行。
 */
public class FormulaCalVo {
    private String templateId;
    private Map<String, Object> paramMap;
    private Map<String, Object> businessParam;
    private String cellKey;
    private List<String> cellKeyList;
    private String cellValue;
    private Map<String, String> metadataMap;
    /**
     * Existing cell values keyed by cell key.
     */
    private Map<String, String> dataMap;
    /**
     * Field definitions for the cells, used for types and formatting.
     */
    private Map<String, EntityField> metaTypeMap;
    private List<DynamicRowModel> dynRowList;

    public String getTemplateId() { return templateId; }
    /**
     * Accepts any object and stores its String.valueOf text, so a Long 123 is read back as "123",
     * and null stays null. The getter therefore returns String while the setter takes Object.
     */
    public void setTemplateId(Object templateId) { this.templateId = templateId == null ? null : String.valueOf(templateId); }
    public Map<String, Object> getParamMap() { return paramMap; }
    public void setParamMap(Map<String, Object> paramMap) { this.paramMap = paramMap; }
    public Map<String, Object> getBusinessParam() { return businessParam; }
    public void setBusinessParam(Map<String, Object> businessParam) { this.businessParam = businessParam; }
    public String getCellKey() { return cellKey; }
    public void setCellKey(String cellKey) { this.cellKey = cellKey; }
    public List<String> getCellKeyList() { return cellKeyList; }
    public void setCellKeyList(List<String> cellKeyList) { this.cellKeyList = cellKeyList; }
    public String getCellValue() { return cellValue; }
    public void setCellValue(String cellValue) { this.cellValue = cellValue; }
    public Map<String, String> getMetadataMap() { return metadataMap; }
    public void setMetadataMap(Map<String, String> metadataMap) { this.metadataMap = metadataMap; }
    public Map<String, String> getDataMap() { return dataMap; }
    public void setDataMap(Map<String, String> dataMap) { this.dataMap = dataMap; }
    public Map<String, EntityField> getMetaTypeMap() { return metaTypeMap; }
    public void setMetaTypeMap(Map<String, EntityField> metaTypeMap) { this.metaTypeMap = metaTypeMap; }
    public List<DynamicRowModel> getDynRowList() { return dynRowList; }
    public void setDynRowList(List<DynamicRowModel> dynRowList) { this.dynRowList = dynRowList; }
}
