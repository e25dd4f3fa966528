/*
 * Static helpers for tax main records of the entity TaxcMainConstant.ENTITYNAME. Some trim a
 * loaded record's entry collections in place: categoryentryentity rows by tax type, and
 * hwsentryentity overseas rows by tax type id and enabled flag. Others read a field from matching
 * overseas rows or pick out general taxpayers. The query methods build QFilter lists;
 * queryTaxcMainByCustomFilter chooses its taxation-system filter from the enableoverseastax
 * parameter read by isOverseasTaxOrg.
 */
package kd.taxc.bdtaxr.business.taxcmain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.helper.bos.param.SystemParamDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 说明：基础资料的业务处理方法
 */
public class TaxcMainBusiness{

    /**
     * 查询基础信息中的某个字段
     *
     * 处理海外的数据
     * @param obj
     * @param categoryId
     * @param selectField
     * @return
     */
    public static String queryTaxcMainCategoryFieldForHws(DynamicObject obj, Long categoryId,String selectField){
        // Gives the field of the first overseas row whose tax type id equals categoryId, or null
        // when none matches.
        return queryCategoryFieldForHws(obj, categoryId, selectField);
    }
    /**
     * 查询基础信息中的某个字段
     *
     * 处理海外的数据
     * @param obj
     * @param categoryId
     * @param taxAreaId
     * @param selectField
     * @return
     */
    public static List<String> queryTaxcMainCategoryFieldForHws(DynamicObject obj, Long categoryId,Long taxAreaId,String selectField){
        // Gives the field of every overseas row matching both tax type and tax area, in row order,
        // or an empty list.
        return queryCategoryFieldForHws(obj, categoryId,taxAreaId, selectField);
    }

    /**
     * 过滤分录
     *
     * @param objs       数据
     */
    public static void queryTaxcMainCategory(List<DynamicObject> objs,String taxType){
        // Each record keeps only category rows whose taxtype equals taxType. A null or empty list
        // does nothing, and a null taxType keeps rows with a null taxtype.
        if (CollectionUtils.isNotEmpty(objs)){
            objs.stream().forEach(o->filterTaxtype(o,taxType));
        }
    }

    /**
     * 过滤分录
     *
     * 处理海外的数据
     * @param obj       数据
     */
    public static void queryCategoryForHws(DynamicObject obj,Long categoryId,boolean isIncludedisable){
        filterTaxtypeForHws(obj,categoryId,isIncludedisable);
    }

    /**
     * 根据where条件查询
     *
     * @param id
     * @param whereJson
     * @return
     */
    public static DynamicObjectCollection queryTaxcMainByIdAndWhereJson(Long id, String selectFields,String whereJson) {
        // A null or zero id returns an empty collection without querying.
        if (id == null||id==0) {
            return new DynamicObjectCollection();
        }
        QFilter qFilter = new QFilter(TaxcMainConstant.ID, "=", id);
        if (StringUtils.isNotBlank(whereJson)) {
            // The JSON condition is parsed against the same entity and ANDed with the id filter,
            // so at most that one record can match.
            QFilter jsonQfilter = FilterBuilderUtils.buildFilter(whereJson, TaxcMainConstant.ENTITYNAME);
            qFilter = qFilter.and(jsonQfilter);
        }
        return QueryServiceHelper.query(TaxcMainConstant.ENTITYNAME, selectFields, new QFilter[]{qFilter});
    }

    /**
     * 过滤一般纳税人，返回其税务组织id
     *
     * @param objs
     * @return
     */
    public static List<Long> queryTaxcMainByIsYbnsr(List<DynamicObject> objs){
        // objs must not be null. Returns the taxorg.org.id of each general taxpayer, in input
        // order.
        return objs.stream().filter(o->isYbnsr(o)).map(o->o.getLong("taxorg.org.id")).collect(Collectors.toList());
    }



    /**
     * 判断增值税纳税人类型是否为一般纳税人
     * @param doc
     * @return
     */
    private static Boolean isYbnsr(DynamicObject doc) {
        Boolean isYbnsr = false;
        if (null != doc) {
            DynamicObjectCollection categoryentryentity = doc.getDynamicObjectCollection("categoryentryentity");
            if(CollectionUtils.isNotEmpty(categoryentryentity)){
                Optional<DynamicObject> first = categoryentryentity.stream()
                        .filter(s -> {
                            return TaxcMainConstant.TAXTYPE_ZZS.equals(s.getString("taxtype"));
                        }).findFirst();
                // Only the first row with the VAT tax type decides; the record is a general
                // taxpayer when that row's taxpayertype is "ybnsr".
                if (first.isPresent() && first.get().getString("taxpayertype").equals("ybnsr")) {
                    isYbnsr = Boolean.TRUE;
                }
            }

        }
        return isYbnsr;

    }
    /**
     * 查询源头字段
     *
     * @param doc
     * @param categoryId
     * @param selectField
     * @return
     */
    private static String queryCategoryFieldForHws(DynamicObject doc,Long categoryId,String selectField){
        if(doc!=null&& CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("hwsentryentity"))){
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("hwsentryentity");
            // Ids are compared as long values, so categoryId must not be null once a row has a tax
            // type.
            DynamicObjectCollection entryObjs= entryentity.stream()
                                                .filter(o->o.getDynamicObject("hwstaxtype")!=null&&o.getDynamicObject("hwstaxtype").getLong("id")==categoryId.longValue())
                                                .collect(Collectors.toCollection(DynamicObjectCollection::new));
            if(CollectionUtils.isNotEmpty(entryObjs)){
              return   entryObjs.get(0).getString(selectField);
            }
        }
        return null;
    }
    /**
     * 查询源头字段
     *
     * @param doc
     * @param categoryId
     * @param
     * @return
     */
    private static List<String> queryCategoryFieldForHws(DynamicObject doc,Long categoryId,Long taxAreaId,String selectField){
        if(doc!=null&& CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("hwsentryentity"))){
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("hwsentryentity");
            DynamicObjectCollection entryObjs= entryentity.stream()
                    .filter(o->o.getDynamicObject("hwstaxtype")!=null&&o.getDynamicObject("hwstaxtype").getLong("id")==categoryId.longValue()&&o.getDynamicObject("hwstaxarea")!=null&&o.getDynamicObject("hwstaxarea").getLong("id")==taxAreaId.longValue())
                    .collect(Collectors.toCollection(DynamicObjectCollection::new));
            if(CollectionUtils.isNotEmpty(entryObjs)){
                return   entryObjs.stream().map(o->o.getString(selectField)).collect(Collectors.toList());
            }
        }
        return new ArrayList<>();
    }

    /**
     * 根据纳税类型过滤分录
     * @param doc
     * @param type
     */

    private static void filterTaxtype(DynamicObject doc,String type){
        if(doc!=null&&CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("categoryentryentity"))){
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("categoryentryentity");
            DynamicObjectCollection entryObjs= entryentity.stream().filter(o-> StringUtils.equals(o.getString("taxtype"),type))
                    .collect(Collectors.toCollection(DynamicObjectCollection::new));
            // The entry collection is replaced on the passed object only; nothing is saved here.
            doc.set("categoryentryentity",entryObjs);
        }
    }
    /**
     * 根据纳税类型过滤分录
     * @param doc
     */

    private static void filterTaxtypeForHws(DynamicObject doc,Long hwstaxType,boolean isIncludedisable){
        if(doc!=null&&CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("hwsentryentity"))){
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("hwsentryentity");
            DynamicObjectCollection entryObjs=null;
            // With a type given, rows of that type id are kept, and disabled ones only when
            // isIncludedisable is true. In every branch, rows without a tax type are dropped.
            if(hwstaxType!=null){
                if(!isIncludedisable){
                    entryObjs= entryentity.stream().filter(o-> o.getDynamicObject("hwstaxtype")!=null&&o.getDynamicObject("hwstaxtype").getLong("id")==hwstaxType.longValue()&&o.getBoolean("hwsenable"))
                            .collect(Collectors.toCollection(DynamicObjectCollection::new));
                }else {
                    entryObjs= entryentity.stream().filter(o-> o.getDynamicObject("hwstaxtype")!=null&&o.getDynamicObject("hwstaxtype").getLong("id")==hwstaxType.longValue())
                            .collect(Collectors.toCollection(DynamicObjectCollection::new));
                }
            }else {
                // With a null type, entries of every tax type are kept, disabled ones only when
                // isIncludedisable is true.
                if(!isIncludedisable){
                    entryObjs= entryentity.stream().filter(o->(o.getDynamicObject("hwstaxtype")!=null&&o.getBoolean("hwsenable")))
                            .collect(Collectors.toCollection(DynamicObjectCollection::new));
                }else {
                    entryObjs= entryentity.stream().filter(o->o.getDynamicObject("hwstaxtype")!=null)
                            .collect(Collectors.toCollection(DynamicObjectCollection::new));
                }
            }

            // The filtered collection replaces the original on the passed object, so later reads
            // of hwsentryentity see only the kept rows.
            doc.set("hwsentryentity",entryObjs);
        }
    }
    /**
     * 业务方传递where条件查询基础信息功能
     *
     * @param orgIds      组织id
     * @param taxationsysId    税制id
     * @param selectFields 查询字段
     * @param qFilters     自定义过滤
     * @return           符合过滤条件的基础信息
     */
    public static  DynamicObjectCollection queryTaxcMainByCustomFilter(List<Long> orgIds, Long taxationsysId,String selectFields, QFilter[] qFilters,String orderBy) {
        List<QFilter> filterList = new ArrayList<>(10);
        if (orgIds != null && orgIds.size() > 0) {
            filterList.add(TaxcMainConstant.taxOrgQFilter(orgIds));
        }
        // With overseas tax enabled, the taxation system is filtered only when one is passed.
        // Otherwise the Chinese system is always used and taxationsysId is ignored.
        if(isOverseasTaxOrg()){//判断是否启用海外纳税组织
            if(taxationsysId!=null){
                filterList.add(new QFilter("taxationsys", "=",taxationsysId));
            }
        }else {//默认查询中国税制
            filterList.add(new QFilter("taxationsys", "=",TaxationsysMappingEnum.CHN.getId()));
        }
        if (qFilters != null) {
            filterList.addAll(Arrays.asList(qFilters));
        }
        if (StringUtils.isEmpty(selectFields)){
            selectFields=TaxcMainConstant.BASE_FILEDS;
        }
        // The list is empty only with overseas tax enabled and no orgs, taxation system or extra
        // filters; that case returns an empty collection instead of querying everything.
        if (filterList.size() > 0) {
            return QueryServiceHelper.query(TaxcMainConstant.ENTITYNAME, selectFields, filterList.toArray(new QFilter[filterList.size()]),orderBy);
        }
        return new DynamicObjectCollection();
    }

    /**
     * 查看海外纳税组织是否启用
     *
     * @return
     */
    public static boolean isOverseasTaxOrg() {
        boolean isEnable = false;
        // Reads the tctb app parameter enableoverseastax for the root org; a missing result or
        // null value means disabled.
        TaxResult<Object> appParameter = SystemParamDataServiceHelper.getAppParameter("tctb", "enableoverseastax", Long.valueOf(OrgUnitServiceHelper.getRootOrgId()));
        if (appParameter != null && appParameter.getData() != null) {
            isEnable = (boolean) appParameter.getData();
        }
        return isEnable;
    }
}
