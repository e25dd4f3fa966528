/*
 * Builds a CustomSource from a configured custom data source id, fills in its organisation value
 * and a date range, and hands it to the DataQueryService that DataQueryFactory picks from the
 * source's entity and sub-entity names. Three public paths share this preparation: the raw
 * DataSet, a list of maps built from a copy of that DataSet, and a summed BigDecimal. The sum
 * paths first turn the select key into an aggregate expression with sumKey and return null when
 * none can be formed. The region variant also looks up organisation mappings and
 * collection-relation organisations before building the source, and its choice of query method
 * must match how the source was built.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.business.customsource.CustomSourceDataService;
import kd.taxc.bdtaxr.business.customsource.DataQueryFactory;
import kd.taxc.bdtaxr.business.customsource.DataQueryService;
import kd.taxc.bdtaxr.business.customsource.DbQueryService;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.orgmapping.TaxcOrgMappingDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.rule.RuleAccessUtil;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * @Description : 自定义数据读取器
 */
public class CustomSourceDataServiceImpl implements CustomSourceDataService {

    /**
     * @Description : 获取自定义数据源业务数据
     * @Return : kd.bos.algo.DataSet
     */
    @Override
    public DataSet queryBizDataRetDoc(long orgState, String startDate, String endDate, long dataSourceId, String selectKey, String wherefilter) {

        //准备数据
        CustomSource customSource = setCustomSourceValue(dataSourceId, orgState, startDate, endDate, null, selectKey);

        //查询数据
        DataSet dataSet = queryBizDataFromDB(customSource, selectKey, wherefilter);

        return dataSet;
    }

    /**
     * @Description : 获取自定义数据源业务数据
     * @Return : java.util.List<java.util.Map>
     */
    @Override
    public List<Map<String, Object>> queryBizDataRetList(long orgState, String startDate, String endDate, long dataSourceId, String selectKey, String wherefilter) {

        //查询数据
        DataSet dataSet = queryBizDataRetDoc(orgState, startDate, endDate, dataSourceId, selectKey, wherefilter);

        //处理数据
        List<Map<String, Object>> list = handlerResult(selectKey, dataSet);
        // handlerResult reads only a copy, so this DataSet is still open here and is closed only
        // after the list is built; the caller receives the list and never the DataSet.
        dataSet.close();

        return list;
    }

    /**
     * @Description : 获取自定义数据源业务数据
     * @Return : java.math.BigDecimal
     */
    @Override
    public BigDecimal queryBizDataRetSum(List<Long> orgState, Date startData, Date endDate,
                                         long dataSourceId, String selectKey, String selectKeyEntity,
                                         String wherefilter, String accesslogic) {

        // 准备数据
        CustomSource customSource = setCustomSourceValue(dataSourceId, orgState, DateUtils.formatHMS(startData), DateUtils.formatHMS(endDate), accesslogic, selectKey, selectKeyEntity);

        // sumKey
        String sumKey = sumKey(customSource, selectKey);
        // A null or empty expression means the field could not be placed on the source's entities,
        // so null is returned instead of zero and no query runs; callers can tell an unresolved
        // field from a real zero sum.
        if (StringUtils.isEmpty(sumKey)) {
            return null;
        }

        //查询结果
        BigDecimal sumAmount = queryBizDataFromDBSum(customSource, sumKey, wherefilter);

        return sumAmount;
    }


    /**
     * @Description : 获取自定义数据源业务数据汇总计算,区域组织映射
     */
    @Override
    public BigDecimal queryBizDataRetSum(Long orgState, Date startDate, Date endDate, Long dataSourceId, String selectKey, String selectKeyEntity, String wherefilter, String accessLogic, Long regionId) {
        // The map is keyed by data source id and holds entries only when the mapping service call
        // succeeds and returns data; otherwise it is empty, and containsKey below is false.
        Map<Long, QFilter> longQFilterMap = handledataSourceMappingMap(dataSourceId, orgState, regionId, startDate, endDate);
        //根据委托收款关系获取主体组织id
        List<Long> raltionOrgIds = getOrgListByRelation(Collections.singletonList(orgState), startDate, endDate, dataSourceId);

        CustomSource customSource;
        // When this source has a mapping filter, the filter is serialized to JSON here and parsed
        // back in the eight-argument setCustomSourceValue, which stores its "value" in
        // accessmapstate.
        if (ObjectUtils.isNotEmpty(longQFilterMap) && longQFilterMap.containsKey(dataSourceId)) {
            //按权限映射处理
            customSource = setCustomSourceValue(dataSourceId, raltionOrgIds,
                    SerializationUtils.toJsonString(longQFilterMap.get(dataSourceId)), DateUtils.formatHMS(startDate), DateUtils.formatHMS(endDate),
                    accessLogic, selectKey, selectKeyEntity);
        } else {
            // 准备数据
            customSource = setCustomSourceValue(dataSourceId, raltionOrgIds, DateUtils.formatHMS(startDate), DateUtils.formatHMS(endDate), accessLogic, selectKey, selectKeyEntity);
        }
        // sumKey
        String sumKey = sumKey(customSource, selectKey);
        if (StringUtils.isEmpty(sumKey)) {
            return null;
        }
        BigDecimal sumAmount;
        //查询结果
        if (ObjectUtils.isNotEmpty(longQFilterMap) && longQFilterMap.containsKey(dataSourceId)) {
            // The same condition as above is tested again so the org-mapping query runs only on a
            // source built with accessmapstate set.
            sumAmount = queryBizDataFromDBSumWithOrgMapping(customSource, sumKey, wherefilter);
        } else {
            sumAmount = queryBizDataFromDBSum(customSource, sumKey, wherefilter);

        }
        return sumAmount;
    }

    /**
     * Only the first comma-separated part of selectKey is used. Example: selectKey "balanceAT"
     * with selectKeyEntity equal to the sub-entity "entry", where entry is an EntryProp of the
     * main type, gives "sum(entry.balanceAT)". If entry were a SubEntryProp under "parent", the
     * result would be "sum(parent.entry.balanceAT)".
     */
    private String sumKey(CustomSource customSource, String selectKey) {
        //支持的类型 1、main.balanceAT 2、firstsubentry.balanceAT 3、secondsubentryentity.balanceAT 4、secondsubentryentity.thirdsubentryentity.balanceAT 5、balanceAt
        String[] key = splitSelectKey(selectKey);
        String mainEntity = customSource.getEntityname();
        String subEntity = customSource.getSubname();
        String selectKeyEntity = customSource.getSelectKeyEntity();
        String selectField = key[0];
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(mainEntity);
        // For these two declaration entities the metadata checks are skipped and selectKey is
        // returned unchanged, without a sum wrapper.
        if (customSource.getEntityname().equals("tpo_declare_main_tsd") || customSource.getEntityname().equals("tpo_declare_main_tsc")) {
            return selectKey;
        } else {
            //先处理含层级字段value 1、main.balanceAT 2、firstsubentry.balanceAT 3、secondsubentryentity.balanceAT 4、secondsubentryentity.thirdsubentryentity.balanceAT
            if (null != mainEntityType.findProperty(selectField))  {
                // selectEntity为主单据
                if (StringUtils.equalsIgnoreCase(selectKeyEntity, mainEntity)) {
                    //情况1 main.balanceAT
                    return "sum(" + selectField + ")";
                }
                //如果selectEntity为一级子单据
                if (StringUtils.equalsIgnoreCase(selectKeyEntity, subEntity)) {
                    // The property type of the selected entity decides the prefix: an EntryProp is
                    // a first-level entry and takes only its own name, while a SubEntryProp also
                    // needs its parent entry's name in front.
                    if (mainEntityType.findProperty(selectKeyEntity) instanceof EntryProp) {
                        //情况2 firstsubentry.balanceAT
                        return "sum(" + subEntity + "." + selectField + ")";
                    } else if (mainEntityType.findProperty(selectKeyEntity) instanceof SubEntryProp) {
                        //情况3 secondsubentryentity.balanceAT
                        return "sum(" + mainEntityType.findProperty(selectKeyEntity).getParent().getName() + "." + selectKeyEntity + "." + selectField + ")";
                    } else {
                        //默认情况 一层结构
                        return "sum(" + selectField + ")";
                    }
                    //二级子单据
                } else if (mainEntityType.findProperty(selectKeyEntity) instanceof SubEntryProp
                        && StringUtils.equalsIgnoreCase(mainEntityType.findProperty(selectKeyEntity).getParent().getName(), subEntity)) {
                    //情况4 secondsubentryentity.thirdsubentryentity.balanceAT
                    return "sum(" + subEntity + "." + selectKeyEntity + "." + selectField + ")";
                }
            } else {  //第二层在处理不含层级字段
                // The field is not on the main entity type, so selectKeyEntity is looked up as an
                // entity in its own right, and a plain sum is used if the field is found there.
                MainEntityType entityType = MetadataServiceHelper.getDataEntityType(selectKeyEntity);
                if (null != entityType && null != entityType.findProperty(selectField)) {
                    //情况5 balanceAT
                    return "sum(" + selectField + ")";
                }
            }
            // Reached when no case matched, for example when selectKeyEntity names neither the
            // main entity, the sub-entity nor a sub-entry under the sub-entity.
            return null;
        }
    }

    /**
     * @Description : 通过自定义数据源表，查询数据
     * @Param : customSource                  自定义数据源表实体类
     * @Param : selectKey                     筛选字段 withdata.newProjectId
     * @param : wherefilter                  查询表达式 格式 {“operator”:”in”,”value”:[1,2,3],“oper”:”=”}
     * @Return : kd.bos.algo.DataSet
     */
    private DataSet queryBizDataFromDB(CustomSource customSource, String selectKey, String wherefilter) {
        // Picks the implementation from the entity and sub-entity names, so finance main and
        // finance entry sources get their own query classes.
        DataQueryService dataQueryService = DataQueryFactory.getInstance().getDataQueryService(customSource.getEntityname(), customSource.getSubname());
        return dataQueryService.queryDynamicObjectBizData(customSource, selectKey, wherefilter);
    }

    /**
     * @Description :  汇总操作
     */
    private BigDecimal queryBizDataFromDBSum(CustomSource customSource, String selectKey, String wherefilter) {
        DataQueryService dataQueryService = DataQueryFactory.getInstance().getDataQueryService(customSource.getEntityname(), customSource.getSubname());
        return dataQueryService.queryDynamicObjectBizDataSum(customSource, selectKey, wherefilter);
    }

    /**
     * @Description :  汇总操作
     */
    private BigDecimal queryBizDataFromDBSumWithOrgMapping(CustomSource customSource, String selectKey, String wherefilter) {
        DataQueryService dataQueryService = DataQueryFactory.getInstance().getDataQueryService(customSource.getEntityname(), customSource.getSubname());
        return dataQueryService.queryDynamicObjectBizDataSumWithOrgMapping(customSource, selectKey, wherefilter);
    }

    /**
     * @Description : 设置自定义数据源表实体类(含自定义起始日期)
     * @Return : kd.taxc.bdtaxr.business.customsource.CustomSource
     */
    private CustomSource setCustomSourceValue(long dataSourceId, Object orgState, String startDate, String endDate, String accesslogic, String selectKey) {
        return setCustomSourceValue(dataSourceId, orgState, startDate, endDate, accesslogic, selectKey, null);
    }

    /**
     * @Description : 设置自定义数据源表实体类(含自定义起始日期)
     * @Return : kd.taxc.bdtaxr.business.customsource.CustomSource
     */
    private CustomSource setCustomSourceValue(long dataSourceId, Object orgState, String startDate, String endDate, String accesslogic, String selectKey, String selectKeyEntity) {
        // The loaded CustomSource is changed in place below: the select keys, organisation, date
        // range and possibly the date field names.
        CustomSource customSource = DbQueryService.getInstance().queryCustomSource(dataSourceId);
        customSource.setSelectKey(selectKey);
        customSource.setSelectKeyEntity(selectKeyEntity);
        // orgState is a single long on the DataSet path and a List<Long> on the sum paths, so the
        // organisation value carries whichever form the caller passed.
        customSource.getOrgstate().setValue(orgState);
        // Both ends are widened to whole days, the start to the first moment of its day and the
        // end to the last moment of its day, before any access-logic shift.
        Date tempStartDate = DateUtils.getDayFirst(DateUtils.stringToDate(startDate));
        Date tempEndDate = DateUtils.getDayLast(DateUtils.stringToDate(endDate));
        ImmutablePair<Date, Date> dataPair = ImmutablePair.of(tempStartDate, tempEndDate);
        if (StringUtils.isNotEmpty(accesslogic)) {
            dataPair = setQueryDateByAccessLogic(tempStartDate, tempEndDate, accesslogic);
        }
        // The date-range field is preferred, and the year field gets the range only when the
        // source has no date field.
        if (null != customSource.getDatastate()) {
            customSource.getDatastate().setValue(new Date[]{dataPair.getLeft(), dataPair.getRight()});
        } else {
            customSource.getYearstate().setValue(new Date[]{dataPair.getLeft(), dataPair.getRight()});
        }
        // Must run after the date values are set, and once per built source, because it appends a
        // sub-entity prefix to the field name and a second call would add another prefix.
        handleCustomDateOrYearState(customSource);
        return customSource;
    }

    /**
     * @Description : 设置自定义数据源表实体类(含自定义起始日期)组织权限
     * @Return : kd.taxc.bdtaxr.business.customsource.CustomSource
     */
    private CustomSource setCustomSourceValue(long dataSourceId, Object orgState, String orgMappingQfilter, String startDate, String endDate, String accesslogic, String selectKey, String selectKeyEntity) {
        CustomSource customSource = DbQueryService.getInstance().queryCustomSource(dataSourceId);
        customSource.setSelectKey(selectKey);
        customSource.setSelectKeyEntity(selectKeyEntity);
        customSource.getOrgstate().setValue(orgState);
        // The mapping filter's JSON is parsed and only its "value" property goes into
        // accessmapstate, which the org-mapping sum query then uses.
        customSource.getAccessmapstate().setValue(JSONObject.parseObject(orgMappingQfilter).get("value"));
        Date tempStartDate = DateUtils.getDayFirst(DateUtils.stringToDate(startDate));
        Date tempEndDate = DateUtils.getDayLast(DateUtils.stringToDate(endDate));
        ImmutablePair<Date, Date> dataPair = ImmutablePair.of(tempStartDate, tempEndDate);
        if (StringUtils.isNotEmpty(accesslogic)) {
            dataPair = setQueryDateByAccessLogic(tempStartDate, tempEndDate, accesslogic);
        }
        if (null != customSource.getDatastate()) {
            customSource.getDatastate().setValue(new Date[]{dataPair.getLeft(), dataPair.getRight()});
        } else {
            customSource.getYearstate().setValue(new Date[]{dataPair.getLeft(), dataPair.getRight()});
        }
        handleCustomDateOrYearState(customSource);
        return customSource;
    }

    /**
     * @Description : 处理自定义数据源表特殊日期字段
     * @Return : void
     */
    private void handleCustomDateOrYearState(CustomSource customSource) {
        String mainEntity = customSource.getEntityname();
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(mainEntity);
        CustomSource.EntityField dataState = customSource.getDatastate();
        if (null != dataState) {
            String fieldEntity = dataState.getFieldsubname();
            // A prefix is added only when the field belongs to an entity other than the main one
            // and that entity is a property of the main type. Example: field "bizdate" on
            // sub-entity "entry" becomes "entry.bizdate".
            if (!StringUtils.equalsIgnoreCase(mainEntity, fieldEntity) && null != mainEntityType.findProperty(fieldEntity)) {
                dataState.setFieldname(fieldEntity + "." + dataState.getFieldname());
            }
        }
        CustomSource.EntityField yearState = customSource.getYearstate();
        if (null != yearState) {
            String fieldEntity = yearState.getFieldsubname();
            if (!StringUtils.equalsIgnoreCase(mainEntity, fieldEntity) && null != mainEntityType.findProperty(fieldEntity)) {
                yearState.setFieldname(fieldEntity + "." + yearState.getFieldname());
            }
        }
    }

    /**
     * @Description : 处理查询结果，从DataSet 转 List<Map>
     * @Return : java.util.List<java.util.Map>
     */
    private List<Map<String, Object>> handlerResult(String selectKey, DataSet dataSet) {
        // Each comma-separated key is used both as the DataSet column name and as the map key,
        // without trimming, so the keys must match the selected column names exactly.
        String[] key = splitSelectKey(selectKey);
        List<Map<String, Object>> list = new LinkedList<>();
        // The DataSet is copied before iterating, so the caller's dataSet is left unconsumed; the
        // copy is closed once read.
        DataSet copy = dataSet.copy();
        for (Row subRow : copy) {
            // Each row becomes its own map, sized to the key count and holding one entry per key.
            Map<String, Object> map = new HashMap<>(key.length);
            for (String k : key) {
                map.put(k, subRow.get(k));
            }
            list.add(map);
        }
        copy.close();
        return list;
    }

    private String[] splitSelectKey(String selectKey) {
        String[] key;
        // No trimming or empty check is done; an empty selectKey yields a single empty key.
        key = selectKey.split(",");
        return key;
    }

    /**
     * @Description : 根据取值逻辑重新赋值开始时间和结束时间
     */
    public ImmutablePair<Date, Date> setQueryDateByAccessLogic(Date startDate, Date endDate, String accesslogic) {
        // The checks are separate ifs, but the codes are distinct, so at most one applies. "bqhj"
        // and unknown codes leave the range unchanged. Cumulative keeps the end and moves the
        // start to the first day of its year.
        if (accesslogic.equals(RuleConfigEnum.CUMULATIVE.getAccesslogic())) {//累计 从一月一号 到传过来的endDate
            startDate = DateUtils.getFirstDateOfYear(startDate);
        }
        if (accesslogic.equals(RuleConfigEnum.TOBEGIN.getAccesslogic())) {//季初取值
            // The range becomes the whole month containing the start; the end passed in is
            // ignored.
            startDate = DateUtils.getFirstDateOfMonth(startDate);
            endDate = DateUtils.getLastDateOfMonth(startDate);
        }
        if (accesslogic.equals(RuleConfigEnum.TOEND.getAccesslogic())) {//季末取值
            // The range becomes the whole month containing the end, so a quarter passed in narrows
            // to its last month.
            startDate = DateUtils.getFirstDateOfMonth(endDate);
            endDate = DateUtils.getLastDateOfMonth(endDate);
        }
        //上期期末  开始日期前移一个月，结束日期取该月最后一天
        if (accesslogic.equals(RuleConfigEnum.SQQMS.getAccesslogic())) {
            // The start moves back one month but keeps its day of month. Example: a start on the
            // 15th becomes the 15th of the previous month, and the end becomes the last day of
            // that previous month.
            startDate = DateUtils.addMonth(startDate, -1);
            endDate = DateUtils.getLastDateOfMonth(startDate);
        }
        //上年累计 把开始日期 设置成上一年的一月一号   把结束日期设置成上一年的12月最后一天
        if (accesslogic.equals(RuleConfigEnum.SNLJS.getAccesslogic())) {
            Date tempStartDate = startDate;
            // The original start is kept so that both ends can be taken from the previous year:
            // from its first day to its last day.
            startDate = DateUtils.getFirstDateOfYear(DateUtils.addYear(startDate, -1));
            endDate = DateUtils.getLastDateOfYear(DateUtils.addYear(tempStartDate, -1));
        }

        return ImmutablePair.of(startDate, endDate);
    }

    //取值逻辑 null  bqhj bnlj jzqms
    enum RuleConfigEnum {
        /**
         * 本期合计取值逻辑编码
         */
        TOTAL("bqhj"),
        /**
         * 本年累计取值逻辑编码
         */
        CUMULATIVE("bnlj"),
        /**
         * 季末取值逻辑编码
         */
        TOEND("jzqms"),
        /**
         * 季初取值逻辑编码
         */
        TOBEGIN("jzqcs"),
        /**
         * 上期期末
         */
        SQQMS("sqqms"),
        /**
         * 上年累计
         */
        SNLJS("snljs");

        /**
         * Codes are compared to the access logic with exact, case-sensitive string equality.
         */
        RuleConfigEnum(String accesslogic) {
            this.accesslogic = accesslogic;
        }

        private String accesslogic;

        public String getAccesslogic() {
            return accesslogic;
        }
    }

    //取相对日期date的前几个月日期
    public static Date addMonth(Date date, int imonth) {
        // Uses the default time zone. Calendar.add clamps the day of month, so adding one month to
        // day 31 lands on day 30 when the next month has only 30 days.
        Calendar cd = Calendar.getInstance();
        //设置成指定的日期
        cd.setTime(date);
        //把日期往前或往后增加imonth个月
        cd.add(Calendar.MONTH, imonth);
        return cd.getTime();
    }

    private Map<Long, QFilter> handledataSourceMappingMap(Long tabledataId, Long org, Long regionId, Date skssqq, Date skssqz) {
        Map<Long, QFilter> dataSourceResultMap = new HashMap<>(8);
        // Only this data source id is asked for, so the returned map holds at most this source's
        // filter.
        TaxResult<Map<Long, Map<String, Object>>> dataSourceMappingList = TaxcOrgMappingDataServiceHelper.getDataSourceMappingList(Collections.singletonList(tabledataId), org, skssqq, skssqz, regionId);
        if (ObjectUtils.isNotEmpty(dataSourceMappingList) && dataSourceMappingList.isSuccess() && ObjectUtils.isNotEmpty(dataSourceMappingList.getData())) {
            Map<Long, Map<String, Object>> dataSourceMap = dataSourceMappingList.getData();
            dataSourceResultMap = FilterBuilderUtils.buildMappingQfilter(dataSourceMap);
        }
        return dataSourceResultMap;
    }


    /**
     * Returns the input list unchanged when the source's table fields have no "orgstate" entry.
     * Otherwise the organisations are converted through the collection-relation map for the filing
     * period.
     */
    private List<Long> getOrgListByRelation(List<Long> orgList, Date skssqq, Date skssqz, Long dataSourceId) {
        //获取工程师配置的自定义数据源
        DynamicObject dataSourceObject = BusinessDataServiceHelper.loadSingleFromCache(dataSourceId, "tctb_custom_datasource");
        //获取数据源单据
        String entryName = dataSourceObject.getString("entityname");
        //获取委托收款关系映射
        Map<String, List<Long>> orgRelationMap = TaxOrgTakeRelationServiceHelper.getOrgRelationMapByTaxOrgs(orgList, skssqq, skssqz);
        //获取表字段信息
        Map<String, String> fieldMap = RuleAccessUtil.getTableFields(dataSourceId);
        //获取组织字段
        String org = fieldMap.get("orgstate");
        if (null != org) {
            //主实体
            String entityKey = entryName;
            //组织字段
            String orgFieldName = org;
            // A dotted field names its own entity. Example: "entry.org" gives entity key "entry"
            // and field "org", while a plain "org" keeps the source's main entity.
            if (org.contains(".")) {
                String[] split = org.split("\\.");
                //主实体
                entityKey = split[0];
                //组织字段
                orgFieldName = split[1];
            }
            //转换组织id
            orgList = TaxOrgTakeRelationServiceHelper.getOrgListByRelation(orgRelationMap, orgList, entryName, entityKey, orgFieldName);
        }
        return orgList;
    }
}
