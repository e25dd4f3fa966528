/*
 * Returns a declaration's cells, and the structures around them, from the data service that
 * DeclareServiceHelper.queryData calls. Like the request model, it is a plain Serializable bean
 * whose fields are all null until set.
 */
package kd.taxc.bdtaxr.common.declare.model.response;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaCollectionVo;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * 申报表数据：单元格值（table#row#field -> 值）、动态行、模板用到的实体、参数、计算错误，
 * 以及多表申报页缓存的公式集合与单元格的影响范围（单元格 -> 依赖它的单元格）。
 */
public class DeclareResponseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long templateId;
    /**
     * Cell values are keyed by entity#row#field, and every value is held as text, including
     * numbers and dates.
     */
    private Map<String, String> data;
    private List<DynamicRowModel> dynRowList;
    private Map<String, String> metaDataMap;
    private Map<String, String> paramMap;
    private Map<String, String> errorInfo;
    private FormulaCollectionVo allFormulas;
    /**
     * Two levels: the outer key is a cell, and the inner map lists the cells that depend on it, so
     * only those need recomputing after an edit.
     */
    private Map<String, Map<String, String>> variableKeys;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getTemplateId() { return templateId; }
    public void setTemplateId(Long templateId) { this.templateId = templateId; }
    public Map<String, String> getData() { return data; }
    public void setData(Map<String, String> data) { this.data = data; }
    public List<DynamicRowModel> getDynRowList() { return dynRowList; }
    public void setDynRowList(List<DynamicRowModel> dynRowList) { this.dynRowList = dynRowList; }
    public Map<String, String> getMetaDataMap() { return metaDataMap; }
    public void setMetaDataMap(Map<String, String> metaDataMap) { this.metaDataMap = metaDataMap; }
    public Map<String, String> getParamMap() { return paramMap; }
    public void setParamMap(Map<String, String> paramMap) { this.paramMap = paramMap; }
    public Map<String, String> getErrorInfo() { return errorInfo; }
    public void setErrorInfo(Map<String, String> errorInfo) { this.errorInfo = errorInfo; }
    public FormulaCollectionVo getAllFormulas() { return allFormulas; }
    public void setAllFormulas(FormulaCollectionVo allFormulas) { this.allFormulas = allFormulas; }
    public Map<String, Map<String, String>> getVariableKeys() { return variableKeys; }
    public void setVariableKeys(Map<String, Map<String, String>> variableKeys) { this.variableKeys = variableKeys; }
}
