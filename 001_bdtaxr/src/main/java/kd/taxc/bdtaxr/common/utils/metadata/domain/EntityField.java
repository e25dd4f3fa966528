/*
 * Serializable description of one field of an entity, filled through setters: the owning entity
 * and the field itself, its column name, type with precision, scale, maximum length and format,
 * the referenced base entity and display property, combo items, and row data for declaration
 * tables. Unset numbers read as 0 and mustInput as false, the Java defaults, so a zero precision
 * may simply mean never set.
 */
package kd.taxc.bdtaxr.common.utils.metadata.domain;

import java.io.Serializable;
import java.util.List;
import kd.bos.entity.ValueMapItem;

/**
 * 实体字段元数据：字段标识、名称、列名、类型及精度、基础资料和下拉项
 */
public class EntityField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entityId;

    private String entityName;

    private String fieldId;

    private String fieldName;

    private boolean mustInput;

    private String columnName;

    private String fieldType;

    /**
     * Precision and scale are separate ints that are only stored here; nothing checks that scale
     * stays within precision.
     */
    private int precision;

    private int scale;

    private String baseEntityId;

    private String displayProp;

    /**
     * Stored as given, with no copy and no default list, so it is null until setComboItems is
     * called.
     */
    private List<ValueMapItem> comboItems;

    /**
     * Maximum length as an int, 0 when never set.
     */
    private int maxLength;

    /**
     * format and formatStr are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String format;

    private String refIdType;

    /** 单元格的格式串（导入时取自模型字段的格式） */
    private String formatStr;

    /** 字段所在行次（申报表实体的 ewblxh） */
    private String ewblxh;

    /** 行次的名称（ewblxh 下拉项的标题） */
    private String ewblName;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ValueMapItem> comboItems) {
        this.comboItems = comboItems;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setRefIdType(String refIdType) {
        this.refIdType = refIdType;
    }

    public String getFormatStr() {
        return formatStr;
    }

    public void setFormatStr(String formatStr) {
        this.formatStr = formatStr;
    }

    public String getEwblxh() {
        return ewblxh;
    }

    public void setEwblxh(String ewblxh) {
        this.ewblxh = ewblxh;
    }

    public String getEwblName() {
        return ewblName;
    }

    public void setEwblName(String ewblName) {
        this.ewblName = ewblName;
    }

}
