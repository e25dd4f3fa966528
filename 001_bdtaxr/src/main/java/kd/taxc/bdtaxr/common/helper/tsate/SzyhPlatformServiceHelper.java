/*
 * Client side of the Szyh platform service: getSzyhPlatformUrl sends a user id and support sends
 * organization ids, both to SzyhPlatformMService through
 * ServiceInvokeUtils.invokeTaxcTsateService, returning the TaxResult as is.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.List;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 税企直连：神州云合缴款平台服务
 */
public class SzyhPlatformServiceHelper {

    /**
     * 获取用户的神州云合平台跳转地址
     * @param userId 用户id
     */
    public static TaxResult<String> getSzyhPlatformUrl(Long userId) {
        return ServiceInvokeUtils.invokeTaxcTsateService(String.class, "SzyhPlatformMService", "getSzyhPlatformUrl", userId);
    }

    /**
     * 组织是否支持跳转神州云合平台
     * @param orgIds 组织id
     */
    public static TaxResult<Boolean> support(List<Long> orgIds) {
        return ServiceInvokeUtils.invokeTaxcTsateService(Boolean.class, "SzyhPlatformMService", "support", orgIds);
    }
}
