/*
 * Checks whether a bd_project record is usable by calling QueryServiceHelper.exists with a filter
 * that requires enable equal to "1" and status equal to "C", keyed by either id or number, and
 * wraps the boolean answer in a TaxResult.
 */
package kd.taxc.bdtaxr.common.helper.bd.project;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class ProjectDataServiceHelper {

    /**
     * 根据项目id校验项目是否可用
     * @param id 项目id
     * @return TaxResult
     */
    public static TaxResult<Boolean> validateProjectIsEnableAndStatus(Long id) {
        // All three conditions are joined with and, so a project that is disabled or in another
        // status yields false even when its id exists.
        boolean exists = QueryServiceHelper.exists("bd_project", new QFilter[]{
                new QFilter("enable", "=", "1")
                        .and("status", "=", "C")
                        .and("id", "=", id)
        });
        return ServiceInvokeUtils.buildTaxResult(Boolean.class, exists);
    }

    /**
     * 根据项目编码校验项目是否可用
     * @param projectNumber 项目编码
     * @return TaxResult
     */
    public static TaxResult<Boolean> validateProjectIsEnableAndStatusByProjectNumber(String projectNumber) {
        // When matching by number, true means at least one row passes all three conditions.
        boolean exists = QueryServiceHelper.exists("bd_project", new QFilter[]{
                new QFilter("enable", "=", "1")
                        .and("status", "=", "C")
                        .and("number", "=", projectNumber)
        });
        return ServiceInvokeUtils.buildTaxResult(Boolean.class, exists);
    }
}
