/*
 * Reads application parameters for one app and org from the parameter cache, returning either one
 * named parameter or all of them wrapped in a TaxResult.
 */
package kd.taxc.bdtaxr.common.helper.bos.param;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 *
 * 固定参数表辅助类
 *
 * bos_param
 *
 */
public class SystemParamDataServiceHelper {

    /**
     * 获取系统参数的方法
     *
     * @param appNumber appNumber
     * @param paramKey paramKey
     * @param orgId orgId
     * @return java.lang.Object
     */
    public static TaxResult<Object> getAppParameter(String appNumber, String paramKey, Long orgId) {
        // AppParam takes an app id, so the app number is first resolved to an id through the
        // metadata cache.
        AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
        String appId = appInfo.getId();
        AppParam apm = new AppParam();
        apm.setAppId(appId);
        apm.setOrgId(orgId);
        // Passes paramKey to loadAppParameterFromCache so that only that parameter's value is
        // returned.
        return ServiceInvokeUtils.buildTaxResult(Object.class, SystemParamServiceHelper.loadAppParameterFromCache(apm, paramKey));
    }

    /**
     * 获取应用下的全部系统参数
     *
     * @param appNumber appNumber
     * @param orgId orgId
     * @return java.lang.Object
     */
    public static TaxResult<Object> getAppParameter(String appNumber, Long orgId) {
        AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
        String appId = appInfo.getId();
        AppParam apm = new AppParam();
        apm.setAppId(appId);
        apm.setOrgId(orgId);
        // Same lookup without a key, so the result is the whole parameter set for the app and org.
        return ServiceInvokeUtils.buildTaxResult(Object.class, SystemParamServiceHelper.loadAppParameterFromCache(apm));
    }

}
