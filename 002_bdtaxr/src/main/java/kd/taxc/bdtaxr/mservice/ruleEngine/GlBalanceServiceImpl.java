/*
 * Decides when a rule's amount comes from a balance snapshot, and fetches that snapshot.
 * financeBeginEnd and tdmBalanceNew match the source table together with the begin or end
 * access-logic code. queryAccountingList folds the rule's filters into one QFilter and passes it
 * to GlbalanceDataQueryServiceImpl, using the start date for the begin code and the end date
 * otherwise. getBdPeriod returns the ids of bd_period rows that match a filter.
 */
package kd.taxc.bdtaxr.mservice.ruleEngine;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.impl.GlbalanceDataQueryServiceImpl;
import kd.taxc.bdtaxr.common.dto.RuleTimeFilterDto;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleConfigEnum;
import kd.taxc.bdtaxr.mservice.api.ruleEngine.GlBalanceService;

/**
 * 科目余额取数：截至期初数取期间开始时的余额，截至期末数取期间结束时的余额，余额行的取法与自定义数据源的总账取数一致
 */
public class GlBalanceServiceImpl implements GlBalanceService {

    @Override
    public boolean financeBeginEnd(String fieldsubname, String advancedconf) {
        return "gl_balance".equals(fieldsubname) && isBeginOrEnd(advancedconf);
    }

    @Override
    public boolean tdmBalanceNew(String fieldsubname, String advancedconf) {
        return "tdm_balance_new".equals(fieldsubname) && isBeginOrEnd(advancedconf);
    }

    /**
     * A null or other code fails both equals checks, so rules without begin or end logic never
     * take the balance path.
     */
    private static boolean isBeginOrEnd(String advancedconf) {
        return RuleConfigEnum.TOBEGIN.getRuleConfigCode().equals(advancedconf) || RuleConfigEnum.TOEND.getRuleConfigCode().equals(advancedconf);
    }

    @Override
    public DynamicObjectCollection queryAccountingList(RuleTimeFilterDto dto) {
        // the rule's filters, split again by the balance query, which rewrites the period ones
        QFilter all = new QFilter("1", "=", 1);
        // Starting from the always-true 1 = 1 keeps the condition valid when the filter list is
        // empty.
        dto.getFilterList().forEach(all::and);
        QFilter none = new QFilter("1", "=", 1);
        // Only the begin code uses the start date; any other code falls through to the end-date
        // query.
        if (RuleConfigEnum.TOBEGIN.getRuleConfigCode().equals(dto.getAdvancedconf())) {
            return new GlbalanceDataQueryServiceImpl().getBeginAccountingByDate(dto.getEntryName(), dto.getSelectFieldwithid(),
                    dto.getAmountField(), dto.getStartdate(), none, all, null);
        }
        return GlbalanceDataQueryServiceImpl.getEndAccountingByDate(dto.getEntryName(), dto.getSelectFieldwithid(),
                dto.getAmountField(), dto.getEnddate(), none, all, null);
    }

    @Override
    public Object getBdPeriod(QFilter qFilter) {
        List<Long> ids = new ArrayList<>();
        // Returns a List<Long> typed as Object; a filter that matches nothing gives an empty list.
        for (DynamicObject period : QueryServiceHelper.query("bd_period", "id", new QFilter[]{qFilter})) {
            ids.add(period.getLong("id"));
        }
        return ids;
    }
}
