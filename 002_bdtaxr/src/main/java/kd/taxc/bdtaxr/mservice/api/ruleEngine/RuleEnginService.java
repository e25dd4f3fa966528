/*
 * Contract for a rule engine: getRuleEnginData fetches result detail for a RuleEngineDto, and
 * getAmount turns a fetched total into an amount.
 */
package kd.taxc.bdtaxr.mservice.api.ruleEngine;

import java.math.BigDecimal;

import kd.taxc.bdtaxr.common.dto.RuleEngineDto;

/**
 * 规则引擎服务：按取数规则取数并计算金额
 */
public interface RuleEnginService {

    /**
     * 按取数规则取数，返回结果明细
     */
    Object getRuleEnginData(RuleEngineDto ruleEngineDto);

    /**
     * 按数据方向和数据类型计算金额
     */
    BigDecimal getAmount(BigDecimal detailTotalamount, String datadirection, String datatype, BigDecimal taxrate);

    /**
     * 按数据方向、数据类型和预征率计算金额；不区分预征率的引擎按 getAmount 计算
     */
    default BigDecimal getLvtYzAmount(BigDecimal detailTotalamount, String datadirection, String datatype, BigDecimal taxrate, BigDecimal yzTaxRate) {
        // Engines that don't override this ignore yzTaxRate and compute through getAmount.
        return getAmount(detailTotalamount, datadirection, datatype, taxrate);
    }
}
