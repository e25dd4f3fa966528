/*
 * Retrieves levy-method base data through TaxAtionsysDataLoadBusiness by number, by id, or as the
 * set of usable entries, and wraps each result in a TaxResult with
 * ServiceInvokeUtils.buildTaxResult. The methods are static and keep no state in this class, so
 * they can be called in any order.
 */
package kd.taxc.bdtaxr.common.helper.bd.taxationsys;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.bd.TaxAtionsysDataLoadBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class TaxAtionsysDataServiceHelper {

    /**
     * 根据课征方式批量查询课征方式基础信息
     * @param numbers 课征方式编码
     * @return TaxResult<List < DynamicObject>>
     */
    public static TaxResult<List<DynamicObject>> queryTaxAtionsysByNums(List<String> numbers) {
        // As in the other lookups, the argument is forwarded without checks, and
        // DynamicObject.class names the element type.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, TaxAtionsysDataLoadBusiness.loadByNumbers(numbers));
    }

    /**
     * 根据编码查询单个课征方式基础信息
     * @param number 课征方式
     * @return TaxResult<DynamicObject>
     */
    public static TaxResult<DynamicObject> querySingleTaxAtionsysByNum(String number) {
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, TaxAtionsysDataLoadBusiness.loadSingleByNumber(number));
    }

    /**
     * 根据Ids批量获取课征方式基础信息
     * @param Ids ids
     * @return TaxResult<List<DynamicObject>>
     */
    public static TaxResult<List<DynamicObject>> queryTaxAtionsysByIds(List<Long> Ids) {
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, TaxAtionsysDataLoadBusiness.loadByIds(Ids));
    }

    /**
     * 根据Id获取单个课征方式基础信息
     * @param Id Id
     * @return TaxResult<DynamicObject>
     */
    public static TaxResult<DynamicObject> querySingleTaxAtionsysById(Long Id) {
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, TaxAtionsysDataLoadBusiness.loadSingleById(Id));
    }

    /**
     * 获取课征方式基础资料中可用的数据
     *
     * @return 可用课征方式id列表
     */
    public static TaxResult<List<Long>> queryValidTaxationsys() {
        // Unlike the record lookups, this one returns ids, so Long.class is the element type
        // passed to buildTaxResult.
        return ServiceInvokeUtils.buildTaxResult(Long.class, TaxAtionsysDataLoadBusiness.loadValidTaxationsys());
    }
}
