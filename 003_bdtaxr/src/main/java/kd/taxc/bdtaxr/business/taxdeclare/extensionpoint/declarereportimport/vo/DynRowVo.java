/*
 * Serializable holder for one dynamic-row block of an imported workbook, with plain getters and
 * setters and no logic of its own.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.vo;

import java.io.Serializable;

/**
 * 导入工作簿中的一块动态行：处理顺序 index、动态行实体 dynRowKey、工作簿中的行数 rowSize，
 * 以及它在模板中的行号 dynRowNo 与它使下方单元格下移的行数 offset（rowSize - 1）。
 */
public class DynRowVo implements Serializable {
    /**
     * Fixed serial version, so serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private int index;
    private String dynRowKey;
    private int rowSize;
    private int dynRowNo;
    private int offset;

    public DynRowVo() {
    }

    /**
     * Fills only the order, the key and the row count. dynRowNo and offset stay 0 until a caller
     * sets them; offset is not derived from rowSize here.
     */
    public DynRowVo(int index, String dynRowKey, int rowSize) {
        this.index = index;
        this.dynRowKey = dynRowKey;
        this.rowSize = rowSize;
    }

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public String getDynRowKey() { return dynRowKey; }
    public void setDynRowKey(String dynRowKey) { this.dynRowKey = dynRowKey; }
    public int getRowSize() { return rowSize; }
    public void setRowSize(int rowSize) { this.rowSize = rowSize; }
    public int getDynRowNo() { return dynRowNo; }
    public void setDynRowNo(int dynRowNo) { this.dynRowNo = dynRowNo; }
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
}
