/*
 * Loads the cost centers among the given ids that are enabled and returns their ids in a
 * TaxResult.
 */
package kd.taxc.bdtaxr.common.helper.bos.costcenter;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.DyoToDtoUtils;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 *
 * 成本中心辅助类
 *
 */
public class ConstCenterDataServiceHelper {

    /**
     * 根据pkIds查询成本中心
     *
     * @param ids pkIds
     * @return 启用的成本中心id列表
     */
    public static TaxResult<List<Long>> queryConstCenterById(List<Long> ids) {
        // 只查询启用的 成本中心
        QFilter filter = new QFilter("id", "in", ids);
        // Ids that exist but are not enabled are dropped, so the result can be shorter than ids.
        filter.and("enable", "=", "1");
        // Only the id field is loaded.
        DynamicObject[] docs = BusinessDataServiceHelper.load("bos_costcenter", "id", filter.toArray());
        return ServiceInvokeUtils.buildTaxResult(Long.class, DyoToDtoUtils.dyoToLong(docs));
    }
}
