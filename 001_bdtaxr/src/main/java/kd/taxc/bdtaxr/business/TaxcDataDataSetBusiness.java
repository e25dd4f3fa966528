/*
 * Runs an id-filtered query that returns a DataSet over the requested fields of one entity.
 */
package kd.taxc.bdtaxr.business;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;

import org.apache.commons.collections.CollectionUtils;

/**
 * 获取DataSet业务处理类
 * */
public class TaxcDataDataSetBusiness {
    /**
     * 查询DataSet
     * @param  ids
     * @param  entityName
     * @param  selectFields
     * @return kd.bos.algo.DataSet，ids为空时返回null
     */
    public static DataSet load(List<Long> ids, String entityName,String selectFields){
        if(CollectionUtils.isNotEmpty(ids)){
            // The class name is passed as the query key and no order is given; null or empty ids
            // return null instead of a DataSet, so callers must check for null.
            return QueryServiceHelper.queryDataSet(TaxcDataDataSetBusiness.class.getName(), entityName, selectFields,
                    new QFilter[]{new QFilter(TaxcMainConstant.ID, "in",ids)},null);
        }else{
            return null;
        }
    }
}
