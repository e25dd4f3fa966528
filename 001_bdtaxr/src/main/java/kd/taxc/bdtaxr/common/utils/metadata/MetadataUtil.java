/*
 * Reads entity metadata, mostly from EntityMetadataCache, and turns it into three things:
 * EntityInfo/EntityField descriptions, comma-separated field-name lists, and maps from combo
 * values to labels. The builders differ in scope. Some cover only the main entity; one drops
 * collection properties; others walk every sub-entity and prefix names with dotted paths such as
 * "entry.field". When the entity is not found, the EntityInfo builders return null, the field-list
 * builders return " * ", and the combo maps come back empty. Nothing is cached between calls.
 */
package kd.taxc.bdtaxr.common.utils.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.TextProp;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 元数据工具类
 */
public class MetadataUtil {

    /**
     * 获取实体元数据信息
     *
     * @param entityid
     * @return
     */
    public static EntityInfo getEntityById(String entityid) {
        // Walks only the property collection of the main entity type, so field ids have no dotted
        // prefixes. Unlike getAllFieldString, properties without an alias are not skipped, so
        // allFields can list names that have no column.
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityid);
        if (mainEntityType != null) {
            EntityInfo entity = new EntityInfo();
            entity.setEntityId(entityid);
            if (mainEntityType.getDisplayName() != null) {
                entity.setEntityName(mainEntityType.getDisplayName().getLocaleValue());
            }
            entity.setTableName(mainEntityType.getAlias());
            // all fields
            DataEntityPropertyCollection mainPros = mainEntityType.getProperties();
            StringBuilder sb = new StringBuilder();
            for (IDataEntityProperty property : mainPros) {
                EntityField entityField = new EntityField();
                entityField.setEntityId(entityid);
                entityField.setEntityName(entity.getEntityName());
                entityField.setFieldId(property.getName());
                if (property.getDisplayName() != null) {
                    entityField.setFieldName(property.getDisplayName().getLocaleValue());
                }
                if (property instanceof FieldProp) {
                    FieldProp field = (FieldProp) property;
                    entityField.setMustInput(field.isMustInput());
                }

                entityField.setColumnName(property.getAlias());
                // Type name is the class's simple name with every "Prop" removed, e.g. DecimalProp
                // becomes "Decimal" and BasedataProp becomes "Basedata".
                entityField.setFieldType(property.getClass().getSimpleName().replaceAll("Prop", ""));
                if (property instanceof DecimalProp) {
                    DecimalProp decProp = (DecimalProp) property;
                    //获取精度（整数部分的长度）
                    entityField.setPrecision(decProp.getPrecision());
                    //获取小数位数
                    entityField.setScale(decProp.getScale());
                    // For these two entity ids, the metadata is overridden: scale is forced to 2
                    // and the type to "Decimal". This holds even for a DecimalProp subclass that
                    // would otherwise report its own simple name.
                    if ("gtcp_rus_vat_draft".equals(entityid) || "tcvat_ybnsr_zb".equals(entityid)) {
                        entityField.setScale(2);
                        entityField.setFieldType("Decimal");
                    }
                } else if (property instanceof BasedataProp) {
                    BasedataProp decProp = (BasedataProp) property;
                    entityField.setBaseEntityId(decProp.getBaseEntityId());
                    entityField.setDisplayProp(decProp.getDisplayProp());
                } else if (property instanceof ComboProp) {
                    entityField.setComboItems(((ComboProp) property).getComboItems());
                } else if (property instanceof TextProp) {
                    entityField.setMaxLength(((TextProp) property).getMaxLenth());
                } else if (property instanceof DateTimeProp) {
                    entityField.setFormat(((DateTimeProp) property).getDateFormat());
                }

                entity.addField(entityField);

                // A comma goes only between names, so one property gives "a" and three give
                // "a,b,c".
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(property.getName());
            }
            entity.setAllFields(sb.toString());
            return entity;
        }
        return null;
    }


    /**
     * Lists only properties of the main entity that have an alias (a column). If the entity is not
     * found, returns the literal " * " (with spaces) instead of a list.
     */
    public static String getAllFieldString(String entityid) {
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityid);
        if (mainEntityType != null) {
            // all fields
            DataEntityPropertyCollection mainPros = mainEntityType.getProperties();
            StringBuilder sb = new StringBuilder();
            for (IDataEntityProperty property : mainPros) {
                if (StringUtils.isEmpty(property.getAlias())) {
                    continue;
                }

                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(property.getName());
            }
            return sb.toString();
        }
        return " * ";
    }

    public static String getAllFieldStringNoCollection(String entityid) {
        // Looks up metadata through MetadataServiceHelper rather than EntityMetadataCache, unlike
        // the other methods here.
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityid);
        if (mainEntityType != null) {
            // all fields
            DataEntityPropertyCollection mainPros = mainEntityType.getProperties();
            StringBuilder sb = new StringBuilder();
            for (IDataEntityProperty property : mainPros) {
                if (StringUtils.isEmpty(property.getAlias())) {
                    continue;
                }
                // Skips collection properties (entries), so only the main entity's own
                // non-collection columns are listed.
                if (property instanceof DynamicCollectionProperty) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(property.getName());
            }
            return sb.toString();
        }
        return " * ";
    }

    /**
     * 查询用的字段：主实体自己的字段（不含分录），与 getAllFieldStringNoCollection 相同
     */
    public static String getAllFieldToQuery(String entityid) {
        // Delegates directly, so the scope and the " * " fallback are the same as
        // getAllFieldStringNoCollection.
        return getAllFieldStringNoCollection(entityid);
    }

    /**
     * 获取枚举数据集合
     *
     * @param entityId
     * @param fieldId
     * @return
     */
    public static List<ValueMapItem> getComboItems(String entityId, String fieldId) {
        // Looks up fieldId only among the main entity's own properties. Returns null if the entity
        // or field is missing, or if the field is not a combo.
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityId);
        if (mainEntityType != null) {
            // all fields
            DataEntityPropertyCollection mainPros = mainEntityType.getProperties();
            IDataEntityProperty property = mainPros.get(fieldId);
            if (property instanceof ComboProp) {
                return ((ComboProp) property).getComboItems();
            }
        }
        return null;
    }

    /**
     * 获取下拉集合
     *
     * @param entityId
     * @param fieldId
     * @return
     */
    public static Map<String, String> getComboItemsMap(String entityId, String fieldId) {
        Map<String, String> itemMap = new HashMap<>();
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityId);
        if (mainEntityType != null) {
            IDataEntityProperty property = null;
            // fieldId may be "entityKey.field", split on a literal dot. For example,
            // "entryentity.status" looks up "status" in entity "entryentity". Any parts after the
            // second are ignored. An entity key not in getAllEntities gives null, and getProperty
            // then fails on it.
            if (fieldId.contains(".")) {
                Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
                String[] splits = fieldId.split("\\.");
                property = allEntities.get(splits[0]).getProperty(splits[1]);
            } else {
                // all fields
                DataEntityPropertyCollection mainPros = mainEntityType.getProperties();
                property = mainPros.get(fieldId);
            }

            if (property instanceof ComboProp) {
                List<ValueMapItem> items = ((ComboProp) property).getComboItems();
                for (ValueMapItem item : items) {
                    // Maps each stored value to its localized label. If two items share a value,
                    // the later one wins.
                    itemMap.put(item.getValue(), item.getName().getLocaleValue());
                }
            }
        }
        return itemMap;
    }

    /**
     * 获取下拉集合
     *
     * @param entityId
     * @param fieldId
     * @return
     */
    public static Map<String, String> getSubComboItemsMap(String entityId, String fieldId) {
        // Searches every entity in the model, main and sub-entities alike, for a property named
        // fieldId. Items from every matching combo are merged into one map, and a repeated value
        // keeps the label from whichever entity is iterated last.
        Map<String, String> itemMap = new HashMap<>();
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityId);
        if (mainEntityType != null) {
            Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
            for (Entry<String, EntityType> entityentry : allEntities.entrySet()) {
                EntityType value = entityentry.getValue();
                // all fields
                DataEntityPropertyCollection mainPros = value.getProperties();
                IDataEntityProperty property = (IDataEntityProperty) mainPros.get(fieldId);
                if (null != property && property instanceof ComboProp) {
                    List<ValueMapItem> items = ((ComboProp) property).getComboItems();
                    for (ValueMapItem item : items) {
                        itemMap.put(item.getValue(), item.getName().getLocaleValue());
                    }
                }
            }
        }
        return itemMap;
    }

    /**
     * Returns null when the field is not an OrgProp or the entity key is unknown.
     */
    public static String getOrgFun(String entityId, String entityKey, String fieldName) {
        OrgProp orgProp = getOrgProp(entityId, entityKey, fieldName);
        return orgProp != null ? orgProp.getOrgFunc() : null;
    }

    public static OrgProp getOrgProp(String entityId, String entityKey, String fieldName) {
        // entityId must name an existing entity, because the result is used with no null check.
        // Only a missing entityKey or a non-org field leads to null.
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityId);
        Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
        EntityType entityType = allEntities.get(entityKey);
        if (entityType != null) {
            DynamicProperty property = entityType.getProperty(fieldName);
            if (property instanceof OrgProp) {
                return (OrgProp) property;
            }
        }
        return null;
    }


    /**
     * 递归获取实体元数据信息
     *
     * @param entityid
     * @return
     */
    public static EntityInfo getEntityAllById(String entityid) {
        // Covers the main entity and every sub-entity, and builds each field id from its position.
        // A field directly on the main entity keeps its bare name. A field of an entity whose
        // parent is the main entity becomes "entry.field". A deeper field gets its entity's parent
        // prefixed: "qty" in "sub" under "entry" becomes "entry.sub.qty".
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityid);
        if (mainEntityType != null) {
            EntityInfo entity = new EntityInfo();
            entity.setEntityId(entityid);
            if (mainEntityType.getDisplayName() != null) {
                entity.setEntityName(mainEntityType.getDisplayName().getLocaleValue());
            }
            entity.setTableName(mainEntityType.getAlias());
            // 32 is only the starting capacity, not a limit.
            List<String> names = new ArrayList<>(32);
            Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
            for (Entry<String, EntityType> entityentry : allEntities.entrySet()) {
                EntityType value = entityentry.getValue();
                // all fields
                DataEntityPropertyCollection mainPros = value.getProperties();
                for (IDataEntityProperty property : mainPros) {
                    // parentName is the entity that owns the property. It is compared with
                    // entityid below to decide whether a prefix is needed.
                    String parentName = property.getParent().getName();
                    if (StringUtils.isEmpty(property.getAlias())) {
                        continue;
                    }
                    String name = property.getName();
                    if (!entityid.equals(parentName)) {
                        // 子实体的属性需要全路径
                        if (entityid.equals(value.getParent().getName())) {
                            name = parentName + "." + name;
                        } else {
                            //父主实体的分录
                            name = value.getParent().getName() + "." + parentName + "." + name;
                        }
                    }

                    EntityField entityField = new EntityField();
                    entityField.setEntityId(entityid);
                    entityField.setEntityName(entity.getEntityName());
                    entityField.setFieldId(name);
                    if (property.getDisplayName() != null) {
                        entityField.setFieldName(property.getDisplayName().getLocaleValue());
                    }
                    if (property instanceof FieldProp) {
                        FieldProp field = (FieldProp) property;
                        entityField.setMustInput(field.isMustInput());
                    }
                    entityField.setColumnName(property.getAlias());
                    entityField.setFieldType(property.getClass().getSimpleName().replaceAll("Prop", ""));
                    if (property instanceof DecimalProp) {
                        DecimalProp decProp = (DecimalProp) property;
                        //获取精度（整数部分的长度）
                        entityField.setPrecision(decProp.getPrecision());
                        //获取小数位数
                        entityField.setScale(decProp.getScale());
                    } else if (property instanceof MulBasedataProp) {
                        MulBasedataProp decProp = (MulBasedataProp) property;
                        // refIdType records the type of the property holding the referenced id,
                        // named with the same "Prop"-stripping rule as fieldType.
                        String refIdType = decProp.getRefIdProp().getClass().getSimpleName().replaceAll("Prop", "");
                        entityField.setRefIdType(refIdType);
                        entityField.setBaseEntityId(decProp.getBaseEntityId());
                        entityField.setDisplayProp(decProp.getDisplayProp());
                    } else if (property instanceof BasedataProp) {
                        BasedataProp decProp = (BasedataProp) property;
                        String refIdType = decProp.getRefIdProp().getClass().getSimpleName().replaceAll("Prop", "");
                        entityField.setRefIdType(refIdType);
                        entityField.setBaseEntityId(decProp.getBaseEntityId());
                        entityField.setDisplayProp(decProp.getDisplayProp());
                    } else if (property instanceof ComboProp) {
                        entityField.setComboItems(((ComboProp) property).getComboItems());
                    } else if (property instanceof TextProp) {
                        entityField.setMaxLength(((TextProp) property).getMaxLenth());
                    } else if (property instanceof DateTimeProp) {
                        entityField.setFormat(((DateTimeProp) property).getDateFormat());
                    }
                    entity.addField(entityField);

                    names.add(name);
                }
            }
            // Joined with commas, the same format the StringBuilder variants produce.
            entity.setAllFields(names.stream().collect(Collectors.joining(",")));
            return entity;
        }
        return null;
    }

    /**
     * 获取实体元数据信息
     *
     * @param entityid
     * @return 改方法获取不到分录的子实体属性，需要注意
     */
    public static EntityInfo getEntityAllById2(String entityid) {
        // Takes each entity's fields plus its primary key instead of its full property collection.
        // Only the owning entity's name is prefixed, so a field of "sub" under "entry" becomes
        // "sub.qty", not "entry.sub.qty" as in getEntityAllById.
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityid);
        if (mainEntityType != null) {
            EntityInfo entity = new EntityInfo();
            entity.setEntityId(entityid);
            if (mainEntityType.getDisplayName() != null) {
                entity.setEntityName(mainEntityType.getDisplayName().getLocaleValue());
            }
            entity.setTableName(mainEntityType.getAlias());
            // all fields
            StringBuilder sb = new StringBuilder();
            Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
            for (Entry<String, EntityType> entityentry : allEntities.entrySet()) {
                EntityType value = entityentry.getValue();
                ArrayList<IDataEntityProperty> mainPros = new ArrayList<>();
                mainPros.addAll(value.getFields().values());
                // Adds the primary key explicitly, so each entity's id column can appear in the
                // result when it has an alias.
                mainPros.add(value.getPrimaryKey());
                for (IDataEntityProperty property : mainPros) {
                    String parentName = property.getParent().getName();
                    if (StringUtils.isEmpty(property.getAlias())) {
                        continue;
                    }
                    String name = property.getName();
                    if (!entityid.equals(parentName)) {
                        //子实体的属性需要全路径
                        name = parentName + "." + name;
                    }

                    EntityField entityField = new EntityField();
                    entityField.setEntityId(entityid);
                    entityField.setEntityName(entity.getEntityName());
                    entityField.setFieldId(name);
                    if (property.getDisplayName() != null) {
                        entityField.setFieldName(property.getDisplayName().getLocaleValue());
                    }
                    if (property instanceof FieldProp) {
                        FieldProp field = (FieldProp) property;
                        entityField.setMustInput(field.isMustInput());
                    }
                    entityField.setColumnName(property.getAlias());
                    entityField.setFieldType(property.getClass().getSimpleName().replaceAll("Prop", ""));
                    if (property instanceof DecimalProp) {
                        DecimalProp decProp = (DecimalProp) property;
                        //获取精度（整数部分的长度）
                        entityField.setPrecision(decProp.getPrecision());
                        //获取小数位数
                        entityField.setScale(decProp.getScale());
                    } else if (property instanceof BasedataProp) {
                        BasedataProp decProp = (BasedataProp) property;
                        entityField.setBaseEntityId(decProp.getBaseEntityId());
                        entityField.setDisplayProp(decProp.getDisplayProp());
                    } else if (property instanceof ComboProp) {
                        entityField.setComboItems(((ComboProp) property).getComboItems());
                    } else if (property instanceof TextProp) {
                        entityField.setMaxLength(((TextProp) property).getMaxLenth());
                    } else if (property instanceof DateTimeProp) {
                        entityField.setFormat(((DateTimeProp) property).getDateFormat());
                    }
                    entity.addField(entityField);

                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(name);
                }
            }
            entity.setAllFields(sb.toString());
            return entity;
        }
        return null;
    }

    /**
     * Builds a select list that covers all fields plus each entity's id. Each sub-entity also gets
     * its "seq". Output names are built from each property's parent chain, not from the map keys.
     */
    public static String getAllSubFieldString(String entityid) {
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityid);
        if (mainEntityType != null) {
            // all fields
            StringBuilder sb = new StringBuilder();
            Map<String, IDataEntityProperty> allFieldsMap = mainEntityType.getAllFields();
            Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
            // 把子实体的主键和 序号添加上去
            allEntities.forEach((key, entityType) -> {
                ISimpleProperty primaryKey = entityType.getPrimaryKey();
                if (Objects.equals(entityType.getName(), entityid)) {
                    // The main entity's primary key is keyed by its bare name, while sub-entity
                    // keys are prefixed with the entity name. This keeps the ids of different
                    // entities from colliding in the map.
                    allFieldsMap.put(primaryKey.getName(), primaryKey);
                } else {
                    //子实体序号和id
                    allFieldsMap.put(entityType.getName() + "." + primaryKey.getName(), primaryKey);
                    // Each sub-entity must define a "seq" property; if it does not, seq is null
                    // and seq.getName() throws.
                    DynamicProperty seq = entityType.getProperty("seq");
                    allFieldsMap.put(entityType.getName() + "." + seq.getName(), seq);
                }
            });
            Collection<IDataEntityProperty> allFields = allFieldsMap.values();
            for (IDataEntityProperty property : allFields) {
                IDataEntityType parent = property.getParent();
                String parentName = parent.getName();
                // The alias check comes before the comma, so skipped properties leave no empty
                // slots in the list.
                if (StringUtils.isEmpty(property.getAlias())) {
                    continue;
                }
                String name = property.getName();
                if (sb.length() > 0) {
                    sb.append(',');
                }

                if (entityid.equals(parentName)) {
                    sb.append(name);
                } else if (parent.getParent() == null || entityid.equals(parent.getParent().getName())) {
                    sb.append(parentName);
                    sb.append(".");
                    sb.append(name);
                } else {
                    sb.append(parent.getParent().getName());
                    sb.append(".");
                    sb.append(parentName);
                    sb.append(".");
                    sb.append(name);
                }
            }
            return sb.toString();
        }
        return " * ";
    }

    public static String getFiledLocalStr(String entityId, String fieldId) {
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityId);
        if (mainEntityType != null) {
            // Looks only at properties of the main entity. Unlike the other methods, the display
            // name is used without a null check.
            DynamicProperty property = mainEntityType.getProperty(fieldId);
            if (property != null) {
                return property.getDisplayName().getLocaleValue();
            }
        }
        return null;
    }


    /**
     * key_field can take three forms. "field" is looked up in the main entity. "entry.field" is
     * looked up in "entry". "a.b.field" uses the middle part: "entry.sub.qty" looks up "qty" in
     * "sub", and the first part is not used. Four or more parts give null. An entity part that is
     * not in the model makes getFields fail.
     */
    public static IDataEntityProperty findProp(String entityname, String key_field) {
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityname);
        if (mainEntityType != null) {
            Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
            if (!key_field.contains(".")) {
                EntityType entityType = allEntities.get(entityname);
                Map<String, IDataEntityProperty> fields = entityType.getFields();
                return fields.get(key_field);
            }
            String[] split = key_field.split("\\.");
            EntityType entityType;
            Map<String, IDataEntityProperty> fields;
            if (split.length == 2) {
                entityType = allEntities.get(split[0]);
                fields = entityType.getFields();
                return fields.get(split[1]);
            } else if (split.length == 3) {
                entityType = allEntities.get(split[1]);
                fields = entityType.getFields();
                return fields.get(split[2]);
            }
        }
        return null;
    }

}
