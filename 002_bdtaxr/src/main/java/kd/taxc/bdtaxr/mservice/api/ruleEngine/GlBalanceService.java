package kd.taxc.bdtaxr.mservice.api.ruleEngine;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.dto.RuleTimeFilterDto;

/**
 * 科目余额取数
 */
public interface GlBalanceService {

    /**
     * 是否从总账科目余额表取期初或期末余额
     */
    boolean financeBeginEnd(String fieldsubname, String advancedconf);

    /**
     * 是否从新余额表取期初或期末余额
     */
    boolean tdmBalanceNew(String fieldsubname, String advancedconf);

    /**
     * 查询取数期间的期初或期末余额行
     */
    DynamicObjectCollection queryAccountingList(RuleTimeFilterDto ruleTimeFilterDto);

    /**
     * 满足条件的会计期间 id
     */
    Object getBdPeriod(QFilter qFilter);
}
