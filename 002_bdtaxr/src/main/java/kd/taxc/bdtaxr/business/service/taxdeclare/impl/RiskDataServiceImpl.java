/*
 * Reads rows of tctrc_risk_result through a filter that each public method builds, then copies
 * each row's id, taxtype, org and riskitem into a map of strings. Both methods share the private
 * query, so they return the same map shape.
 */
package kd.taxc.bdtaxr.business.service.taxdeclare.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.service.taxdeclare.RiskDataService;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 风险扫描结果（tctrc_risk_result：税种 taxtype、组织 org、风险项 riskitem、创建时间 createtime）
 */
public class RiskDataServiceImpl implements RiskDataService {

    @Override
    public List<Map<String, String>> queryTctrcResultByTax(String tax, Date startDate, Date endDate) {
        // The tax text goes to "like" unchanged, so any % wildcard comes from the caller; both
        // createtime bounds are inclusive.
        QFilter filter = new QFilter("taxtype", "like", tax).and(new QFilter("createtime", ">=", startDate))
                .and(new QFilter("createtime", "<=", endDate));
        return query(filter);
    }

    @Override
    public List<Map<String, String>> queryTctrcResultMapList(Long orgId, String templateType, String skssqq, String skssqz) {
        // The start bound is compared as the skssqq string itself, while skssqz is parsed and
        // passed through DateUtils.getDayLast before it becomes the inclusive upper bound.
        return query(new QFilter("org", "=", orgId).and(new QFilter("taxtype", "=", templateType)).and(new QFilter("createtime", ">=", skssqq))
                .and(new QFilter("createtime", "<=", DateUtils.getDayLast(DateUtils.stringToDate(skssqz)))));
    }

    private static List<Map<String, String>> query(QFilter filter) {
        List<Map<String, String>> results = new ArrayList<>();
        // No matching row leaves the list empty; the method never returns null.
        for (DynamicObject row : QueryServiceHelper.query("tctrc_risk_result", "id,taxtype,org,riskitem", new QFilter[]{filter})) {
            Map<String, String> result = new HashMap<>();
            result.put("id", row.getString("id"));
            result.put("taxtype", row.getString("taxtype"));
            result.put("org", row.getString("org"));
            result.put("riskitem", row.getString("riskitem"));
            results.add(result);
        }
        return results;
    }
}
