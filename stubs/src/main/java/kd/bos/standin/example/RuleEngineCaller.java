// Stand-in for another app's code that calls this module's rule engines through the dispatcher
// (tccit's pre-payment profits accounting and its depreciation accounting): it loads its rule and
// hands the rule's fetch settings to the engine.
package kd.bos.standin.example;

import java.util.HashMap;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.standin.Store;
import kd.bos.standin.Values;
import kd.taxc.bdtaxr.common.dto.RuleEngineDto;

public class RuleEngineCaller {
    /** Profits accounting: the rows of tccit_yj_profits_accdet the engine gives for the rule. */
    public static Object profits(long ruleId, long taxOrgId, String start, String end, boolean groupByMapping) {
        RuleEngineDto dto = dto(Store.get().find("tccit_profits_rule", ruleId), taxOrgId, start, end);
        dto.setRuleEnginEntityType("tccit_yj_profits_accdet");
        dto.setEnableGroupByMappingField(groupByMapping);
        return DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "RuleEnginService", "getRuleEnginData", dto);
    }

    /** Depreciation accounting: the amounts and detail rows the engine gives for the rule. */
    public static Object depreciation(long ruleId, long taxOrgId, String start, String end) {
        RuleEngineDto dto = dto(Store.get().find("tccit_depreciate_rule", ruleId), taxOrgId, start, end);
        dto.setPrefix("");
        return DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "AssertAcceDepreEnginService", "getRuleEnginData", dto);
    }

    private static RuleEngineDto dto(DynamicObject rule, long taxOrgId, String start, String end) {
        RuleEngineDto dto = new RuleEngineDto();
        dto.setEntityType("tccit_yj_profits_accdet");
        dto.setTaxorgid(taxOrgId);
        dto.setOrgId(taxOrgId);
        dto.setStartdate(Values.toDate(start));
        dto.setEnddate(Values.toDate(end));
        dto.setCxtMap(new HashMap<>());
        dto.setRuleFilterMap(new HashMap<>());
        dto.setRule(rule);
        List<DynamicObject> settings = rule.getDynamicObjectCollection("entryentity");
        dto.setRuleSetAccounting(settings);
        return dto;
    }
}
