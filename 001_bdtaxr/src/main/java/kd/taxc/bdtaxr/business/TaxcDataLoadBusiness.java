/*
 * Wraps BusinessDataServiceHelper loading of full business objects by a single id, an id list, a
 * number list or a chosen filter field. Each list method returns a fresh ArrayList copy of the
 * loaded array when it is given values. It returns the shared immutable Collections.EMPTY_LIST
 * when the input is null or empty, so callers may add only to non-empty results.
 */
package kd.taxc.bdtaxr.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

import org.apache.commons.collections.CollectionUtils;

/**
 * 通用数据加载业务处理类
 */
public class TaxcDataLoadBusiness {
    /**
     * 根据id加载单条数据
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    public static DynamicObject loadSingle(Long id,String entityName){
        // Zero is handled like null: neither stands for a stored record, so both return null
        // without a query.
        if(id == null || id ==0L){
            return null;
        }
        return BusinessDataServiceHelper.loadSingle(id,entityName);
    }

    /**
     * 根据id加载单条数据（指定字段）
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    public static DynamicObject loadSingle(Long id,String entityName,String selectField){
        if(id == null || id ==0L){
            return null;
        }
        return BusinessDataServiceHelper.loadSingle(id,entityName,selectField);
    }

    /**
     * 根据id列表加载数据
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> load(List<Long> ids, String entityName){
        if(CollectionUtils.isNotEmpty(ids)){
            // The entity type is looked up from the metadata cache, and the ids are passed as an
            // object array.
            DynamicObject[] load = BusinessDataServiceHelper.load(ids.toArray(), EntityMetadataCache.getDataEntityType(entityName));
            return new ArrayList<>(Arrays.asList(load));
        }else{
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * 根据编码列表加载数据
     * @param  numbers:
     * @param  entityName:
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> loadByNumbers(List<String> numbers, String entityName){
        if(CollectionUtils.isNotEmpty(numbers)){
            // The field list comes from MetadataUtil.getAllSubFieldString for the entity, and
            // matching is on the number field.
            DynamicObject[] load = BusinessDataServiceHelper.load(entityName, MetadataUtil.getAllSubFieldString(entityName),new QFilter[]{new QFilter("number", "in",numbers)});
            return new ArrayList<>(Arrays.asList(load));
        }else{
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * 根据id列表加载数据（指定字段）
     * @param  ids
     * @param  entityName
     * @param  selectFields
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> load(List<Long> ids, String entityName,String selectFields){
        if(CollectionUtils.isNotEmpty(ids)){
            // Only selectFields are loaded, and the ids are matched against the field named by
            // TaxcMainConstant.ID.
            DynamicObject[] load = BusinessDataServiceHelper.load(entityName,selectFields ,new QFilter[]{new QFilter(TaxcMainConstant.ID, "in",ids)});
            return new ArrayList<>(Arrays.asList(load));
        }else{
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * 根据指定过滤字段的值列表加载数据
     * @param  ids
     * @param  entityName
     * @param  selectFields
     * @param  filterField
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> load(List<Long> ids, String entityName,String selectFields,String filterField){
        if(CollectionUtils.isNotEmpty(ids)){
            // The values in ids are matched against filterField instead of the id field, so the
            // parameter name ids does not say which field is searched.
            DynamicObject[] load = BusinessDataServiceHelper.load(entityName,selectFields ,new QFilter[]{new QFilter(filterField, "in",ids)});
            return new ArrayList<>(Arrays.asList(load));
        }else{
            return Collections.EMPTY_LIST;
        }
    }

}
