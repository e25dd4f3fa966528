/*
 * Two remote sums over multi-dimension declaration data that differ only in the remote method they
 * name. Each passes the caller's JSON text unchanged to
 * ServiceInvokeUtils.invokeTaxcTpoCalculateService for MultiQueryDataSourceMService, asks for a
 * BigDecimal and returns the TaxResult as it comes back.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.math.BigDecimal;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 多维申报表取数：跨服务按组织、属期、模板类型和单元格汇总草稿表或申报表
 */
public class MultiQueryDataSourceServiceHelper {

    /**
     * 汇总草稿表
     *
     * @param json 参数：orgId、skssqq、skssqz、templatetype、selectColumnId 或 cellNumber、customFilter
     */
    public static TaxResult<BigDecimal> queryDataSourceWithDraftSum(String json) {
        return ServiceInvokeUtils.invokeTaxcTpoCalculateService(BigDecimal.class, "MultiQueryDataSourceMService", "queryDataSourceWithDraftSum", json);
    }

    /**
     * 汇总申报表
     *
     * @param json 参数同草稿表
     */
    public static TaxResult<BigDecimal> queryDataSourceWithDeclareSum(String json) {
        return ServiceInvokeUtils.invokeTaxcTpoCalculateService(BigDecimal.class, "MultiQueryDataSourceMService", "queryDataSourceWithDeclareSum", json);
    }
}
