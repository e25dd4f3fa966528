/*
 * Loads currency base data by number or id through CurrencyDataLoadBusiness and wraps each result
 * with ServiceInvokeUtils.buildTaxResult, so callers receive a TaxResult. Batch and single lookups
 * come in pairs, and every method is static and keeps no state.
 */
package kd.taxc.bdtaxr.common.helper.bd.currency;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.bd.CurrencyDataLoadBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class CurrencyDataServiceHelper {
    /**
     *  根据货币编码查询货币基础信息
     * @param numbers 币别编码
     * @return TaxResult<List< DynamicObject>>
     */
    public static TaxResult<List<DynamicObject>> queryCurrencyByNums(List<String> numbers) {
        // DynamicObject.class gives the element type, and the single lookups below pass the same
        // token, so the declared return type decides whether the result is a list or a single
        // object.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, CurrencyDataLoadBusiness.loadByNumbers(numbers));
    }

    /**
     *  根据编码查询单个货币基础信息
     * @param number 货币编码
     * @return TaxResult<DynamicObject>
     */
    public static TaxResult<DynamicObject> querySingleCurrencyByNum(String number) {
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, CurrencyDataLoadBusiness.loadSingleByNumber(number));
    }

    /**
     * 根据Ids批量获取货币基础信息
     * @param Ids 货币Ids
     * @return TaxResult<List<DynamicObject>>
     */
    public static TaxResult<List<DynamicObject>> queryCurrencyByIds(List<Long> Ids) {
        // No null or empty check is made here, and the list goes straight to
        // CurrencyDataLoadBusiness.loadByIds.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, CurrencyDataLoadBusiness.loadByIds(Ids));
    }

    /**
     *  根据Id获取单个货币基础信息
     * @param Id 货币Id
     * @return TaxResult<DynamicObject>
     */
    public static TaxResult<DynamicObject> querySingleCurrencyById(Long Id) {
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, CurrencyDataLoadBusiness.loadSingleById(Id));
    }
}
