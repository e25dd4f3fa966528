/*
 * Copies the given filters and adds bounds so that only periods lying within the months of the
 * range match. selectFields and extParams are not used.
 */
package kd.taxc.bdtaxr.mservice.ruleEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.mservice.api.ruleEngine.TdmBalanceFilterService;

/**
 * 新余额表取数条件：已有条件加上取数期间所含的会计期间
 */
public class TdmBalanceFilterServiceImpl implements TdmBalanceFilterService {

    @Override
    public List<QFilter> buildBalanceNewFilter(Date startDate, Date endDate, List<QFilter> filters, String selectFields, Map<String, Object> extParams) {
        // The filters are copied, so the caller's list is left unchanged.
        List<QFilter> result = new ArrayList<>(filters);
        // Example: 15 Feb to 10 Apr gives period.begindate >= 1 Feb and period.enddate <= 30 Apr,
        // so the February through April periods match.
        result.add(new QFilter("period.begindate", ">=", DateUtils.getFirstDateOfMonth(startDate)));
        result.add(new QFilter("period.enddate", "<=", DateUtils.getLastDateOfMonth(endDate)));
        return result;
    }
}
