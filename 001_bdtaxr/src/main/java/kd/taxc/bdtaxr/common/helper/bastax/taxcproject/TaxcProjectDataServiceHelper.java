/*
 * Queries tax project records through TaxcProjectMService with
 * ServiceInvokeUtils.invokeBampServiceWithObj, naming the target method as a string and passing
 * TaxcProjectConstant.ENTITYNAME in place of a class token.
 */
package kd.taxc.bdtaxr.common.helper.bastax.taxcproject;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.constant.bastax.TaxcProjectConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * Unlike the other helpers these are instance methods, so callers must create an instance before
 * querying.
 */
public class TaxcProjectDataServiceHelper {

	public TaxResult<List<DynamicObject>> queryTaxcProjectByOrgIdAndTaxOrgId(Long orgId, Long taxOrgId) {
		return ServiceInvokeUtils.invokeBampServiceWithObj(TaxcProjectConstant.ENTITYNAME, "TaxcProjectMService", "queryTaxcProjectByOrgIdAndTaxOrgId", orgId, taxOrgId);
	}

	public TaxResult<List<DynamicObject>> queryTaxcProjectByTaxOrgIdsAndNumbers(List<Long> taxOrgIds, List<String> numbers) {
		return ServiceInvokeUtils.invokeBampServiceWithObj(TaxcProjectConstant.ENTITYNAME, "TaxcProjectMService", "queryTaxcProjectByTaxOrgIdsAndNumbers", taxOrgIds, numbers);
	}
}
