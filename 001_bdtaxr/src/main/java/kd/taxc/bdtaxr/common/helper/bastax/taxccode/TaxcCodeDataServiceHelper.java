/*
 * Fetches tax code records from TaxcCodeMService by number or by id, one at a time or in lists.
 * Each call passes the entity name bastax_taxcode and returns the service's TaxResult as is.
 */
package kd.taxc.bdtaxr.common.helper.bastax.taxccode;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @Description 征收代码
 */
public class TaxcCodeDataServiceHelper {

    /**
     * The Java name is loadTaxcCodeByNumber, but the remote method invoked is
     * loadSingleTaxcCodeByNumber.
     */
    public static TaxResult<DynamicObject> loadTaxcCodeByNumber(String number) {
        return ServiceInvokeUtils.invokeBampServiceWithObj("bastax_taxcode","TaxcCodeMService","loadSingleTaxcCodeByNumber",number);
    }

    public static TaxResult<List<DynamicObject>> loadTaxcCodeByNumbers(List<String> numbers) {
        return ServiceInvokeUtils.invokeBampServiceWithObj("bastax_taxcode","TaxcCodeMService","loadTaxcCodeByNumbers",numbers);
    }

    /**
     * The id lookups likewise map to loadSingleTaxcCodeById and loadTaxcCodeByIds on the service
     * side.
     */
    public static TaxResult<DynamicObject> queryTaxcCodeById(Long Id) {
        return ServiceInvokeUtils.invokeBampServiceWithObj("bastax_taxcode","TaxcCodeMService","loadSingleTaxcCodeById",Id);
    }

    public static TaxResult<List<DynamicObject>> queryTaxcCodeByIds(List<Long> Ids) {
        return ServiceInvokeUtils.invokeBampServiceWithObj("bastax_taxcode","TaxcCodeMService","loadTaxcCodeByIds",Ids);
    }

}
