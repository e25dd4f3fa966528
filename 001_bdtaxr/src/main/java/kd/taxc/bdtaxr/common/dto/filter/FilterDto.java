/*
 * Holds one row of a user-built filter condition: optional brackets, the data source, field and
 * condition (each as an id and a number), the comparison values and the connector to the next row.
 * `toCnString` joins the display names into one readable line. The id, number and value fields are
 * serialized. The `dataSourceCn`, `fieldCn` and `conditonCn` display names are transient, so they
 * must be set again after deserialization before `toCnString` is called. `valueCn` is not
 * transient.
 */
package kd.taxc.bdtaxr.common.dto.filter;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;

public class FilterDto implements Serializable{
    private String leftBracket;
    private Long dataSource;
    private transient String dataSourceCn;
    private String dataSourceNumber;
    private Long field;
    private transient String fieldCn;
    private String fieldNumber;
    private Long conditon;
    private transient String conditonCn;
    private String conditonNumber;
    /**
     * Every operand for the condition is kept as a string. A condition that needs several operands
     * keeps them all in this one list.
     */
    private List<String> value;
    private String valueCn;
    private String rightBracket;
    private String logic;

    public FilterDto() {
    }

    /**
     * Takes only ids, brackets, values and logic. The number and display-name fields stay null
     * until their setters are called.
     */
    public FilterDto(String leftBracket, Long dataSource, Long field, Long conditon, List<String> value, String rightBracket, String logic) {
        this.leftBracket = leftBracket;
        this.dataSource = dataSource;
        this.field = field;
        this.conditon = conditon;
        this.value = value;
        this.rightBracket = rightBracket;
        this.logic = logic;
    }

    public String getLeftBracket() {
        return leftBracket;
    }

    public void setLeftBracket(String leftBracket) {
        this.leftBracket = leftBracket;
    }

    public Long getConditon() {
        return conditon;
    }

    public void setConditon(Long conditon) {
        this.conditon = conditon;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    public String getRightBracket() {
        return rightBracket;
    }

    public void setRightBracket(String rightBracket) {
        this.rightBracket = rightBracket;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    public String getConditonCn() {
        return conditonCn;
    }

    public void setConditonCn(String conditonCn) {
        this.conditonCn = conditonCn;
    }

    public String getValueCn() {
        return valueCn;
    }

    public void setValueCn(String valueCn) {
        this.valueCn = valueCn;
    }

    public Long getDataSource() {
        return dataSource;
    }

    public void setDataSource(Long dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSourceCn() {
        return dataSourceCn;
    }

    public void setDataSourceCn(String dataSourceCn) {
        this.dataSourceCn = dataSourceCn;
    }

    public Long getField() {
        return field;
    }

    public void setField(Long field) {
        this.field = field;
    }

    public String getFieldCn() {
        return fieldCn;
    }

    public void setFieldCn(String fieldCn) {
        this.fieldCn = fieldCn;
    }

    public String getDataSourceNumber() {
        return dataSourceNumber;
    }

    public void setDataSourceNumber(String dataSourceNumber) {
        this.dataSourceNumber = dataSourceNumber;
    }

    public String getFieldNumber() {
        return fieldNumber;
    }

    public void setFieldNumber(String fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    public String getConditonNumber() {
        return conditonNumber;
    }

    public void setConditonNumber(String conditonNumber) {
        this.conditonNumber = conditonNumber;
    }

    /**
     * `logic` must not be null. The value "0" picks the localized "and" text (key FilterDto_0),
     * and any other value picks the "or" text (key FilterDto_1). Null brackets become empty
     * strings, but null display names are concatenated as "null". Example: left "(", names A, B,
     * "=", "1", right ")", logic "0" gives "(A.B = 1) 并且".
     */
    public String toCnString(){
        String logicCn = logic.equals("0")?ResManager.loadKDString("并且","FilterDto_0","taxc-bdtaxr-common",new Object[0]):ResManager.loadKDString("或者","FilterDto_1","taxc-bdtaxr-common",new Object[0]);
        String left = leftBracket == null?"":leftBracket;
        String right = rightBracket == null?"":rightBracket;
        return left+dataSourceCn+"."+fieldCn+" "+conditonCn+" "+valueCn+right+" "+logicCn;
    }
}
