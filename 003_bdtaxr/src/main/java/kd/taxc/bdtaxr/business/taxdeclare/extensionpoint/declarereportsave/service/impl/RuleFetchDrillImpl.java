/*
 * Forwards adjust-data saves and deletions by main id to one static rule-fetch service and returns
 * ok whenever that service does not throw.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl;

import java.util.Map;

import kd.taxc.bdtaxr.business.rulefetch.RuleFetchService;
import kd.taxc.bdtaxr.business.rulefetch.RuleFetchServiceImpl;
import kd.taxc.bdtaxr.common.constant.RuleFetchConstant;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;

public class RuleFetchDrillImpl implements RuleFetchConstant {
    /**
     * A single service instance is shared by every instance of this class.
     */
    private static RuleFetchService ruleFetchService = new RuleFetchServiceImpl();
    public BaseResult saveRuleFetchAdjustData(Map<String, String> data) {
        // The second argument is always passed as null.
        ruleFetchService.saveRuleFetchAdjustData(data,null);
        return BaseResult.ok();
    }

    public BaseResult delRuleFetchData(Long ruleFetchMainId) {
        ruleFetchService.delRuleFetchData(ruleFetchMainId);
        return BaseResult.ok();
    }
}
