package kd.taxc.bdtaxr.mservice.api.ruleEngine;

import kd.taxc.bdtaxr.common.dto.RuleTimeFilterDto;

/**
 * 取数规则的时间筛选：按取值逻辑确定取数期间
 */
public interface RuleFilterService {

    /**
     * 按取值逻辑调整取数期间，并按数据源的日期字段（或年、月字段）添加期间筛选条件
     */
    void setRuleConfigTimeFilter(RuleTimeFilterDto ruleTimeFilterDto);

    /**
     * 只按取值逻辑调整取数期间
     */
    void setQueryDateByAdvanceConf(RuleTimeFilterDto ruleTimeFilterDto);
}
