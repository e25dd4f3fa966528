package kd.taxc.bdtaxr.common.tctb.helper;

import kd.bos.form.IFormView;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxclicense.TaxcLicenseCheckDataServiceHelper;

/**
 * 应用许可检查（tctb 许可服务）。
 */
public class LicenseCheckServiceHelper {

    /** true 表示组织没有该应用的许可。 */
    public static boolean check(Long orgId, IFormView view, String appId) {
        TaxResult<Boolean> result = TaxcLicenseCheckDataServiceHelper.check(orgId, appId);
        return result == null || !result.isSuccess() || !Boolean.TRUE.equals(result.getData());
    }
}
