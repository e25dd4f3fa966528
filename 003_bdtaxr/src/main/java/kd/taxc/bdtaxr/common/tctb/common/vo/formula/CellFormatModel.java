/*
 * Mutable bean for a cell's display format: field type, maximum length, precision and scale. The
 * int fields read 0 until they are set.
 */
package kd.taxc.bdtaxr.common.tctb.common.vo.formula;

/**
 * 单元格格式：字段类型、长度、精度与小数位。
 */
public class CellFormatModel {
    private String fieldType;
    private int maxLength;
    private int precision;
    private int scale;

    public String getFieldType() { return fieldType; }
    public void setFieldType(String fieldType) { this.fieldType = fieldType; }
    public int getMaxLength() { return maxLength; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public int getPrecision() { return precision; }
    public void setPrecision(int precision) { this.precision = precision; }
    public int getScale() { return scale; }
    public void setScale(int scale) { this.scale = scale; }
}
