/*
 * Serializable holder of the four formula maps built for one template after dynamic-row expansion;
 * it only stores and returns the maps it is given, with no copying or null checks.
 */
package kd.taxc.bdtaxr.common.refactor.formula.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 一个模板（含展开后的动态行）的公式集合：计算公式、引用关系（被引用单元格 -> 引用它的公式单元格）、
 * 常量公式（行次、序号）与单元格类型配置。
 */
public class FormulaCollectionVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Calculation formulas keyed by their cell key.
     */
    private Map<String, FormulaVo> formulas;
    /**
     * For each referenced cell, the cells whose formulas refer to it, stored as key to the same
     * key, the shape getAllFormulas builds for its Q entry.
     */
    private Map<String, Map<String, String>> qformulas;
    /**
     * Cells whose formula uses no cell or parameter, mapped to the evaluated value as text.
     */
    private Map<String, String> cformulas;
    private Map<String, FormulaVo> celltypeFormulas;

    public Map<String, FormulaVo> getFormulas() { return formulas; }
    public void setFormulas(Map<String, FormulaVo> formulas) { this.formulas = formulas; }
    public Map<String, Map<String, String>> getQformulas() { return qformulas; }
    public void setQformulas(Map<String, Map<String, String>> qformulas) { this.qformulas = qformulas; }
    public Map<String, String> getCformulas() { return cformulas; }
    public void setCformulas(Map<String, String> cformulas) { this.cformulas = cformulas; }
    public Map<String, FormulaVo> getCelltypeFormulas() { return celltypeFormulas; }
    public void setCelltypeFormulas(Map<String, FormulaVo> celltypeFormulas) { this.celltypeFormulas = celltypeFormulas; }
}
