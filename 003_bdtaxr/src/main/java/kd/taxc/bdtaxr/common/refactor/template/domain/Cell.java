/*
 * Holds one template cell taken from the spreadsheet JSON: its position, merge span, text, key,
 * formula and style.
 */
package kd.taxc.bdtaxr.common.refactor.template.domain;

import java.io.Serializable;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;

/**
 * 模板中的一个单元格：所在行列、合并的行数列数、文本（如 ${table#row#field}）、
 * 单元格 key（table#row#field）与它的公式。
 */
public class Cell implements Serializable {
    private static final long serialVersionUID = 1L;

    private int row;
    private int col;
    /**
     * A cell covers one row and one column unless a merge sets larger counts.
     */
    private int rowCount = 1;
    private int colCount = 1;
    private String text;
    /**
     * Uses the entity#row#field form found in TemplateUtils field maps and in the dynamic-row key
     * handling.
     */
    private String cellKey;
    private FormulaVo formulaVo;
    private Style style;

    public int getRow() { return row; }
    public void setRow(int row) { this.row = row; }
    public int getCol() { return col; }
    public void setCol(int col) { this.col = col; }
    public int getRowCount() { return rowCount; }
    public void setRowCount(int rowCount) { this.rowCount = rowCount; }
    public int getColCount() { return colCount; }
    public void setColCount(int colCount) { this.colCount = colCount; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getCellKey() { return cellKey; }
    public void setCellKey(String cellKey) { this.cellKey = cellKey; }
    public FormulaVo getFormulaVo() { return formulaVo; }
    public void setFormulaVo(FormulaVo formulaVo) { this.formulaVo = formulaVo; }
    public Style getStyle() { return style; }
    public void setStyle(Style style) { this.style = style; }
}
