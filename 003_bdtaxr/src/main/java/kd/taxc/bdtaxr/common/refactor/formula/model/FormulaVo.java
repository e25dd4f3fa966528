/*
 * Plain serializable record of one tpo_formula row. QueryFormulaService fills it field by field
 * through the setters, and CacheFormulaService.expand clones it once per dynamic row through copy,
 * changing only the cell key and the formula text. Every field is a String.
 */
package kd.taxc.bdtaxr.common.refactor.formula.model;

import java.io.Serializable;

/**
 * 模板单元格上的一条公式（tpo_formula 记录）：单元格 formulaKey（table#row#field）、
 * 公式类型 formulaType（1 计算、2 校验、3 单元格类型）、单元格类型 cellType
 * （2/3/4 下拉，formulaName 为 [{val,text}]；5 基础资料，formulaName 为 {val: 实体, text: 显示格式}）、
 * 公式文本 formula 与说明。
 */
public class FormulaVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Key in entity#row#field form; CacheFormulaService.expand splits it on "#" and treats the
     * second part as the row.
     */
    private String formulaKey;
    private String formula;
    private String formulaType;
    private String cellType;
    private String formulaName;
    private String content;
    private String describe;
    private String title;
    private String name;

    public String getFormulaKey() { return formulaKey; }
    public void setFormulaKey(String formulaKey) { this.formulaKey = formulaKey; }
    public String getFormula() { return formula; }
    public void setFormula(String formula) { this.formula = formula; }
    public String getFormulaType() { return formulaType; }
    public void setFormulaType(String formulaType) { this.formulaType = formulaType; }
    public String getCellType() { return cellType; }
    public void setCellType(String cellType) { this.cellType = cellType; }
    public String getFormulaName() { return formulaName; }
    public void setFormulaName(String formulaName) { this.formulaName = formulaName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDescribe() { return describe; }
    public void setDescribe(String describe) { this.describe = describe; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /** A copy for another cell: the same formula moved to a new key. */
    public FormulaVo copy(String newKey, String newFormula) {
        FormulaVo vo = new FormulaVo();
        vo.formulaKey = newKey;
        vo.formula = newFormula;
        vo.formulaType = formulaType;
        vo.cellType = cellType;
        vo.formulaName = formulaName;
        vo.content = content;
        vo.describe = describe;
        vo.title = title;
        vo.name = name;
        return vo;
    }
}
