/*
 * Base for the entity-specific query services: each public entry point turns a CustomSource into
 * up to four QFilters and hands them on. The org filter comes from the orgstate field and its
 * value, the period filter from either the datastate range or the year and month fields, the free
 * condition from a serialized filter JSON, and the optional mapping filter from accessmapstate.
 * Detail queries go to the abstract queryBizData that each subclass implements. Sums go through
 * queryBizDataSum, which by default runs an ORM aggregate on the entity. The EntityField values
 * must be filled before these methods run, since the org, date and mapping handlers read getValue
 * directly.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserService;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.business.customsource.DataQueryService;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractDataQueryService implements DataQueryService {

    private static Log logger = LogFactory.getLog(AbstractDataQueryService.class);

    /**
     * 条件数据创建
     */
    protected QFilter buildFilter(String conditionjson, String entryName) {
        // A null or empty JSON gives the filter 1 = 1, which keeps every row while still giving
        // callers a non-null QFilter to combine.
        if (null != conditionjson && !("").equals(conditionjson)) {
            // The JSON is first read as a plain map and then deserialized into a FilterCondition,
            // with the serializer given both FilterCondition and SimpleFilterRow so the rows can
            // be rebuilt.
            Map<String, Object> filterConditionMap = (Map<String, Object>) SerializationUtils.fromJsonString(conditionjson, Map.class);
            List<IDataEntityType> dts = new ArrayList<>();
            dts.add(OrmUtils.getDataEntityType(FilterCondition.class));
            dts.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
            DcJsonSerializer ser = new DcJsonSerializer(dts);
            FilterCondition filterCondition = (FilterCondition) ser.deserializeFromMap(filterConditionMap, null);
            // Field names in the condition are resolved against the metadata of entryName, so the
            // JSON must be written for that entity.
            MainEntityType type = EntityMetadataCache.getDataEntityType(entryName);
            FilterBuilder filterBuilder = new FilterBuilder(type, filterCondition);
            filterBuilder.setUserService(new UserService());
            filterBuilder.buildFilter(false);
            return filterBuilder.getQFilter();
        } else {
            return new QFilter("1", "=", 1);
        }
    }


    /**
     * Desc: 处理组织条件过滤
     */
    public QFilter handlerOrgQfilter(CustomSource customSource) {
        // Needs orgstate set with its value filled. A Long becomes an equality filter and a
        // Collection an in filter. Anything else is cast to String and parsed, so a non-numeric
        // String raises NumberFormatException and any other type raises ClassCastException.
        CustomSource.EntityField orgState = customSource.getOrgstate();
        String fieldName = orgState.getFieldname();
        Object value = orgState.getValue();
        if (value instanceof Long) {
            return new QFilter(fieldName, "=", value);
        } else if (value instanceof Collection) {
            return new QFilter(fieldName, "in", value);
        } else {
            return new QFilter(fieldName, "=", Long.valueOf((String) value));
        }
    }

    /**
     * Desc: 处理日期数据过滤条件
     */
    public QFilter handlerDateQfilter(CustomSource customSource) {
        // A datastate field takes precedence: its value is a Date pair, and both ends are
        // inclusive. Otherwise the year and month slots must both be set.
        if (null != customSource.getDatastate()) {
            QFilter skssqq = new QFilter(customSource.getDatastate().getFieldname(), ">=", ((Date[]) customSource.getDatastate().getValue())[0]);
            QFilter skssqz = new QFilter(customSource.getDatastate().getFieldname(), "<=", ((Date[]) customSource.getDatastate().getValue())[1]);
            QFilter dateQfilter = skssqq.and(skssqz);
            return dateQfilter;
        } else {
            //得到属期起年
            String yearStart = DateUtils.format(((Date[]) customSource.getYearstate().getValue())[0], "yyyy");
            //得到属期止年
            String yearEnd = DateUtils.format(((Date[]) customSource.getYearstate().getValue())[1], "yyyy");
            //得到属期起月
            int monthStart = DateUtils.getMonthOfDate(((Date[]) customSource.getYearstate().getValue())[0]);
            //得到属期止月
            int monthEnd = DateUtils.getMonthOfDate(((Date[]) customSource.getYearstate().getValue())[1]);

            //情况1 属期起和属期止 同年，属期起和属期止的月份筛选数据
            if (StringUtils.equalsIgnoreCase(yearStart, yearEnd)) {
                // Same year, e.g. 2023-03 to 2023-06: the filter is year = 2023 and month in 03,
                // 04, 05, 06, with each month padded to two digits.
                List<String> accountperiodList = new ArrayList<String>(2);
                for (int monthInt = monthStart; monthInt <= monthEnd; monthInt++) {
                    String monthOfFormat = String.format("%02d", monthInt);
                    accountperiodList.add(monthOfFormat);
                }
                QFilter year = new QFilter(customSource.getYearstate().getFieldname(), "=", yearStart);
                QFilter month = new QFilter(customSource.getMonthstate().getFieldname(), "in", accountperiodList);
                QFilter dateQFilter = year.and(month);
                return dateQFilter;
            } else {
                //情况2 属期起和属期止 不同年
                //上年条件
                List<String> accountperiodList = new ArrayList<String>(2);
                // Different years, e.g. 2022-11 to 2023-02: the start year keeps months 11 to 12
                // and the end year keeps months 01 to 02, and the two parts are joined with or
                // below.
                for (int monthInt = monthStart; monthInt <= 12; monthInt++) {
                    String monthOfFormat = String.format("%02d", monthInt);
                    accountperiodList.add(monthOfFormat);
                }
                QFilter yearStartQ = new QFilter(customSource.getYearstate().getFieldname(), "=", yearStart);
                QFilter monthStartQ = new QFilter(customSource.getMonthstate().getFieldname(), "in", accountperiodList);
                QFilter upYearQ = yearStartQ.and(monthStartQ);

                //下年条件
                List<String> accountperiodEndList = new ArrayList<String>(2);
                for (int monthInt = 1; monthInt <= monthEnd; monthInt++) {
                    String monthOfFormat = String.format("%02d", monthInt);
                    accountperiodEndList.add(monthOfFormat);
                }
                QFilter yearEndQ = new QFilter(customSource.getYearstate().getFieldname(), "=", yearEnd);
                QFilter monthEndQ = new QFilter(customSource.getMonthstate().getFieldname(), "in", accountperiodEndList);
                QFilter downYearQ = yearEndQ.and(monthEndQ);
                return upYearQ.or(downYearQ);
            }
        }
    }

    public QFilter handlerOrgMappingQfilter(CustomSource customSource) {
        CustomSource.EntityField accessmapstate = customSource.getAccessmapstate();
        // The field path comes from FilterBuilderUtils using the mapping slot's sub-entity and
        // field names, unlike the org filter, which uses the bare field name.
        String fieldName = FilterBuilderUtils.buildQueryField(customSource, accessmapstate.getFieldsubname(), accessmapstate.getFieldname());
        Object value = accessmapstate.getValue();
        if (value instanceof Long) {
            return new QFilter(fieldName, "=", value);
        } else if (value instanceof Collection) {
            return new QFilter(fieldName, "in", value);
        } else {
            // 非数字字符串按 in 条件过滤
            if (value instanceof String) {
                // Here a non-numeric String goes into an in filter as it is, where the org filter
                // would fail on it; numeric Strings are parsed to Long below.
                if (!StringUtils.isNumeric(value.toString())) {
                    return new QFilter(fieldName, "in", value);
                }

            }
            return new QFilter(fieldName, "=", Long.valueOf((String) value));
        }
    }

    public QFilter buildWhereQfilter(CustomSource customSource, String whereFilter) {
        // The condition JSON is always resolved against the main entity name, never the
        // sub-entity.
        return buildFilter(whereFilter, customSource.getEntityname());
    }


    /**
     * Each subclass runs the detail query itself with the three prepared filters.
     */
    public abstract DataSet queryBizData(CustomSource customSource, String columns, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQfilter);

    protected BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQfilter) {
        // The column expression is used as the aggregate key, and the org, date and where filters
        // are passed in as one array.
        return callOrmAggreGate(customSource.getEntityname(), selectKey, new QFilter[]{orgQFilter, dateQFilter, whereQfilter});
    }

    protected BigDecimal callOrmAggreGate(String entityName, String selectKey, QFilter[] qFilters) {
        BigDecimal amount = BigDecimal.ZERO;
        ORM orm = ORM.create();
        // The class name of the running subclass is passed as the first aggregate argument.
        Object[] sumObject = orm.aggregate(this.getClass().getName(), entityName, new String[]{selectKey}, qFilters);
        // Zero is returned when the aggregate yields no row or a null first value; otherwise the
        // first value is cast to BigDecimal.
        if (ObjectUtils.isNotEmpty(sumObject) && ObjectUtils.isNotEmpty(sumObject[0])) {
            amount = (BigDecimal) sumObject[0];
        }
        return amount;
    }

    @Override
    public DataSet queryDynamicObjectBizData(CustomSource customSource, String columns, String whereFilter) {
        // Filters are built before logging, so a missing orgstate or date slot throws here before
        // any query runs.
        QFilter orgQFilter = handlerOrgQfilter(customSource);
        QFilter dateQFilter = handlerDateQfilter(customSource);
        QFilter whereQfilter = buildWhereQfilter(customSource, whereFilter);
        // 查询数据构建SQL语句log，方便查看查询的SQL语句
        // select selectKey from Entityname where whereQfilter orgQfileter=orgQFilter dateQfilter=dateQfilter
        StringBuilder sql = new StringBuilder();
        // The logged text only shows the pieces for reading and is never executed.
        sql.append("select ").append(columns)
                .append(" from ").append(customSource != null ? customSource.getEntityname() : "")
                .append(" where ").append(whereQfilter)
                .append(" orgQfileter= ").append(orgQFilter)
                .append(" dateQfilter= ").append(dateQFilter);
        logger.info(sql.toString());

        return queryBizData(customSource, columns, orgQFilter, dateQFilter, whereQfilter);
    }

    @Override
    public BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String columns, String whereFilter) {
        QFilter orgQFilter = handlerOrgQfilter(customSource);
        QFilter dateQFilter = handlerDateQfilter(customSource);
        QFilter whereQfilter = buildWhereQfilter(customSource, whereFilter);
        // select selectKey from Entityname where whereQfilter orgQfileter=orgQFilter dateQfilter=dateQfilter
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(columns)
                .append(" from ").append(customSource != null ? customSource.getEntityname() : "")
                .append(" where ").append(whereQfilter)
                .append(" orgQfileter= ").append(orgQFilter)
                .append(" dateQfilter= ").append(dateQFilter);
        logger.info(sql.toString());

        // Uses the same filters as the detail query but sums through queryBizDataSum, which
        // subclasses may override.
        return queryBizDataSum(customSource, columns, orgQFilter, dateQFilter, whereQfilter);
    }

    @Override
    public BigDecimal queryDynamicObjectBizDataSumWithOrgMapping(CustomSource customSource, String columns, String whereFilter) {
        QFilter orgQFilter = handlerOrgQfilter(customSource);
        QFilter dateQFilter = handlerDateQfilter(customSource);
        // The mapping filter needs accessmapstate set and its value filled, in addition to the org
        // and date slots.
        QFilter orgMappingQfilter = handlerOrgMappingQfilter(customSource);
        QFilter whereQfilter = buildWhereQfilter(customSource, whereFilter);
        // select selectKey from Entityname where whereQfilter orgQfileter=orgQFilter dateQfilter=dateQfilter
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(columns)
                .append(" from ").append(customSource != null ? customSource.getEntityname() : "")
                .append(" where ").append(whereQfilter)
                .append(" orgQfileter= ").append(orgQFilter)
                .append(" dateQfilter= ").append(dateQFilter)
                .append(" orgMappingQfilter=").append(orgMappingQfilter);
        logger.info(sql.toString());

        // The mapping filter is and-ed onto the where filter so that the three-slot sum signature
        // can carry it.
        return queryBizDataSum(customSource, columns, orgQFilter, dateQFilter, whereQfilter.and(orgMappingQfilter));
    }


}
