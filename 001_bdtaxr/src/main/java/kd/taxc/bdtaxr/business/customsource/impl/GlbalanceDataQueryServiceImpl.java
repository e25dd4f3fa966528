/*
 * Builds and runs queries on a general-ledger balance entity for a custom data source.
 * buildWhereQfilter turns a serialized where-filter into a QFilter; when the text mentions assgrp,
 * queryAssgrp first rewrites each assgrp row's "dimension:value" captions into gl_assist ids
 * through packageFilter, upDateCacheByAssgrpIds and getQcp. parseQFilter then uses the account
 * tree from createBdAccountDto to replace booktype number or name filters with a booktype.id
 * filter and to widen account numbers to their child accounts. queryBizDataSum sums begin or end
 * amounts by re-pointing the period date filters in getBeginAccountingByDate or
 * getEndAccountingByDate, and otherwise defers to the parent class.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.metadata.domainmodel.DomainModelBinder;
import kd.bos.metadata.domainmodel.DomainModelType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.dto.BdAccountDto;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 科目余额表的数据结构表取值
 */
public class GlbalanceDataQueryServiceImpl extends AbstractDataQueryService {

    /**
     * Compare-type codes as carried by SimpleFilterRow; getQcp switches on these constants, and
     * packageQueryJson tests the same values as string literals.
     */
    private static final String EQUEAL = "67";//等于
    private static final String NOT_EQUEAL = "83";//不等于
    private static final String IN = "17";//包含
    private static final String NOT_IN = "34";//不包含
    private static final String START_WITH = "60";//以...开始
    private static final String END_WITH = "211";//以...结束
    private static final String CONTAIN = "59";//包含于
    private static final String NOT_CONTAIN = "58";//不包含于
    private static final String PERCENT = "%";

    /**
     * packageFilter treats this set and compareTypes_stay_same alike: a row whose compare type is
     * in either set is processed, and any other type leaves the row untouched.
     */
    private static final Set<String> compareTypes_need_merge = new HashSet<String>() {
        private static final long serialVersionUID = 1L;
        {
            add(EQUEAL);
            add(NOT_EQUEAL);
            add(CONTAIN);
            add(NOT_CONTAIN);
            add(START_WITH);
            add(END_WITH);
        }
    };
    private static final Set<String> compareTypes_stay_same = new HashSet<String>() {
        private static final long serialVersionUID = -8920696713364271813L;

        {
            add(IN);
            add(NOT_IN);
        }
    };

    /**
     * Used by getBeginAccountingByDate for rows of earlier periods: a begin field is replaced by
     * the matching end field aliased back to the begin name, so those rows carry their closing
     * amount under the column the caller sums. End fields map to themselves.
     */
    private static final Map<String, String> beginToEndMap = new HashMap<>();
    static {
        beginToEndMap.put("beginlocal", "endlocal as beginlocal");
        beginToEndMap.put("beginqty", "endqty as beginqty");
        beginToEndMap.put("endlocal", "endlocal");
        beginToEndMap.put("endqty", "endqty");
    }

    /**
     * Deserializes the JSON FilterCondition with a serializer that knows FilterCondition and
     * SimpleFilterRow, rewrites the assgrp rows in place, and serializes the result back to JSON
     * with a DynamicFormModel binder, so buildFilter receives text of the same kind as the input.
     */
    public String queryAssgrp(String conditionjson) {
        Map<String, Object> filterConditionMap = SerializationUtils.fromJsonString(conditionjson, Map.class);
        List<IDataEntityType> dts = new ArrayList<>();
        dts.add(OrmUtils.getDataEntityType(FilterCondition.class));
        dts.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));

        DcJsonSerializer ser = new DcJsonSerializer(dts);
        FilterCondition filterCondition = (FilterCondition) ser.deserializeFromMap(filterConditionMap, null);
        List<SimpleFilterRow> filterRow = filterCondition.getFilterRow();
        //核算维度特殊处理
        filterRow.forEach(e -> {
            // Rows with a null field name are skipped; only rows on the assgrp field are
            // rewritten.
            if (null != e.getFieldName() && e.getFieldName().equals("assgrp")) {
                packageFilter(e, new ArrayList<>(1));
            }
        });
        String modelType = "DynamicFormModel";
        DomainModelBinder binder = new DomainModelBinder(DomainModelType.getDomainModelType(modelType, false));
        DcJsonSerializer ser1 = new DcJsonSerializer(binder);
        binder.setWriteInheritFlag(true);
        Map<String, Object> filterConditionMap1 = ser1.serializeToMap(filterCondition, null);
        return SerializationUtils.toJsonString(filterConditionMap1);
    }

    /**
     * 查询核算维度的数据（部分场景需要特殊处理）
     */
    private void packageFilter(SimpleFilterRow filterRow, List<String> errors) {
        // Each FilterValue is text of segments split on ";", each segment "dimension:detail", for
        // example "T1:a;T2:b". Ids found for the segments of one value are intersected, and the
        // sets of different values are unioned, so segments within one value act as AND and
        // separate values as OR.
        String compareType = filterRow.getCompareType();
        if (!compareTypes_need_merge.contains(compareType) && !compareTypes_stay_same.contains(compareType)) {
            return;
        }
        List<FilterValue> content = filterRow.getValue();
        List<FilterValue> cache = new ArrayList<>();
        Set<String> oldCaptionSet = new HashSet<>();
        StringBuilder values = new StringBuilder();
        for (FilterValue filter : content) {
            // Collects the gl_assist ids matched by the segments of the current FilterValue only;
            // it is merged into oldCaptionSet after all its segments are processed.
            Set<String> valueIds = new HashSet<>();
            String inputValue = (String) filter.getValue();
            String[] subAssgrp = inputValue.split(";");
            for (int index = 0; index < subAssgrp.length; index++) {
                values.append(subAssgrp[index]).append(";");
                if (!subAssgrp[index].contains(":")) {
                    //不包含核算项或者核算项值将自动忽略
                    continue;
                }
                String[] assgrpAndDetail = subAssgrp[index].split(":");
                // Segments with more than one colon, such as "T:a:b", are skipped; so is "T:",
                // because split drops the trailing empty string and leaves one part.
                if (assgrpAndDetail.length != 2) {
                    continue;
                }
                String assgrpName = assgrpAndDetail[0];
                String detailName = assgrpAndDetail[1];
                // Looks up the dimension type by name; flexfield is the key written into assvals,
                // valuesource is the entity searched for the detail, and disprops chooses the
                // property the detail text is matched on.
                DynamicObject assgrp = QueryServiceHelper.queryOne("bd_asstacttype", "flexfield,valuesource,disprops,valuetype", new QFilter[] {new QFilter("name", "=", assgrpName)});
                if (null == assgrp) {
                    // cache is only filled after the loop, so at this point it is empty and the
                    // row's value list is cleared; the compare type is left as it is.
                    filterRow.setValue(cache);
                    errors.add(ResManager.loadKDString("输入的核算维度冒号左侧条件无匹配值，核算维度过滤条件已置空.", "GlbalanceDataQueryServiceImpl_0", "taxc-bdtaxr-common", new Object[0]));
                    return;
                }
                DynamicObjectCollection detail = null;
                // A valuetype of "2" always searches bos_assistantdata_detail; otherwise the
                // type's own value source is used. With an empty source the detail stays null, and
                // upDateCacheByAssgrpIds then returns early for valuetypes "1" and "2" or matches
                // the raw detail text for "3".
                String valusSource = assgrp.getString("valuetype").equals("2") ? "bos_assistantdata_detail" : assgrp.getString("valuesource");
                if (!StringUtils.isEmpty(valusSource)) {
                    QFilter qFilter = getFilterByDisplayproperty(assgrp.getString("disprops"), detailName);
                    // The first query uses the display-property filter. When it finds nothing, one
                    // retry follows: a fullname match falls back to name, and a longnumber match
                    // falls back to number, using the part before the comma when the text splits
                    // into exactly two parts, so "1001,x" is searched as number "1001".
                    try {
                        detail = QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                        if (null == detail || detail.size() == 0) {
                            if (qFilter.getProperty().equals("fullname")) {
                                qFilter = new QFilter("name", "=", detailName);
                                detail = QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                            } else if (qFilter.getProperty().equals("longnumber")) {
                                String[] subs = detailName.split(",");
                                if (subs.length == 2) {
                                    qFilter = new QFilter("number", "=", subs[0]);
                                    detail = QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                                } else {
                                    qFilter = new QFilter("number", "=", detailName);
                                    detail = QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // A failing query gets the same fallback as an empty result; if the filter
                        // property is neither fullname nor longnumber the row's values are cleared
                        // and processing stops.
                        if (qFilter.getProperty().equals("fullname")) {
                            qFilter = new QFilter("name", "=", detailName);
                            detail = QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                        } else if (qFilter.getProperty().equals("longnumber")) {
                            String[] subs = detailName.split(",");
                            if (subs.length == 2) {
                                qFilter = new QFilter("number", "=", subs[0]);
                                detail = QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                            } else {
                                qFilter = new QFilter("number", "=", detailName);
                                detail = QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                            }
                        } else {
                            // 输入的核算维度冒号左侧条件无匹配值，核算维度过滤条件已置空.
                            filterRow.setValue(cache);
                            errors.add(ResManager.loadKDString("输入的核算维度冒号左侧条件无匹配值，核算维度过滤条件已置空.", "GlbalanceDataQueryServiceImpl_0", "taxc-bdtaxr-common", new Object[0]));
                            return;
                        }
                    }
                    // If the fallback also finds nothing, the whole method returns: ids collected
                    // for earlier segments and values are dropped and the row keeps its original
                    // captions.
                    if (null == detail || detail.size() == 0) {
                        return;
                    }
                }
                //需要改变核算维度的比较类型，获取核算维度数据后刷新过滤条件
                upDateCacheByAssgrpIds(detail, assgrp, CONTAIN, filterRow, detailName, valueIds, cache,index);
            }
            oldCaptionSet.addAll(valueIds);
        }
        //更换查询方式
        if (oldCaptionSet.size() != 0) {
            for (String id : oldCaptionSet) {
                FilterValue filterValue = new FilterValue();
                filterValue.setValue(id);
                cache.add(filterValue);
            }
            filterRow.setValue(cache);
            // Called for its side effect only: it resets the row's compare type from the code
            // saved at the start, so EQUEAL and IN stay as they are, NOT_EQUEAL and NOT_CONTAIN
            // become NOT_IN, and CONTAIN, START_WITH and END_WITH become IN.
            getQcp(filterRow, compareType);
        }
    }

    /**
     * 获取查询条件
     */
    private QFilter getFilterByDisplayproperty(String displayproperty, String value) {
        // fullname is the default when disprops is empty or has no disp.dispprop entry. disprops
        // is JSON of the form {"disp":{"dispprop":...}}; "1" matches longnumber, "2" fullname, and
        // "3" matches longnumber on the part before the comma only when the value splits into
        // exactly two parts, otherwise it keeps the fullname filter.
        QFilter qFilter = new QFilter("fullname", "=", value);
        if (StringUtils.isEmpty(displayproperty)) {
            return qFilter;
        }
        Map<String, Object> map = SerializationUtils.fromJsonString(displayproperty, Map.class);
        if (null != map && null != map.get("disp") && null != ((Map) map.get("disp")).get("dispprop")) {
            String disprop = (String) ((Map) map.get("disp")).get("dispprop");
            switch (disprop) {
                case "1":
                    qFilter = new QFilter("longnumber", "=", value);
                    break;
                case "2":
                    qFilter = new QFilter("fullname", "=", value);
                    break;
                case "3":
                    String[] subs = value.split(",");
                    if (subs.length == 2) {
                        qFilter = new QFilter("longnumber", "=", subs[0]);
                    }
                    break;
                default:
                    break;
            }
        }
        return qFilter;
    }

    /**
     * 支取核算维度数据
     */
    private void upDateCacheByAssgrpIds(DynamicObjectCollection detail, DynamicObject assgrp, String compareType, SimpleFilterRow filterRow, String detailName, Set<String> oldCaptionSet, List<FilterValue> cache,int index) {
        // With CONTAIN this yields "like", and the row's compare type is set to IN.
        String Qcp = getQcp(filterRow, compareType);
        DynamicObjectCollection assgrpAssists;
        switch (assgrp.getString("valuetype")) {
            case "1":
            case "2":
                // For valuetypes "1" and "2" each detail id becomes a one-entry map {flexfield:
                // id}, wrapped by packageQueryJson into a like pattern, and the patterns are ORed
                // over assvals. For flexfield f1 and id 123 the JSON {"f1":123} becomes
                // %"f1":123%.
                Map<String, Long> queryJson = new LinkedHashMap();
                QFilter qFilter = null;
                // No value source means no detail ids, so the set is left unchanged.
                if (null == detail) {
                    return;
                }
                for (DynamicObject dynamicObject : detail) {
                    queryJson.put(assgrp.getString("flexfield"), dynamicObject.getLong("id"));
                    String tempJson = packageQueryJson(queryJson, compareType);
                    if (null == qFilter) {
                        qFilter = new QFilter("assvals", Qcp, tempJson);
                    } else {
                        qFilter.or(new QFilter("assvals", Qcp, tempJson));
                    }
                    queryJson.clear();
                }
                String propertyName = "id,assvals";
                assgrpAssists = QueryServiceHelper.query("gl_assist", propertyName, new QFilter[]{qFilter});
                // Ids are compared as strings because the values parsed from assvals below are
                // text.
                List<String> idList = (List<String>) detail.stream()
                        .map(d -> d.getString("id"))
                        .collect(Collectors.toList());
                // The like match is textual, so %"f1":12% would also match "f1":123; this pass
                // parses assvals by dropping the outer braces, splitting on commas and taking the
                // text after each colon, and keeps a row when any value equals a detail id. For
                // {"f1":123,"f2":45} it checks "123" and "45".
                assgrpAssists = assgrpAssists.parallelStream()
                        .filter(a -> {
                            String assvals = a.getString("assvals");
                            String[] kvArray = assvals.substring(1, assvals.length() - 1).split(",");
                            for (int i = 0; i < kvArray.length; i++) {
                                String s = kvArray[i].split(":")[1];
                                if (idList.contains(s)) {
                                    return true;
                                }
                            }
                            return false;
                        })
                        .collect(Collectors.toCollection(DynamicObjectCollection::new));
                break;
            case "3":
                // Valuetype "3" matches gl_assist_txt rows whose asstype is the flexfield and
                // whose assval is the raw detail text, with no wildcards added to the like; hg is
                // aliased to id so the loop below reads both cases the same way.
                QFilter nameFilter = new QFilter("asstype", Qcp, assgrp.getString("flexfield"));
                QFilter valFilter = new QFilter("assval", Qcp, detailName);
                propertyName = "hg as id";
                assgrpAssists = QueryServiceHelper.query("gl_assist_txt", propertyName, new QFilter[] {nameFilter, valFilter});
                break;
            default:
                return;
        }
        Set<String> currentIds = new HashSet<>();
        if (null != assgrpAssists) {
            for (DynamicObject dynamicObject : assgrpAssists) {
                currentIds.add(String.valueOf(dynamicObject.getLong("id")));
            }
        }
        // The first segment seeds the set and each later one intersects it: for "T1:a;T2:b", if
        // segment 0 finds {1,2,3} and segment 1 finds {2,5}, the set ends as {2}.
        if(index>0){
            oldCaptionSet.retainAll(currentIds);
        }else{
            oldCaptionSet.addAll(currentIds);
        }
    }

    /**
     * Maps a filter compare code to a query operator. For the contain, start-with and end-with
     * codes it also rewrites the row's compare type to IN or NOT_IN, and for not-equal and not-in
     * to NOT_IN, because the row will afterwards hold plain ids. Any other code gives null.
     */
    private String getQcp(SimpleFilterRow filterRow, String compareType) {
        switch (compareType) {
            case IN:
            case EQUEAL:
                return "=";
            case NOT_IN:
            case NOT_EQUEAL:
                filterRow.setCompareType(NOT_IN);
                return "=";
            case NOT_CONTAIN:
                filterRow.setCompareType(NOT_IN);
                return "not like";
            case CONTAIN:
                filterRow.setCompareType(IN);
                return "like";
            case START_WITH:
                filterRow.setCompareType(IN);
                return "like";
            case END_WITH:
                filterRow.setCompareType(IN);
                return "like";
            default:
                return null;
        }
    }

    /**
     * Turns the JSON of the map into a like pattern; the literals equal START_WITH, END_WITH,
     * CONTAIN and NOT_CONTAIN. For {"f":5}: START_WITH drops the closing brace to give {"f":5%,
     * END_WITH drops the opening brace to give %"f":5}, CONTAIN and NOT_CONTAIN drop both to give
     * %"f":5%, and any other code returns the exact JSON.
     */
    private String packageQueryJson(Map<String, Long> map, String compareType) {
        String json = JsonUtil.toJson(map);
        if ("60".equals(compareType)) {
            json = json.substring(0, json.length() - 1);
            return json + PERCENT;
        } else if ("211".equals(compareType)) {
            json = json.substring(1);
            return PERCENT + json;
        } else if ("59".equals(compareType) || "58".equals(compareType)) {
            json = json.substring(1, json.length() - 1);
            return "%" + json + "%";
        } else {
            return JsonUtil.toJson(map);
        }
    }

    @Override
    public QFilter buildWhereQfilter(CustomSource customSource, String whereFilter) {

        // An empty where-filter yields the always-true 1=1 filter, so callers can still combine it
        // with the org and date filters.
        if (StringUtils.isEmpty(whereFilter)) {
            return new QFilter("1", "=", 1);
        }

        // The org state holds either one org id or a list of them; the account maps of all orgs
        // are merged by number, and a number present in several orgs keeps the account of the last
        // one.
        Object orgObject = customSource.getOrgstate().getValue();
        Map<String, BdAccountDto> fiBdAccounts = new HashMap<>();
        if (orgObject instanceof List) {
            List orgList = (List) orgObject;
            orgList.forEach(row -> {
                fiBdAccounts.putAll(createBdAccountDto((Long) row));
            });
        } else if (orgObject instanceof Long) {
            fiBdAccounts.putAll(createBdAccountDto((Long) orgObject));
        }
        //核算维度特殊处理
        QFilter qFilters;
        // A plain text test on the serialized filter decides whether the assgrp captions must
        // first be translated into ids.
        if (whereFilter.contains("assgrp")) {
            qFilters = buildFilter(queryAssgrp(whereFilter), customSource.getEntityname());
        } else {
            qFilters = buildFilter(whereFilter, customSource.getEntityname());
        }
        qFilters = parseQFilter(qFilters, fiBdAccounts);
        return qFilters;
    }

    @Override
    public DataSet queryBizData(CustomSource customSource,
                                String selectKey,
                                QFilter orgQFilter,
                                QFilter dateQFilter,
                                QFilter whereQFilter) {
        // The org, date and where filters are passed together as one filter array.
        return QueryServiceHelper.queryDataSet(this.getClass().getName(),
                customSource.getEntityname(),
                selectKey,
                new QFilter[] {orgQFilter, dateQFilter, whereQFilter},
                null);
    }


    @Override
    protected BigDecimal queryBizDataSum(CustomSource customSource,
                                         String selectKey,
                                         QFilter orgQFilter,
                                         QFilter dateQFilter,
                                         QFilter whereQFilter) {
        customSource.getDatastate().getValue();
        // The data state holds a date pair; the first date drives begin amounts and the second end
        // amounts.
        Date[] dates = (Date[]) customSource.getDatastate().getValue();
        String selectField = customSource.getSelectKey();
        BigDecimal fetchAmount = BigDecimal.ZERO;
        // The branch is chosen by whether selectKey contains "begin" or "end", but the field
        // queried and summed is the source's own select key. An empty result sums to zero.
        if (selectKey.contains("begin")) {
            DynamicObjectCollection col = getBeginAccountingByDate(customSource.getEntityname(),
                    selectField,
                    selectField,
                    dates[0],
                    orgQFilter,
                    dateQFilter,
                    whereQFilter);
            if (ObjectUtils.isNotEmpty(col)) {
                for (DynamicObject row : col) {
                    fetchAmount = fetchAmount.add(row.getBigDecimal(selectField));
                }
            }
            return fetchAmount;
        } else if (selectKey.contains("end")) {
            DynamicObjectCollection col = getEndAccountingByDate(customSource.getEntityname(),
                    selectField,
                    selectField,
                    dates[1],
                    orgQFilter,
                    dateQFilter,
                    whereQFilter);
            if (ObjectUtils.isNotEmpty(col)) {
                for (DynamicObject row : col) {
                    fetchAmount = fetchAmount.add(row.getBigDecimal(selectField));
                }
            }
            return fetchAmount;
        } else {
            return super.queryBizDataSum(customSource, selectKey, orgQFilter, dateQFilter, whereQFilter);
        }
    }

    /**
     * 统计期初余额值
     */
    public DynamicObjectCollection getBeginAccountingByDate(String entryName,
                                                             String selectFieldwithid,
                                                             String amountField,
                                                             Date queryDate,
                                                             QFilter orgQFilter,
                                                             QFilter dateQFilter,
                                                             QFilter whereQFilter) {
        // The date filter is split into its ANDed parts so the period conditions can be rewritten
        // one by one; the org filter and the optional where filter are added alongside them.
        QFilter[] qFilters = dateQFilter.recombine();
        List<QFilter> resultFilter = new ArrayList<>();
        resultFilter.add(orgQFilter);
        if (ObjectUtils.isNotEmpty(whereQFilter)) {
            resultFilter.add(whereQFilter);
        }
        if (null != qFilters) {
            Arrays.stream(qFilters).forEach(row -> {
                resultFilter.add(row);
            });
        }
        //当前期间包含选中日期 并且 前期包含选中日期
        for (QFilter filter : resultFilter) {
            if ("period.begindate".equals(filter.getProperty()) && "<=".equals(filter.getCP())) {
                filter.__setProperty("endperiod.begindate");
                filter.__setCP(">");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
                filter.or("endperiod.begindate", "is null",null);
            }
            if ("period.begindate".equals(filter.getProperty()) && ">=".equals(filter.getCP())) {
                filter.__setProperty("period.enddate");
                filter.__setCP("=");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
            }
        }
        DynamicObjectCollection currentAccountingList =
                QueryServiceHelper.query(entryName, selectFieldwithid, resultFilter.toArray(new QFilter[0]));
        // 查询当前期间未包含选中日期的 期初、年初的余额值
        for (QFilter filter : resultFilter) {
            // The second query keeps every other condition but asks for periods ending before the
            // month end, which picks up balances carried over from earlier periods; their end
            // amounts are read under the begin name and appended to the first result.
            if ("period.enddate".equals(filter.getProperty()) && "=".equals(filter.getCP())) {
                filter.__setProperty("period.enddate");
                filter.__setCP("<");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
            }
        }
        // beginToEndMap has entries only for beginlocal, beginqty, endlocal and endqty. Any other
        // amount field is read as it is from the earlier periods.
        selectFieldwithid = selectFieldwithid.replace(amountField, beginToEndMap.getOrDefault(amountField, amountField));
        DynamicObjectCollection preAccountingList =
                QueryServiceHelper.query(entryName, selectFieldwithid, resultFilter.toArray(new QFilter[0]));
        currentAccountingList.addAll(preAccountingList);
        return currentAccountingList;
    }

    /**
     * 统计期末余额值
     */
    public static DynamicObjectCollection getEndAccountingByDate(String entryName,
                                                                  String selectFieldwithid,
                                                                  String amountField,
                                                                  Date queryDate,
                                                                  QFilter orgQFilter,
                                                                  QFilter dateQFilter,
                                                                  QFilter whereQFilter) {
        // Same split as for begin amounts. period.begindate >= X becomes the open-ended endperiod
        // condition, and period.begindate <= X keeps its operator but tests period.enddate against
        // the month end of queryDate, so rows of any period up to that month whose balance is
        // still valid are read.
        QFilter[] qFilters = dateQFilter.recombine();
        List<QFilter> resultFilter = new ArrayList<>();
        resultFilter.add(orgQFilter);
        if (ObjectUtils.isNotEmpty(whereQFilter)) {
            resultFilter.add(whereQFilter);
        }
        if (null != qFilters) {
            Arrays.stream(qFilters).forEach(row -> {
                resultFilter.add(row);
            });
        }
        // 增量取值，end本期期末年初的值
        for (QFilter filter : resultFilter) {
            if ("period.begindate".equals(filter.getProperty()) && ">=".equals(filter.getCP())) {
                filter.__setProperty("endperiod.begindate");
                filter.__setCP(">");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
                filter.or("endperiod.begindate", "is null",null);
            }
            if ("period.begindate".equals(filter.getProperty()) && "<=".equals(filter.getCP())) {
                filter.__setProperty("period.enddate");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
            }
        }
        DynamicObjectCollection accountingList =
                QueryServiceHelper.query(entryName, selectFieldwithid, resultFilter.toArray(new QFilter[0]));
        if (accountingList.size() > 0) {
            return accountingList;
        }
        return new DynamicObjectCollection();
    }


    /**
     * Loads the accounts visible to the org, ordered by number, and builds one DTO per account
     * with parent id 0 when there is no parent. Each DTO is passed through addChildNodes with the
     * whole list before the result is keyed by number; a duplicate number keeps the later DTO.
     */
    public static Map<String, BdAccountDto> createBdAccountDto(final Long orgid) {
        QFilter dataFilter = BaseDataServiceHelper.getBaseDataFilter("bd_accountview", orgid);
        QFilter[] filters = new QFilter[] {dataFilter};
        DynamicObject[] load = BusinessDataServiceHelper.load("bd_accountview", "id,number,longnumber,parent", filters, "number asc");
        List<BdAccountDto> list = Arrays.stream(load).map(s -> {
            BdAccountDto vo = new BdAccountDto();
            vo.setId(s.getLong("id"));
            vo.setNumber(s.getString("number"));
            vo.setLongNumber(s.getString("longnumber"));
            vo.setParentId(
                    Optional
                            .ofNullable(s.getDynamicObject("parent"))
                            .map(p -> p.getLong("id"))
                            .orElseGet(() -> 0L));
            return vo;
        }).collect(Collectors.toList());
        return list.stream()
                .map(s -> s.addChildNodes(s, list))
                .collect(Collectors.toMap(s -> s.getNumber(), s -> s, (k1, k2) -> k2));
    }


    /**
     * A null filter gives null; otherwise the account-number and book-type rewriting of
     * reBuildQFilter is applied.
     */
    public QFilter parseQFilter(QFilter filter, Map<String, BdAccountDto> fiBdAccountMaps) {
        if (filter == null) {
            return null;
        }
        QFilter result = filter;
        // 解析科目过滤条件
        result = reBuildQFilter(result, "account.number", fiBdAccountMaps);
        return result;
    }

    private QFilter reBuildQFilter(QFilter result, final String columnNumber, Map<String, BdAccountDto> fiBdAccountMaps) {
        // Only equality and in filters are rewritten; the lowercase and uppercase spellings of in
        // are both accepted.
        ArrayList<String> cps = Lists.newArrayList("=", "in", "IN");
        // The filter is split into its ANDed parts; every part that is not an equality or in
        // filter on booktype number or name is ANDed back into newResult.
        QFilter[] recombine = result.recombine();
        List<String> booktypeNumberList = new ArrayList<>();
        List<String> booktypeNameList = new ArrayList<>();
        QFilter newResult = null;
        for (QFilter qFilter : recombine) {
            String property = qFilter.getProperty();
            String cp = qFilter.getCP();
            // Account-book type filters on number or name are removed and replaced by one
            // booktype.id "in" filter, which is added only when such a filter exists.
            if ("booktype.number".equals(property) && cps.contains(cp)) {
                booktypeNumberList.addAll(getValue(qFilter.getValue()));
            } else if ("booktype.name".equalsIgnoreCase(property) && cps.contains(cp)) {
                booktypeNameList.addAll(getValue(qFilter.getValue()));
            } else {
                newResult = newResult == null ? qFilter : newResult.and(qFilter);
            }
        }
        // The book type numbers and names collected are resolved once by getBookType into a single
        // booktype.id in filter.
        if (!booktypeNumberList.isEmpty() || !booktypeNameList.isEmpty()) {
            newResult = newResult == null ? new QFilter("booktype.id", "in", getBookType(booktypeNumberList, booktypeNameList)) :
                    newResult.and(new QFilter("booktype.id", "in", getBookType(booktypeNumberList, booktypeNameList)));
        }
        // Account-number filters are picked from the split parts and changed in place.
        List<QFilter> targetFilters = Arrays.stream(recombine)
                .filter(s -> cps.contains(s.getCP()) && columnNumber.equals(s.getProperty()))
                .collect(Collectors.toList());
        // Every equality or in filter on an account number becomes an in filter on the account and
        // its child numbers, so choosing a parent account also matches its children. Numbers
        // unknown to the map add nothing.
        for (QFilter qFilter : targetFilters) {
            List<String> newNumbers = new ArrayList<>();
            for (String number : getValue(qFilter.getValue())) {
                Optional.ofNullable(fiBdAccountMaps.get(number))
                        .map(s -> s.getChildNodes())
                        .orElseGet(() -> new HashSet<>())
                        .forEach(s -> newNumbers.add(s.getNumber()));
            }
            // For account 1001 with child nodes 100101 and 100102, account.number = "1001" becomes
            // account.number in [100101, 100102, 1001]. A filter whose numbers have no known
            // children is left unchanged.
            if (newNumbers.size() > 0) {
                newNumbers.addAll(getValue(qFilter.getValue()));
                qFilter.__setCP("in");
                qFilter.__setValue(newNumbers);
            }
        }
        return newResult;
    }

    /**
     * A String becomes a one-element list, a List is returned as it is without copying, and any
     * other value, including null, gives an empty list.
     */
    private List<String> getValue(Object value) {
        List<String> numbers = new ArrayList<>();
        if (value instanceof String) {
            numbers.add(value.toString());
        } else if (value instanceof List) {
            numbers = (List<String>) value;
        }
        return numbers;
    }

    /**
     * When both numbers and names are given the two in filters are ANDed. With neither, no query
     * runs and an empty list is returned; a query that finds nothing also gives an empty list.
     */
    private List<Long> getBookType(List<String> numbers, List<String> names) {
        List<QFilter> list = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(numbers)) {
            list.add(new QFilter("number", "in", numbers));
        }
        if (ObjectUtils.isNotEmpty(names)) {
            list.add(new QFilter("name", "in", names));
        }
        if (ObjectUtils.isEmpty(list)) {
            return new ArrayList<>();
        }
        DynamicObjectCollection query =
                QueryServiceHelper.query("bd_accountbookstype", "id", list.toArray(new QFilter[list.size()]));
        if (query != null && query.size() > 0) {
            return (List<Long>) query.stream().map(s -> s.getLong("id")).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }
}
