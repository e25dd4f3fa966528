/*
 * Serializable bean for one dynamic row block: its dynRowNo (entity#start row), the start row as
 * an Integer, and the row data, which holds one map per row from table#row#field to value. The
 * list is stored and returned as given.
 */
package kd.taxc.bdtaxr.common.tctb.common.vo.formula;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 动态行：编号 dynRowNo（实体#起始行，如 tcvat_fjsf_jmmx#1）、起始行与各行数据
 * （每行一个 table#row#field -> 值 的 Map）。
 */
public class DynamicRowModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dynRowNo;
    private Integer startRow;
    private List<Map<String, String>> rowList;

    public String getDynRowNo() { return dynRowNo; }
    public void setDynRowNo(String dynRowNo) { this.dynRowNo = dynRowNo; }
    public Integer getStartRow() { return startRow; }
    public void setStartRow(Integer startRow) { this.startRow = startRow; }
    public List<Map<String, String>> getRowList() { return rowList; }
    public void setRowList(List<Map<String, String>> rowList) { this.rowList = rowList; }
}
