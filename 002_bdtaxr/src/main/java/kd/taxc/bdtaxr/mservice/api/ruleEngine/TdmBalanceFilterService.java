package kd.taxc.bdtaxr.mservice.api.ruleEngine;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * 新余额表取数条件
 */
public interface TdmBalanceFilterService {

    /**
     * 在已有条件上加上取数期间内的会计期间条件
     */
    List<QFilter> buildBalanceNewFilter(Date startDate, Date endDate, List<QFilter> filters, String selectFields, Map<String, Object> extParams);
}
