/*
 * Forwards an id to TaxcSupervisionMService's queryTaxcSupervisionIsSystemById and returns its
 * Boolean TaxResult; the method is not static, so callers need an instance.
 */
package kd.taxc.bdtaxr.common.helper.bastax.supervision;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @Description 监管方式
 */
public class SupervisionDataServiceHelper {

    public TaxResult<Boolean> queryTaxcSupervisionIsSystemById(long id) {
        return ServiceInvokeUtils.invokeBampService(Boolean.class, "TaxcSupervisionMService", "queryTaxcSupervisionIsSystemById", id);
    }
}
