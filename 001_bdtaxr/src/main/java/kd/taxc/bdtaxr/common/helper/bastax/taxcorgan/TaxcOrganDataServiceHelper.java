/*
 * Looks up tax organization ids by naming a TaxcOrganMService method as a string and passing it,
 * with any argument, to ServiceInvokeUtils.invokeBampService.
 */
package kd.taxc.bdtaxr.common.helper.bastax.taxcorgan;

import java.util.List;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class TaxcOrganDataServiceHelper {

    public static TaxResult<List<Long>> queryFirstLevelTaxcOrganIds() {
        // Long.class names the element type here and in the single-value lookup below, so the
        // declared return type alone decides whether a list or a single id comes back.
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrganMService", "queryFirstLevelTaxcOrganIds");
    }

    public static TaxResult<Long> getOneLevelTaxcOrganIdById(Long taxcOrganId) {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrganMService", "getOneLevelTaxcOrganIdById", taxcOrganId);
    }

    public static TaxResult<List<Long>> getChildTaxcOrganIdsById(Long taxcOrganId) {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrganMService", "getChildTaxcOrganIdsById", taxcOrganId);
    }

    public static TaxResult<List<Long>> getChildTaxcOrganIdsByName(String name) {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrganMService", "getChildTaxcOrganIdsByName", name);
    }

}
