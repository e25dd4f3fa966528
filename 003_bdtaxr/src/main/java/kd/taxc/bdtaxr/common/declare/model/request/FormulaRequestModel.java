/*
 * Holds the input of one formula calculation as a plain bean with no defaults, so every field is
 * null until set. Unlike the declare request and response models, it is not Serializable.
 */
package kd.taxc.bdtaxr.common.declare.model.request;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * 公式计算请求：模板、取数规则参数、页面参数、动态行、已有单元格数据与本次修改的单元格。
 */
public class FormulaRequestModel {
    private Long templateId;
    /**
     * ruleParamMap and paramMap take Object values, unlike the String-valued cell maps.
     */
    private Map<String, Object> ruleParamMap;
    private Map<String, Object> paramMap;
    private List<DynamicRowModel> dynRowList;
    private Map<String, String> dataMap;
    /**
     * cellKey and cellValue carry a single changed cell, while changeMap can carry several
     * cell-key-to-value changes at once.
     */
    private String cellKey;
    private String cellValue;
    private Map<String, String> changeMap;

    public Long getTemplateId() { return templateId; }
    public void setTemplateId(Long templateId) { this.templateId = templateId; }
    public Map<String, Object> getRuleParamMap() { return ruleParamMap; }
    public void setRuleParamMap(Map<String, Object> ruleParamMap) { this.ruleParamMap = ruleParamMap; }
    public Map<String, Object> getParamMap() { return paramMap; }
    public void setParamMap(Map<String, Object> paramMap) { this.paramMap = paramMap; }
    public List<DynamicRowModel> getDynRowList() { return dynRowList; }
    public void setDynRowList(List<DynamicRowModel> dynRowList) { this.dynRowList = dynRowList; }
    public Map<String, String> getDataMap() { return dataMap; }
    public void setDataMap(Map<String, String> dataMap) { this.dataMap = dataMap; }
    public String getCellKey() { return cellKey; }
    public void setCellKey(String cellKey) { this.cellKey = cellKey; }
    public String getCellValue() { return cellValue; }
    public void setCellValue(String cellValue) { this.cellValue = cellValue; }
    public Map<String, String> getChangeMap() { return changeMap; }
    public void setChangeMap(Map<String, String> changeMap) { this.changeMap = changeMap; }
}
