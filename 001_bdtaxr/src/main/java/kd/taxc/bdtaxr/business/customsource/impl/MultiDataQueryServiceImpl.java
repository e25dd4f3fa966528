/*
 * Reads values from multi-dimensional declaration data, choosing between a draft entity and a
 * declare main entity. queryBizData narrows the configured entity by organization, date, template
 * type and the column id resolved from the select key. queryBizDataSum instead packs organization
 * ids, the two period dates, table type, a column or cell key and a serialized custom filter into
 * JSON, and hands it to the draft or declare sum helper. Entity names other than those two fall
 * back to the parent's summing logic.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.enums.TableTypeMappingTemplateTypeEnum;
import kd.taxc.bdtaxr.common.helper.tpo.declare.MultiQueryDataSourceServiceHelper;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * @title: MultiDataQueryServiceImpl
 * @projectName bdtaxr
 * @description: MultiDataQueryServiceImpl  新多维表数据，主要判断取草稿表还是申报主表
 */
public class MultiDataQueryServiceImpl extends AbstractDataQueryService {

    /**
     * Entity name that routes sums to the draft-table helper; it must equal the source's entity
     * name exactly.
     */
    private static final String DRAFT_ENTITY = "tpo_declare_main_tsd";
    /**
     * Entity name that routes sums to the declare-main-table helper.
     */
    private static final String DECLARE_ENTITY = "tpo_declare_main_tsc";

    /**
     * Returns rows rather than a sum. The template type and column filters are always added, and
     * the caller's where filter only when it is non-null.
     */
    @Override
    public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQfilter, QFilter whereqfilter) {
        QFilter templateTypeQFilter = new QFilter("templatetype", QCP.equals, getTemplateType(customSource));
        // Parentheses are stripped only for the column lookup, so a key like "(A1)" is looked up
        // as "A1"; the select key itself goes to the query unchanged.
        QFilter columnQFilter = new QFilter("column", QCP.equals, getColumnId(selectKey.replaceAll("\\(", "").replaceAll("\\)", "")));
        QFilter[] filters = null;
        if (null != whereqfilter) {
            filters = new QFilter[]{orgQFilter, dateQfilter, templateTypeQFilter, columnQFilter, whereqfilter};
        } else {
            filters = new QFilter[]{orgQFilter, dateQfilter, columnQFilter, templateTypeQFilter};
        }
        return QueryServiceHelper.queryDataSet(this.getClass().getName(), customSource.getEntityname(), selectKey, filters, null);
    }

    /**
     * Builds the JSON request from the source's own org and date values rather than from
     * orgQFilter and dateQfilter, which are used only when falling back to the parent.
     */
    @Override
    protected BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQfilter,
                                         QFilter whereqfilter) {
        String entityName = customSource.getEntityname();
        CustomSource.EntityField orgstate = customSource.getOrgstate();
        Object orgid = orgstate.getValue();
        List<Long> orgids = new ArrayList<>();
        // The org value may be a single Long or a collection of ids; any other type leaves the
        // list empty, and the helper then receives no org ids.
        if (orgid instanceof Long) {
            orgids.add((Long) orgid);
        } else if (orgid instanceof Collection) {
            orgids.addAll((Collection<? extends Long>) orgid);
        }
        CustomSource.EntityField datastate = customSource.getDatastate();
        // Needs exactly a start and an end date. A missing value, or an array of another length
        // such as a one-element array, returns BigDecimal.ZERO without calling any helper.
        if (datastate == null || datastate.getValue() == null || ((Date[]) datastate.getValue()).length != 2) {
            return BigDecimal.ZERO;
        }
        // The key names here are the request fields the sum helpers read, so renaming one changes
        // what they receive.
        Map<String, Object> param = new HashMap<>(16);
        param.put("orgId", orgids);
        param.put("skssqq", ((Date[]) customSource.getDatastate().getValue())[0]);
        param.put("skssqz", ((Date[]) customSource.getDatastate().getValue())[1]);
        param.put("templatetype", customSource.getBblx());
        // A key that StringUtil.isNumeric accepts, such as "1024", is sent as a column id;
        // anything else, such as "A1", is sent as a cell number, so only one of the two is set.
        if (StringUtil.isNumeric(selectKey)) {
            param.put("selectColumnId", selectKey);
        } else {
            param.put("cellNumber", selectKey);
        }
        // An absent filter is sent as an empty string, so the JSON always carries the key.
        param.put("customFilter", whereqfilter != null ? whereqfilter.toSerializedString() : "");
        String jsonString = SerializationUtils.toJsonString(param);
        if (DRAFT_ENTITY.equals(entityName)) {
            // The helper's result data is cast to BigDecimal, so it must hold a BigDecimal for
            // this entity.
            return (BigDecimal) MultiQueryDataSourceServiceHelper.queryDataSourceWithDraftSum(jsonString).getData();
        } else if (DECLARE_ENTITY.equals(entityName)) {
            return (BigDecimal) MultiQueryDataSourceServiceHelper.queryDataSourceWithDeclareSum(jsonString).getData();
        } else {
            // Any other entity is summed by the parent, using the filters that were passed in.
            return super.queryBizDataSum(customSource, selectKey, orgQFilter, dateQfilter, whereqfilter);
        }
    }

    /**
     * 根据单元格key  获取id
     *
     * @param number 单元格key
     */
    private Long getColumnId(String number) {
        // Matches tpo_col_member by number and reads only its id.
        DynamicObject column = QueryServiceHelper.queryOne("tpo_col_member", "id", new QFilter[]{new QFilter("number", QCP.equals, number)});
        // An unknown number yields 0L instead of null, so the column filter is still built, with
        // 0.
        return column != null ? column.getLong("id") : 0L;
    }

    /**
     * 根据表类型或单据实体获取模板类型
     */
    private String getTemplateType(CustomSource customSource) {
        // Table types known to the enum map directly; only unmapped types query tctb_template_type
        // by the sub name.
        TableTypeMappingTemplateTypeEnum typeEnum = TableTypeMappingTemplateTypeEnum.getEnumByTableType(customSource.getType());
        if (null != typeEnum) {
            return typeEnum.getTemplateType();
        }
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
        // Exactly one template may match the sub name; a null result or more than one row throws a
        // KDBizException that names the sub name.
        if (typeCollection.size() > 1) {
            throw new KDBizException(String.format(
                    "%1$s%2$s%3$s",
                    ResManager.loadKDString("根据 entryentity.entityid = ", "NsrxxDataQueryServiceImpl_0", "taxc-tctb-tctrc-common"),
                    customSource.getSubname(),
                    ResManager.loadKDString(",查询 tctb_template_type 存在多条记录", "NsrxxDataQueryServiceImpl_2", "taxc-tctb-tctrc-common")
            ));
        }
        //获取模板单据类型
        return (String) typeCollection.get(0).get(0);
    }
}
