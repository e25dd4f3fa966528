/*
 * Serves finance sources whose entity name is a main table and whose sub-entity name is its detail
 * table, in two steps. First the main records are found by organisation, date and a template type
 * taken from the detail table's name; then the detail rows whose sbbid is in those main ids are
 * read or summed, with the where filter added. No matching main records gives null for the DataSet
 * and zero for the sum.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;

import org.apache.commons.lang3.ObjectUtils;

public class FinanceDataQueryServiceImpl extends AbstractDataQueryService {

    //主单据
    private static final String TDM_FINANCE_MAIN = "tdm_finance_main";

    /**
     * The where filter is built against the sub-entity, because it is applied only to the
     * detail-table query.
     */
    @Override
    public QFilter buildWhereQfilter(CustomSource customSource, String wherefilter) {
        // 执行过滤动作
        return buildFilter(wherefilter, customSource.getSubname());
    }

    @Override
    public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter) {
        // 先查询主表id，再按sbbid查询子表
        DynamicObjectCollection financeMainConList = queryFinanceMain(customSource, selectKey, orgQFilter, dateQFilter, whereQFilter);
        // With no matching main records the DataSet result is null rather than empty, so callers
        // must check for null before reading it.
        if (financeMainConList.size() > 0) {
            List<String> sbbids = new ArrayList<>();
            for (DynamicObject dynamicObject : financeMainConList) {
                sbbids.add(dynamicObject.getString("id"));
            }
            // sbbid on the detail table links each row to its main record, and the ids are
            // collected as strings.
            QFilter filter = new QFilter("sbbid", "in", sbbids);
            if (whereQFilter != null) {
                filter = filter.and(whereQFilter);
            }
            return QueryServiceHelper.queryDataSet(getClass().getName(), customSource.getSubname(), selectKey, new QFilter[]{filter},
                    null);
        }
        return null;
    }

    @Override
    public BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter) {
        // 先查询主表id，再按sbbid汇总子表
        DynamicObjectCollection financeMainConList = queryFinanceMain(customSource, selectKey, orgQFilter, dateQFilter, whereQFilter);
        if (financeMainConList.size() > 0) {
            List<String> sbbids = new ArrayList<>();
            for (DynamicObject dynamicObject : financeMainConList) {
                sbbids.add(dynamicObject.getString("id"));
            }
            QFilter filter = new QFilter("sbbid", "in", sbbids);
            if (whereQFilter != null){
                filter=filter.and(whereQFilter);
            }
            return callOrmAggreGate(customSource.getSubname(), selectKey, new QFilter[]{filter});
        }
        // No matching main records gives zero rather than null, so the sum counts as a real zero
        // amount.
        return BigDecimal.ZERO;
    }

    private DynamicObjectCollection queryFinanceMain(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter,
                                                         QFilter whereQFilter) {
        // The template type is looked up as the type record whose main table is the finance main
        // table and which has an entry whose entity id equals the detail table name.
        QFilter maintableQ = new QFilter("maintable", "=", TDM_FINANCE_MAIN);
        QFilter entryid = new QFilter("entryentity.entityid", "=", customSource.getSubname());
        DynamicObjectCollection templateTypeCol = QueryServiceHelper.query("tctb_template_type", "id",
                new QFilter[]{entryid, maintableQ});
        // When no template type matches, this always-true filter leaves the type unrestricted;
        // when several match, only the first is used.
        QFilter typeQFilter = new QFilter("1", "=", 1);
        if (ObjectUtils.isNotEmpty(templateTypeCol)) {
            typeQFilter = new QFilter("type", "=", templateTypeCol.get(0).get("id"));
        }
        // Only the organisation, date and type filters limit the main query, and only ids are
        // fetched.
        return QueryServiceHelper.query(customSource.getEntityname(), "id",
                new QFilter[]{orgQFilter, dateQFilter, typeQFilter});
    }
}
