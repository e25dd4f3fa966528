/*
 * Loads tax category base data by number or id from TaxCategoryDataLoadBusiness and wraps each
 * result in a TaxResult via ServiceInvokeUtils.buildTaxResult. The id batch lookup is overloaded:
 * one form takes only the ids, and the other also forwards an isIncludeDisable flag to
 * TaxCategoryDataLoadBusiness.loadByIds.
 */
package kd.taxc.bdtaxr.common.helper.bd.taxcategory;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.bd.TaxCategoryDataLoadBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class TaxCategoryDataServiceHelper {

    /**
     * 根据税种编码批量查询税种基础信息
     * @param numbers 税种编码
     * @return TaxResult<List<DynamicObject>>
     */
    public static TaxResult<List<DynamicObject>> queryTaxCategoryByNums(List<String> numbers) {
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, TaxCategoryDataLoadBusiness.loadByNumbers(numbers));
    }

    /**
     * 根据编码查询单个税种基础信息
     * @param number 税种编码
     * @return TaxResult
     */
    public static TaxResult<DynamicObject> querySingleTaxCategoryByNum(String number) {
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, TaxCategoryDataLoadBusiness.loadSingleByNumber(number));
    }

    /**
     * 根据Ids批量获取税种基础信息
     * @param Ids 税种id
     * @return TaxResult<List< DynamicObject>>
     */
    public static TaxResult<List<DynamicObject>> queryTaxCategoryByIds(List<Long> Ids) {
        // This one-argument form calls the one-argument loadByIds, and this method does not set
        // how disabled records are treated. Use the two-argument overload to choose that
        // explicitly.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, TaxCategoryDataLoadBusiness.loadByIds(Ids));
    }

    /**
     * 根据Ids批量获取税种基础信息
     * @param ids 税种id
     * @param isIncludeDisable 是否包含禁用数据
     * @return TaxResult<List< DynamicObject>>
     */
    public static TaxResult<List<DynamicObject>> queryTaxCategoryByIds(List<Long> ids, boolean isIncludeDisable){
        // The flag is passed through unchanged. Because the overloads share a name, a call with
        // only a list argument resolves to the form above.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, TaxCategoryDataLoadBusiness.loadByIds(ids,isIncludeDisable));
    }


    /**
     *  根据Id获取单个税种基础信息
     * @param id 税种id
     * @return TaxResult<DynamicObject>
     */
    public static TaxResult<DynamicObject> querySingleTaxCategoryById(Long id) {
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, TaxCategoryDataLoadBusiness.loadSingleById(id));
    }
}
