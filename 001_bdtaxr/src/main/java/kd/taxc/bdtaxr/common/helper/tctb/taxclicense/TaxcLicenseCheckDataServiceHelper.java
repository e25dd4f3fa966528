/*
 * Checks licences through the tctb TaxcLicenseCheckMService via ServiceInvokeUtils. It can check
 * one organisation, many organisations, or list organisations by app and licence status.
 * checkTxftPerformGroup receives a plain map from the service and rebuilds it into a
 * LicenseCheckResult. The service's status is kept on the TaxResult, so callers see both.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxclicense;

import java.util.List;
import java.util.Map;

import kd.bos.license.api.LicenseCheckResult;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 税务授权检查服务实现
 */
public class TaxcLicenseCheckDataServiceHelper {

    /**
     * 许可校验
     * @param orgId  组织id
     * @param appId  检查应用
     * @return  false无授权/true有授权
     */
    public static TaxResult<Boolean> check(Long orgId, String appId) {

        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class
                , "TaxcLicenseCheckMService"
                , "check"
                , orgId,appId);
    }

    /**
     * 批量许可校验
     * @param orgIds 组织id
     * @param appId  检查应用
     * @return  key为组织id，value为true有授权/false无授权
     */
    public static TaxResult<Map<Long, Boolean>> checkBatch(List<Long> orgIds, String appId) {
        // Map.class carries no key or value types, so the Long-to-Boolean map depends on what the
        // remote method sends back.
        return ServiceInvokeUtils.invokeTaxcTctbService(Map.class
                , "TaxcLicenseCheckMService"
                , "checkBatch"
                , orgIds,appId);
    }

    /**
     * 根据应用获取授权组织
     * @param appId  检查应用
     * @param licensestatus  授权状态
     */
    public static TaxResult<List<Long>> getOrgByAppId(String appId,String licensestatus) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class
                , "TaxcLicenseCheckMService"
                , "getOrgByAppId"
                , appId,licensestatus);
    }


    public static TaxResult<LicenseCheckResult> checkTxftPerformGroup(String appId) {
        TaxResult<Map> temp = ServiceInvokeUtils.invokeTaxcTctbService(Map.class
                , "TaxcLicenseCheckMService"
                , "checkTxftPerformGroup"
                , appId);
        LicenseCheckResult checkResult = new LicenseCheckResult();
        // The map must hold "hasLicense" as a Boolean and "msg" as a String; any other type fails
        // the cast with ClassCastException.
        checkResult.setHasLicense((Boolean) temp.getData().get("hasLicense"));
        checkResult.setMsg((String) temp.getData().get("msg"));
        // The success flag, code and message come from the raw result, while the data is replaced
        // by the converted check result.
        TaxResult<LicenseCheckResult> result = new TaxResult<>(temp.isSuccess(), temp.getCode(), temp.getMessage(), checkResult);
        return result;
    }



}
