/*
 * Loads tax area records for one country by sending the country id and the entity name
 * bastax_taxarea to TaxcAreaMService, returning the list in a TaxResult without local changes.
 */
package kd.taxc.bdtaxr.common.helper.bastax.taxarea;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @Description 征收地区
 */
public class TaxcAreaDataServiceHelper {

    public static TaxResult<List<DynamicObject>> loadTaxcAreaByCountryId(Long countryId) {
        return ServiceInvokeUtils.invokeBampServiceWithObj("bastax_taxarea", "TaxcAreaMService", "loadTaxcAreaByCountryId", countryId);
    }
}
