/*
 * Loads enabled tax system records (bd_taxationsys) by id, id list, number list or number. Each
 * lookup starts from the enabled filter and narrows only when a key is given. loadValidTaxationsys
 * also keeps only systems in force at the current moment and returns just their ids.
 */
package kd.taxc.bdtaxr.business.bd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 构造税制-数据处理类
 */
public class TaxAtionsysDataLoadBusiness {
    /**
     * 查询构造税制
     * @param  id: id
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    public static DynamicObject loadSingleById(Long id){
        QFilter qFilter = buildQfilter();
        // A null id leaves the load filtered only by enabled status.
        if(id != null){
            qFilter = qFilter.and("id", "=",id);
        }
        return BusinessDataServiceHelper.loadSingle("bd_taxationsys",MetadataUtil.getAllFieldString("bd_taxationsys") ,new QFilter[]{qFilter});
    }

    /**
     * 查询构造税制
     * @param  ids: id列表
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> loadByIds(List<Long> ids){
        QFilter qFilter = buildQfilter();
        // Null or empty ids add no condition, so all enabled tax systems are returned.
        if(CollectionUtils.isNotEmpty(ids)){
            qFilter = qFilter.and("id", "in",ids);
        }
        DynamicObject[] load = BusinessDataServiceHelper.load("bd_taxationsys",MetadataUtil.getAllFieldString("bd_taxationsys"), new QFilter[]{qFilter});
        return new ArrayList<>(Arrays.asList(load));
    }

    /**
     * 查询构造税制
     * @param  numbers: 编码列表
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> loadByNumbers(List<String> numbers){
        QFilter qFilter = buildQfilter();
        // A null or empty number list also returns every enabled tax system.
        if(CollectionUtils.isNotEmpty(numbers)){
            qFilter = qFilter.and("number", "in",numbers);
        }
        DynamicObject[] load = BusinessDataServiceHelper.load("bd_taxationsys",MetadataUtil.getAllFieldString("bd_taxationsys"), new QFilter[]{qFilter});
        return new ArrayList<>(Arrays.asList(load));
    }

    /**
     * 查询构造税制
     * @param  numbers: 编码
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    public static DynamicObject loadSingleByNumber(String numbers){
        QFilter qFilter = buildQfilter();
        // A null or empty number adds no condition.
        if(StringUtils.isNotEmpty(numbers)){
            qFilter = qFilter.and("number", "=",numbers);
        }
        return BusinessDataServiceHelper.loadSingle("bd_taxationsys",MetadataUtil.getAllFieldString("bd_taxationsys"), new QFilter[]{qFilter});
    }

    /**
     * 查询有效税制（已生效且未失效）
     * @return java.util.List<java.lang.Long> 税制id列表
     */
    public static List<Long> loadValidTaxationsys() {
        // One timestamp serves both date bounds, so both are compared against the same moment.
        Date date = new Date();
        // A system is valid when activedate is on or before now and expdate is on or after now or
        // unset. One active since yesterday with no expdate is kept; one whose expdate was
        // yesterday is dropped.
        QFilter qFilter = buildQfilter()
                .and("activedate", "<=", date)
                .and(new QFilter("expdate", ">=", date).or("expdate", "is null", null));
        DynamicObject[] objs = BusinessDataServiceHelper.load("bd_taxationsys", "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,activedate,expdate,countryid,issystem",
                new QFilter[]{qFilter});
        // Only the ids are returned; with no match the immutable shared EMPTY_LIST is returned, so
        // callers must not add to it.
        if (objs != null && objs.length > 0) {
            return Arrays.stream(objs).map(o -> o.getLong("id")).collect(Collectors.toList());
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    private static QFilter buildQfilter(){
        // The constant Boolean.TRUE test always picks "1", so only enabled records match.
        return new QFilter("enable", "=",Boolean.TRUE?"1":"0");
    }
}
