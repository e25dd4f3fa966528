/*
 * Static entry point that passes condition JSON to GlbalanceDataQueryServiceImpl.queryAssgrp on a
 * new instance for each call.
 */
package kd.taxc.bdtaxr.common.service;

import kd.taxc.bdtaxr.business.customsource.impl.GlbalanceDataQueryServiceImpl;

/**
 * 取数规则的筛选条件处理
 */
public class RuleFilterConditionService {

    /**
     * 把条件中核算维度的文本换成核算维度组合 id
     */
    public static String queryAssgrp(String conditionjson) {
        return new GlbalanceDataQueryServiceImpl().queryAssgrp(conditionjson);
    }
}
