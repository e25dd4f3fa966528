/*
 * Reads plain query results through QueryServiceHelper in three ways: by a single id, by an id
 * list with ordering, or by several field-to-value-list conditions joined with AND.
 */
package kd.taxc.bdtaxr.business;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;

import org.apache.commons.collections.CollectionUtils;

/**
 * 查询类-业务处理类
 */
public class TaxcDataQueryBusiness {

    /**
     * 查询单条数据
     * @param id:
     * @param entityName:
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    public static DynamicObject loadSingle(Long id, String entityName, String selectField) {
        // A null or zero id returns null with no query.
        if(id ==null || id.longValue()==0L){
            return null;
        }
        // queryOne filters on the literal "id" field and reads only selectField.
        return QueryServiceHelper.queryOne(entityName, selectField,
                new QFilter[]{new QFilter("id", "=", id)});
    }

    /**
     * 根据id查找DynamicObject
     * @param  ids：id列表
     * @param  orderBy：排序
     * @param  selectFields：选择字段
     * @param  entityName：实体名称
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> load(List<Long> ids, String entityName,String selectFields,String orderBy){
        if(CollectionUtils.isNotEmpty(ids)){
            // The result collection is copied into an ArrayList; null or empty ids return the
            // immutable shared EMPTY_LIST.
            DynamicObjectCollection load = QueryServiceHelper.query(entityName, selectFields,new QFilter[]{new QFilter(TaxcMainConstant.ID, "in",ids)},orderBy);
            return new ArrayList<>(load);
        }else{
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * 根据 QFilter查找 DynamicObjectCollection
     *
     * @param params：filter 参数 名称 to 范围
     * @param orderBy：排序
     * @param selectFields:  选择字段
     * @param entityName：   实体名称
     * @return kd.bos.dataentity.entity.DynamicObjectCollection
     */
    public static DynamicObjectCollection query(Map<String, List<Long>> params, String entityName, String selectFields, String orderBy){
        // Builds one filter from params: each entry with a non-empty list adds "key in list",
        // joined by AND, and entries with empty lists are skipped. For {a=[1,2], b=[], c=[3]} the
        // filter is a in (1,2) and c in (3). params itself must not be null.
        QFilter qFilter = null;
        for (Map.Entry<String, List<Long>> entry : params.entrySet()) {
            if(CollectionUtils.isNotEmpty(entry.getValue())){
                if(qFilter == null){
                    qFilter = new QFilter(entry.getKey(), "in",entry.getValue());
                }else{
                    qFilter=qFilter.and(entry.getKey(), "in",entry.getValue());
                }
            }
        }
        // No usable entry means no filter, so an empty collection is returned instead of querying
        // the whole entity.
        if(null ==qFilter){
            return new DynamicObjectCollection();
        }
        return QueryServiceHelper.query(entityName, selectFields,new QFilter[]{qFilter},orderBy);
    }

}
