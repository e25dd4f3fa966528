/*
 * Serves a finance source with a main table and one level of detail entry, in two steps that the
 * DataSet and sum methods share. The where filter is split: parts on "accountbookstype" go to the
 * main-table query, because the entry cannot reach that field, and all other parts go to the entry
 * query. The main query with organisation, date and account-book-type filters yields main ids. The
 * entry is then read or aggregated for rows whose sbbid is in those ids. Unlike the other finance
 * service, no template type is applied.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description : 财务数据源类型实现类
 */
public class FinanceDataSubQueryServiceImpl extends AbstractDataQueryService {

    /**
     * The where filter is built against the sub-entity; its account-book-type parts are moved to
     * the main query later.
     */
    @Override
    public QFilter buildWhereQfilter(CustomSource customSource, String wherefilter) {
        // 执行过滤动作
        return buildFilter(wherefilter, customSource.getSubname());
    }

    @Override
    public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter) {
        List<QFilter> mainQFilterList = new ArrayList<>();
        List<QFilter> subQFilters = new ArrayList<>();
        mainQFilterList.add(orgQFilter);
        mainQFilterList.add(dateQFilter);
        //因为 只支持 主表、分录  一级查询，分录没办法直接查帐簿类型，所以  帐簿类型在主表查询
        if (EmptyCheckUtils.isNotEmpty(whereQFilter)) {
            // The where filter is split into its parts, and each part is routed by property: an
            // "accountbookstype" part joins the main-table filters, and every other part stays for
            // the entry query.
            QFilter[] recombine = whereQFilter.recombine();
            mainQFilterList.addAll(Arrays.stream(recombine).filter(v -> StringUtils.equals("accountbookstype", v.getProperty())).collect(Collectors.toList()));
            subQFilters = new ArrayList<>(Arrays.asList(recombine));
            subQFilters.removeIf(v -> StringUtils.equals("accountbookstype", v.getProperty()));
        }
        // The main query fetches only ids, filtered by organisation, date and any
        // account-book-type part.
        DynamicObjectCollection financeMainConList = QueryServiceHelper.query(customSource.getEntityname(), "id",
                mainQFilterList.toArray(new QFilter[mainQFilterList.size()]));
        if (financeMainConList.size() > 0) {
            // Each main id is read as a string, because the entry's sbbid is matched against these
            // values.
            List<String> sbbids = (List<String>) financeMainConList.stream().map(dynamicObject -> dynamicObject.getString("id")).collect(Collectors.toList());
            QFilter filter = new QFilter("sbbid", "in", sbbids);
            // The sbbid filter goes first. If no where filter was given, it is the entry query's
            // only condition.
            subQFilters.add(0, filter);
            return QueryServiceHelper.queryDataSet(getClass().getName(), customSource.getSubname(), selectKey, subQFilters.toArray(new QFilter[subQFilters.size()]),
                    null);
        }
        // No main records gives null instead of an empty DataSet.
        return null;
    }

    @Override
    public BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter) {

        List<QFilter> mainQFilterList = new ArrayList<>();
        List<QFilter> subQFilters = new ArrayList<>();
        mainQFilterList.add(orgQFilter);
        mainQFilterList.add(dateQFilter);
        //因为 只支持 主表、分录  一级查询，分录没办法直接查帐簿类型，所以  帐簿类型在主表查询
        if (EmptyCheckUtils.isNotEmpty(whereQFilter)) {
            // The same split as in queryBizData: account-book-type parts limit the main query, and
            // the rest limit the aggregated entry rows.
            QFilter[] recombine = whereQFilter.recombine();
            mainQFilterList.addAll(Arrays.stream(recombine).filter(v -> StringUtils.equals("accountbookstype", v.getProperty())).collect(Collectors.toList()));
            subQFilters = new ArrayList<>(Arrays.asList(recombine));
            subQFilters.removeIf(v -> StringUtils.equals("accountbookstype", v.getProperty()));
        }
        DynamicObjectCollection financeMainConList = QueryServiceHelper.query(customSource.getEntityname(), "id",
                mainQFilterList.toArray(new QFilter[mainQFilterList.size()]));
        if (financeMainConList.size() > 0) {
            List<String> sbbids = (List<String>) financeMainConList.stream().map(dynamicObject -> dynamicObject.getString("id")).collect(Collectors.toList());
            QFilter filter = new QFilter("sbbid", "in", sbbids);
            subQFilters.add(0, filter);
            // The aggregate runs on the sub-entity with selectKey as its expression, filtered by
            // sbbid first and then by the remaining where parts.
            return callOrmAggreGate(customSource.getSubname(), selectKey, subQFilters.toArray(new QFilter[subQFilters.size()]));
        }
        // No main records gives zero, matching the other finance service's empty-sum result.
        return BigDecimal.ZERO;
    }
}
