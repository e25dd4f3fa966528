/*
 * Asks the tax license service whether an organization, or a feature group, is licensed for an
 * application. Any missing, failed or negative answer is treated as a refusal. The string overload
 * runs the numeric check and also shows a page error notification when the answer is a refusal.
 */
package kd.taxc.bdtaxr.common.tctb.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.license.api.LicenseCheckResult;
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
        // Only a successful reply whose data is Boolean.TRUE counts as licensed. A null result, a
        // failed result or null data all return true, meaning refused.
        return result == null || !result.isSuccess() || !Boolean.TRUE.equals(result.getData());
    }

    /** true 表示组织没有该应用的许可，并在页面提示。 */
    public static boolean check(String orgId, IFormView view, String appId) {
        // A null or empty organization id is refused without calling the service. A non-numeric id
        // makes Long.valueOf throw.
        boolean refused = orgId == null || orgId.isEmpty() || check(Long.valueOf(orgId), view, appId);
        if (refused && view != null) {
            view.showErrorNotification(String.format(ResManager.loadKDString("没有应用%s的许可，请联系管理员。",
                    "LicenseCheckServiceHelper_0", "taxc-bdtaxr"), appId));
        }
        return refused;
    }

    /** 特性分组许可：许可服务的答复，没有答复时为没有许可。 */
    public static LicenseCheckResult checkTxftPerformGroup(String appId) {
        TaxResult<LicenseCheckResult> result = TaxcLicenseCheckDataServiceHelper.checkTxftPerformGroup(appId);
        if (result != null && result.isSuccess() && result.getData() != null) {
            return result.getData();
        }
        // Built when there is no usable reply, so callers always get an object. Its message is the
        // failed reply's message, or null when the service returned nothing at all.
        LicenseCheckResult refused = new LicenseCheckResult();
        refused.setHasLicense(Boolean.FALSE);
        refused.setMsg(result == null ? null : result.getMessage());
        return refused;
    }
}
