/*
 * Looks up HS code data by forwarding each call to the TaxcHscodeMService service through
 * ServiceInvokeUtils and returning its TaxResult unchanged. The methods share no state and can be
 * called in any order.
 */
package kd.taxc.bdtaxr.common.helper.bastax.hscode;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @Description 商品HS编码
 */
public class HscodeDataServiceHelper {

    public static TaxResult<Boolean> queryTaxcHscodeIsSystemById(long id) {
        return ServiceInvokeUtils.invokeBampService(Boolean.class, "TaxcHscodeMService", "queryTaxcHscodeIsSystemById", id);
    }

    /**
     * Record lookups use the invoker variant that takes the entity name bastax_hscode first,
     * unlike the Boolean id check above.
     */
    public static TaxResult<DynamicObject> queryTaxcHscodeByNumber(String number) {
        return ServiceInvokeUtils.invokeBampServiceWithObj("bastax_hscode", "TaxcHscodeMService", "queryTaxcHscodeByNumber", number);
    }

    public static TaxResult<List<DynamicObject>> queryTaxcHscodeByNumbers(List<String> numbers) {
        return ServiceInvokeUtils.invokeBampServiceWithObj("bastax_hscode", "TaxcHscodeMService", "queryTaxcHscodeByNumbers", numbers);
    }


    /**
     * This overload calls the same remote method as the one-argument version and adds taxdate as a
     * trailing argument.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcHscodeByNumbers(List<String> numbers,Date taxdate) {
        return ServiceInvokeUtils.invokeBampServiceWithObj("bastax_hscode", "TaxcHscodeMService", "queryTaxcHscodeByNumbers", numbers,taxdate);
    }



}
