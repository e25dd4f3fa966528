/*
 * Loads enabled invoice type records (bd_invoicetype) with all fields that MetadataUtil lists, by
 * one id, an id list, a number list or one number. Every lookup begins with buildQfilter and
 * narrows it only when its key argument is present.
 */
package kd.taxc.bdtaxr.business.bd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 构造开票类型-数据处理类
 */
public class InvoiceTypeDataLoadBusiness {
    /**
     * 查询构造开票类型
     * @param  id: id
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    public static DynamicObject loadSingleById(Long id){
        QFilter qFilter = buildQfilter();
        // Without an id, only the enabled condition applies to the single-record load.
        if(id != null){
            qFilter = qFilter.and("id", "=",id);
        }
        return BusinessDataServiceHelper.loadSingle("bd_invoicetype",MetadataUtil.getAllFieldString("bd_invoicetype") ,new QFilter[]{qFilter});
    }

    /**
     * 查询构造开票类型
     * @param  ids: id列表
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> loadByIds(List<Long> ids){
        QFilter qFilter = buildQfilter();
        // Null or empty ids do not narrow the query, so every enabled invoice type comes back in a
        // new ArrayList.
        if(CollectionUtils.isNotEmpty(ids)){
            qFilter = qFilter.and("id", "in",ids);
        }
        DynamicObject[] load = BusinessDataServiceHelper.load("bd_invoicetype",MetadataUtil.getAllFieldString("bd_invoicetype"), new QFilter[]{qFilter});
        return new ArrayList<>(Arrays.asList(load));
    }

    /**
     * 查询构造开票类型
     * @param  numbers: 编码列表
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> loadByNumbers(List<String> numbers){
        QFilter qFilter = buildQfilter();
        // A null or empty number list likewise returns all enabled invoice types.
        if(CollectionUtils.isNotEmpty(numbers)){
            qFilter = qFilter.and("number", "in",numbers);
        }
        DynamicObject[] load = BusinessDataServiceHelper.load("bd_invoicetype",MetadataUtil.getAllFieldString("bd_invoicetype"), new QFilter[]{qFilter});
        return new ArrayList<>(Arrays.asList(load));
    }

    /**
     * 查询构造开票类型
     * @param  numbers: 编码
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    public static DynamicObject loadSingleByNumber(String numbers){
        QFilter qFilter = buildQfilter();
        // A null or empty number keeps the enabled condition alone; otherwise the number must
        // match exactly.
        if(StringUtils.isNotEmpty(numbers)){
            qFilter = qFilter.and("number", "=",numbers);
        }
        return BusinessDataServiceHelper.loadSingle("bd_invoicetype",MetadataUtil.getAllFieldString("bd_invoicetype"), new QFilter[]{qFilter});
    }

    private static QFilter buildQfilter(){
        // The ternary tests the constant Boolean.TRUE, so the filter is always enable = "1" and
        // disabled invoice types never match.
        return new QFilter("enable", "=",Boolean.TRUE?"1":"0");
    }
}
