/*
 * Serializable description of an entity with its id, name, table name, a single text for all
 * fields, and the list of EntityField entries for its fields.
 */
package kd.taxc.bdtaxr.common.utils.metadata.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体元数据信息：实体标识、名称、表名和字段
 */
public class EntityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entityId;

    private String entityName;

    private String tableName;

    private String allFields;

    /**
     * Starts as an empty ArrayList so addField works on a fresh instance without calling
     * setFieldList first.
     */
    private List<EntityField> fieldList = new ArrayList<>();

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

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setAllFields(String allFields) {
        this.allFields = allFields;
    }

    public List<EntityField> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<EntityField> fieldList) {
        // Stores the caller's list itself, so later addField calls change that same list, and a
        // null here makes addField fail.
        this.fieldList = fieldList;
    }

    public void addField(EntityField field) {
        fieldList.add(field);
    }
}
