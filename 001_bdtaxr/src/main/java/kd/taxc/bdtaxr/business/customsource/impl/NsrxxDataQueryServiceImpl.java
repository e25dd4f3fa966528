/*
 * Reads basic-information detail rows in two steps. First it resolves a template type, either from
 * the table-type enum or from tctb_template_type by the sub name. Then it collects the ids of
 * matching declaration headers from the entity name, filtered by organization, type and usually
 * date. Finally it queries the sub entity for rows whose sbbid is one of those ids. queryBizData
 * returns those rows and queryBizDataSum their aggregate, and both repeat the same header
 * selection, so a change to one usually belongs in the other.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.enums.TableTypeMappingTemplateTypeEnum;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;

/**
 * @title: NsrxxDataQueryServiceImpl
 * @projectName bdtaxr
 * @description: NsrxxDataQueryServiceImpl  获取基础信息的取数服务接口实现
 */
public class NsrxxDataQueryServiceImpl extends AbstractDataQueryService {

    /**
     * Holds lowercase sub names; queries compare against the lowercased sub name, so
     * "BDTAXR_PAY_RECORD" also matches.
     */
    private static final List<String> SPECAIL_LIST = Collections.singletonList("bdtaxr_pay_record");

    /**
     * Builds the where filter against the sub entity through the inherited buildFilter, since the
     * detail rows are read from the sub name.
     */
    @Override
    public QFilter buildWhereQfilter(CustomSource customSource, String whereFilter) {
        QFilter filter = buildFilter(whereFilter, customSource.getSubname());
        return filter;
    }

    /**
     * 获取自定义取数计算所需业务数据
     *
     * @param customSource 取数实体相关信息
     * @param selectKey    取值相关信息
     * @param orgQFilter   组织过滤条件
     * @param dateQFilter  日期过滤条件
     */
    @Override
    public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereqfilter) {
        // ccxw and specail decide where the date filter applies: on the header query when both are
        // false, on the detail query when either is true.
        boolean ccxw = false;
        boolean specail = false;
        QFilter nrxtype = null;
        QFilter filter = null;
        // This branch runs only when the sub name is non-empty; a null or empty name takes
        // the else branch.
        if (null != customSource.getSubname() && !"".equals(customSource.getSubname())) {
            TableTypeMappingTemplateTypeEnum typeEnum = TableTypeMappingTemplateTypeEnum.getEnumByTableType(customSource.getType());
            if (null != typeEnum) {
                ccxw = TableTypeMappingTemplateTypeEnum.CCXWS == typeEnum;
                // Only table types the enum maps can be special; an unmapped type leaves both
                // flags false.
                specail = SPECAIL_LIST.contains(customSource.getSubname().toLowerCase());
                // This entity is of the CCXWS type yet keeps date filtering on the headers. For
                // example, a CCXWS source with sub name "tcret_ccxws_info" ends with ccxw false.
                if ("tcret_ccxws_info".equalsIgnoreCase(customSource.getSubname())) {
                    ccxw = false;
                }
                nrxtype = new QFilter("type", QCP.equals, typeEnum.getTemplateType());
            } else {
                // Unmapped types look up their template by sub name, and exactly one row must
                // match.
                QFilter entryid = new QFilter("entryentity.entityid", QCP.equals, customSource.getSubname());
                DynamicObjectCollection typeCollection = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[]{entryid});
                if (null == typeCollection) {
                    throw new KDBizException(String.format(
                            "%1$s%2$s%3$s",
                            ResManager.loadKDString("根据 entryentity.entityid = ", "NsrxxDataQueryServiceImpl_0", "taxc-tctb-tctrc-common"),
                            customSource.getSubname(),
                            ResManager.loadKDString(",查询 tctb_template_type 不存在", "NsrxxDataQueryServiceImpl_1", "taxc-tctb-tctrc-common")
                    ));
                }
                if (typeCollection.size() > 1) {
                    throw new KDBizException(String.format(
                            "%1$s%2$s%3$s",
                            ResManager.loadKDString("根据 entryentity.entityid = ", "NsrxxDataQueryServiceImpl_0", "taxc-tctb-tctrc-common"),
                            customSource.getSubname(),
                            ResManager.loadKDString(",查询 tctb_template_type 存在多条记录", "NsrxxDataQueryServiceImpl_2", "taxc-tctb-tctrc-common")
                    ));
                }
                // 取第一条
                nrxtype = new QFilter("type", QCP.equals, typeCollection.get(0).get(0));
            }
        } else {
            // A null or empty sub name is used as the lookup value here, and the first row's id is
            // taken directly.
            QFilter entryid = new QFilter("entryentity.entityid", QCP.equals, customSource.getSubname());
            DynamicObjectCollection type = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[]{entryid});
            nrxtype = new QFilter("type", QCP.equals, type.get(0).get(0));
        }
        DynamicObjectCollection fidCollection;
        // 车船税及特殊实体查申报id时不按日期过滤
        if (ccxw || specail) {
            // Headers are matched by org and type only; the date filter is applied to the detail
            // rows further down instead.
            fidCollection = QueryServiceHelper.query(customSource.getEntityname(), "id", new QFilter[]{orgQFilter, nrxtype});
        } else {
            fidCollection = QueryServiceHelper.query(customSource.getEntityname(), "id", new QFilter[]{orgQFilter, dateQFilter, nrxtype});
        }
        //根据申报id过滤取值
        if (EmptyCheckUtils.isNotEmpty(fidCollection)) {
            // Ids are collected as strings for the sbbid IN filter.
            List<String> sbbids = new ArrayList<>();
            for (DynamicObject dynamicObject : fidCollection) {
                sbbids.add(dynamicObject.getString("id"));
            }
            filter = new QFilter("sbbid", QCP.in, sbbids);
            // When headers were found without a date filter, the date filter is attached here so
            // the period still limits the detail rows.
            if (ccxw || specail) {
                //申报id + 日期
                filter.and(dateQFilter);
            }
            if (whereqfilter != null) {
                filter = filter.and(whereqfilter);
            }
        }
        // The filter stays null when no header matched, so callers get a null DataSet rather than
        // an empty one.
        if (filter != null) {
            // Rows are read from the sub entity, not the header entity whose ids were matched.
            return QueryServiceHelper.queryDataSet(this.getClass().getName(), customSource.getSubname(), selectKey, new QFilter[]{filter}, null);
        } else {
            return null;
        }
    }

    /**
     * 获取当前表是表与行的合计
     *
     * @param customSource 取数实体相关信息
     * @param selectKey    单元格key
     * @param orgQFilter   组织过滤条件
     * @param dateQFilter  日期过滤条件
     */
    @Override
    public BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereqfilter) {
        // Selects headers exactly as queryBizData does, but aggregates the matching detail rows
        // instead of returning them.
        boolean ccxw = false;
        boolean special = false;
        QFilter nrxtype = null;
        // Only a non-empty sub name reaches the enum mapping; otherwise the template type
        // comes from the template lookup.
        if (null != customSource.getSubname() && !"".equals(customSource.getSubname())) {
            TableTypeMappingTemplateTypeEnum typeEnum = TableTypeMappingTemplateTypeEnum.getEnumByTableType(customSource.getType());
            if (null != typeEnum) {
                ccxw = TableTypeMappingTemplateTypeEnum.CCXWS == typeEnum;
                special = SPECAIL_LIST.contains(customSource.getSubname().toLowerCase());
                if ("tcret_ccxws_info".equalsIgnoreCase(customSource.getSubname())) {
                    ccxw = false;
                }
                nrxtype = new QFilter("type", QCP.equals, typeEnum.getTemplateType());
            } else {
                QFilter entryid = new QFilter("entryentity.entityid", QCP.equals, customSource.getSubname());
                DynamicObjectCollection typeCollection = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[]{entryid});
                if (null == typeCollection) {
                    throw new KDBizException(String.format(
                            "%1$s%2$s%3$s",
                            ResManager.loadKDString("根据 entryentity.entityid = ", "NsrxxDataQueryServiceImpl_0", "taxc-tctb-tctrc-common"),
                            customSource.getSubname(),
                            ResManager.loadKDString(",查询 tctb_template_type 不存在", "NsrxxDataQueryServiceImpl_1", "taxc-tctb-tctrc-common")
                    ));
                }
                if (typeCollection.size() > 1) {
                    throw new KDBizException(String.format(
                            "%1$s%2$s%3$s",
                            ResManager.loadKDString("根据 entryentity.entityid = ", "NsrxxDataQueryServiceImpl_0", "taxc-tctb-tctrc-common"),
                            customSource.getSubname(),
                            ResManager.loadKDString(",查询 tctb_template_type 存在多条记录", "NsrxxDataQueryServiceImpl_2", "taxc-tctb-tctrc-common")
                    ));
                }
                // 取第一条
                nrxtype = new QFilter("type", QCP.equals, typeCollection.get(0).get(0));
            }
        } else {
            QFilter entryid = new QFilter("entryentity.entityid", QCP.equals, customSource.getSubname());
            DynamicObjectCollection type = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[]{entryid});
            nrxtype = new QFilter("type", QCP.equals, type.get(0).get(0));
        }
        // 车船税及特殊实体查申报id时不按日期过滤
        DynamicObjectCollection fidCollection;
        // Same rule as the row query: CCXWS and special sources skip the date filter on the
        // headers.
        if (ccxw || special) {
            fidCollection = QueryServiceHelper.query(customSource.getEntityname(), "id", new QFilter[]{orgQFilter, nrxtype});
        } else {
            fidCollection = QueryServiceHelper.query(customSource.getEntityname(), "id", new QFilter[]{orgQFilter, dateQFilter, nrxtype});
        }
        //根据申报id过滤取值
        if (EmptyCheckUtils.isNotEmpty(fidCollection)) {
            List<String> sbbids = new ArrayList<>();
            for (DynamicObject dynamicObject : fidCollection) {
                sbbids.add(dynamicObject.getString("id"));
            }
            // Detail rows are matched by their sbbid against the collected header ids.
            QFilter filter = new QFilter("sbbid", QCP.in, sbbids);
            if (ccxw || special) {
                //申报id + 日期
                filter.and(dateQFilter);
            }
            if (whereqfilter != null) {
                filter = filter.and(whereqfilter);
            }
            // callOrmAggreGate sums selectKey over the sub entity using the single combined
            // filter.
            return callOrmAggreGate(customSource.getSubname(), selectKey, new QFilter[]{filter});
        }
        // No matching header yields zero rather than null, unlike queryBizData.
        return BigDecimal.ZERO;
    }
}
