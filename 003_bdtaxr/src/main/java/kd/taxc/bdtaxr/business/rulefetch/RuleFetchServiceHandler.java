/*
 * Builds QFilter conditions for rule-fetch data, holding no state. getRuleFetchMainId resolves a
 * bdtaxr_rule_fetch_main id from a RuleFetchMainDto. getQueryFilters turns a QueryRuleFetchParam
 * into filters for detail queries, and its main-id condition accepts the id that the first method
 * returns.
 */
package kd.taxc.bdtaxr.business.rulefetch;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.rulefetch.QueryRuleFetchParam;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 取数规则结果的查找：主表按模板、组织与所属期（底稿用途与数据状态给出时也按其）定位，明细按单元格条件查询
 */
public class RuleFetchServiceHandler {

    private RuleFetchServiceHandler() {
    }

    /** 匹配的第一条主表 id，没有为 0 */
    public static long getRuleFetchMainId(RuleFetchMainDto dto) {
        // Template, org and both period bounds always filter. Purpose and datastatus are added
        // only when non-blank, so leaving them blank matches rows with any value.
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("templateid", "=", dto.getTemplateId()));
        filters.add(new QFilter("org", "=", dto.getOrgId()));
        filters.add(new QFilter("skssqq", "=", dto.getSkssqq()));
        filters.add(new QFilter("skssqz", "=", dto.getSkssqz()));
        if (StringUtil.isNotBlank(dto.getPurpose())) {
            filters.add(new QFilter("purpose", "=", dto.getPurpose()));
        }
        if (StringUtil.isNotBlank(dto.getDatastatus())) {
            filters.add(new QFilter("datastatus", "=", dto.getDatastatus()));
        }
        DynamicObject main = QueryServiceHelper.queryOne("bdtaxr_rule_fetch_main", "id", filters.toArray(new QFilter[0]));
        // No match gives 0, which getQueryFilters treats as "no main id".
        return main == null ? 0L : main.getLong("id");
    }

    /** 给出的条件（主表 id 非 0、其余非空）各一个过滤，没有条件时为空数组 */
    public static QFilter[] getQueryFilters(QueryRuleFetchParam param) {
        List<QFilter> filters = new ArrayList<>();
        // Zero skips the main-id filter. Example: a 0 from getRuleFetchMainId for an unmatched dto
        // widens the query to all main records, narrowed only by the other conditions.
        if (param.getRuleFetchMainId() != 0L) {
            filters.add(new QFilter("rulefetchmainid", "=", param.getRuleFetchMainId()));
        }
        if (StringUtil.isNotBlank(param.getRuleTable())) {
            filters.add(new QFilter("ruletable", "=", param.getRuleTable()));
        }
        if (StringUtil.isNotBlank(param.getRuleId())) {
            filters.add(new QFilter("ruleid", "=", param.getRuleId()));
        }
        if (StringUtil.isNotBlank(param.getReportItem())) {
            filters.add(new QFilter("reportitem", "=", param.getReportItem()));
        }
        return filters.toArray(new QFilter[0]);
    }
}
