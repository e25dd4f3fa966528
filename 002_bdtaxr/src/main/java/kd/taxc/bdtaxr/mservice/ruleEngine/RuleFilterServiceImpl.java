/*
 * Applies a rule's access logic to a RuleTimeFilterDto in place. setQueryDateByAdvanceConf widens
 * the dates to whole days and, when a code is set, lets CustomSourceDataServiceImpl shift them.
 * setRuleConfigTimeFilter calls it first, then appends period filters to the DTO's list: by the
 * date field when the field map has one, otherwise by year and month fields. Both methods write
 * back through the DTO's setters and list.
 */
package kd.taxc.bdtaxr.mservice.ruleEngine;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.tuple.ImmutablePair;

import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.business.customsource.impl.CustomSourceDataServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.StandardDataQueryServiceImpl;
import kd.taxc.bdtaxr.common.dto.RuleTimeFilterDto;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.rule.RuleAccessUtil;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;
import kd.taxc.bdtaxr.mservice.api.ruleEngine.RuleFilterService;

/**
 * 取数规则的时间筛选，取值逻辑的期间与自定义数据源取数一致
 */
public class RuleFilterServiceImpl implements RuleFilterService {

    @Override
    public void setRuleConfigTimeFilter(RuleTimeFilterDto ruleTimeFilterDto) {
        // Must run first, because the filters below use the adjusted dates rather than the
        // caller's.
        setQueryDateByAdvanceConf(ruleTimeFilterDto);
        Date start = ruleTimeFilterDto.getStartdate();
        Date end = ruleTimeFilterDto.getEnddate();
        Map<String, String> fieldMap = ruleTimeFilterDto.getFieldMap();
        String dateField = fieldMap.get(RuleAccessUtil.KEY_DATE);
        // A date field takes precedence over year and month fields. With neither, no time filter
        // is added.
        if (dateField != null) {
            // Both bounds are inclusive.
            ruleTimeFilterDto.getFilterList().add(new QFilter(dateField, ">=", start));
            ruleTimeFilterDto.getFilterList().add(new QFilter(dateField, "<=", end));
        } else if (fieldMap.get(RuleAccessUtil.KEY_YEAR) != null) {
            // 按年、月字段筛选，与自定义数据源的年月条件相同
            CustomSource source = new CustomSource();
            source.setYearstate(ruleTimeFilterDto.getEntryName(), fieldMap.get(RuleAccessUtil.KEY_YEAR));
            source.setMonthstate(ruleTimeFilterDto.getEntryName(), fieldMap.get(RuleAccessUtil.KEY_MONTH));
            // Start and end go together as the year state's value; the month state gets no value
            // here.
            source.getYearstate().setValue(new Date[]{start, end});
            ruleTimeFilterDto.getFilterList().add(new StandardDataQueryServiceImpl().handlerDateQfilter(source));
        }
    }

    @Override
    public void setQueryDateByAdvanceConf(RuleTimeFilterDto ruleTimeFilterDto) {
        Date start = DateUtils.getDayFirst(ruleTimeFilterDto.getStartdate());
        Date end = DateUtils.getDayLast(ruleTimeFilterDto.getEnddate());
        // With a null or empty code, the dates only receive the day normalisation above.
        if (StringUtil.isNotEmpty(ruleTimeFilterDto.getAdvancedconf())) {
            ImmutablePair<Date, Date> range = new CustomSourceDataServiceImpl().setQueryDateByAccessLogic(start, end, ruleTimeFilterDto.getAdvancedconf());
            start = range.getLeft();
            // The end from the access logic passes through getDayLast again, as on the path
            // without a code; the start is used as returned.
            end = DateUtils.getDayLast(range.getRight());
        }
        ruleTimeFilterDto.setStartdate(start);
        ruleTimeFilterDto.setEnddate(end);
    }
}
