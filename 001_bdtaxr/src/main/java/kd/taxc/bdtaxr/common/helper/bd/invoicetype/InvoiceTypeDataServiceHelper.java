/*
 * Fetches VAT invoice type base data by number or id from InvoiceTypeDataLoadBusiness and wraps
 * each result in a TaxResult through ServiceInvokeUtils.buildTaxResult. Each static method
 * forwards its argument unchanged and does no validation of its own.
 */
package kd.taxc.bdtaxr.common.helper.bd.invoicetype;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.bd.InvoiceTypeDataLoadBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class InvoiceTypeDataServiceHelper {

    /**
     * 根据开票类型批量查询增值税发票开票类型基础信息
     * @param numbers 开票类型
     * @return TaxResult<List< DynamicObject>>
     */
    public static TaxResult<List<DynamicObject>> queryInvoiceTypeByNums(List<String> numbers) {
        // The numbers list is forwarded without a null or empty check, and DynamicObject.class
        // names the element type of the wrapped list.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, InvoiceTypeDataLoadBusiness.loadByNumbers(numbers));
    }

    /**
     * 根据编码查询单个增值税发票开票类型基础信息
     * @param number 开票类型
     * @return TaxResult<DynamicObject>
     */
    public static TaxResult<DynamicObject> querySingleInvoiceTypeByNum(String number) {
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, InvoiceTypeDataLoadBusiness.loadSingleByNumber(number));
    }

    /**
     * 根据Ids批量获取增值税发票开票类型基础信息
     * @param Ids ids
     * @return TaxResult<List<DynamicObject>>
     */
    public static TaxResult<List<DynamicObject>> queryInvoiceTypeByIds(List<Long> Ids) {
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, InvoiceTypeDataLoadBusiness.loadByIds(Ids));
    }

    /**
     * 根据Id获取单个增值税发票开票类型基础信息
     * @param Id Id
     * @return TaxResult<DynamicObject>
     */
    public static TaxResult<DynamicObject> querySingleInvoiceTypeById(Long Id) {
        // This single lookup uses the same DynamicObject.class token as the batch ones, and only
        // the return type differs.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, InvoiceTypeDataLoadBusiness.loadSingleById(Id));
    }
}
