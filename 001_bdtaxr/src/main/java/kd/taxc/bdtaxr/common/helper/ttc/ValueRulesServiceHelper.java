/*
 * Forwards a lookup of target values for a list of source values, scoped by organization, taxation
 * system and scene, to the queryTargetValuesBySourceValue operation of ValueRulesMservice, and
 * returns its wrapped result unchanged.
 */
package kd.taxc.bdtaxr.common.helper.ttc;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 封装ValueRulesMservice的service服务请求
 */
public class ValueRulesServiceHelper {

	/**
	 * 源值查询目标值
	 * @param orgId
	 * @param taxationSysId
	 * @param sceneId
	 * @param sourceValueList
	 * @return
	 */
	public static TaxResult<Map<String, Map<String, Map<String, List<String>>>>> queryTargetValueBySourceValue(Long orgId,
			Long taxationSysId, Long sceneId, List<String> sourceValueList) {
		// Map.class is passed as the result type, so the nested generic shape declared on the
		// method is assumed here and not checked.
		TaxResult<Map<String, Map<String, Map<String, List<String>>>>> result = ServiceInvokeUtils.invokeTtcService(Map.class,
				"ValueRulesMservice", "queryTargetValuesBySourceValue", orgId, taxationSysId, sceneId, sourceValueList);
		return result;
	}

}
