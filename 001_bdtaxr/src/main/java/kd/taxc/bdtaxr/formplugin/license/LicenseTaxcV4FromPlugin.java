/*
 * Blocks a form from opening when its application has no license. It finds the app id, asks
 * TaxcLicenseCheckDataServiceHelper to check it, and either cancels with the helper's message or
 * lets the base class continue.
 */
package kd.taxc.bdtaxr.formplugin.license;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.license.api.LicenseCheckResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxclicense.TaxcLicenseCheckDataServiceHelper;

/**
 * 打开表单前校验应用许可 <br>
 * <br>
 */
public class LicenseTaxcV4FromPlugin extends AbstractFormPlugin {

	@Override
	public void preOpenForm(PreOpenFormEventArgs e) {
		String appId =e.getFormShowParameter().getAppId();
		// A null or empty app id falls back to the service app id, so such forms are still
		// checked.
		if(null == appId || "".equals(appId)){
			appId =e.getFormShowParameter().getServiceAppId();
		}
		LicenseCheckResult licenseCheckResult = (LicenseCheckResult) TaxcLicenseCheckDataServiceHelper.checkTxftPerformGroup(appId).getData();
		if (!licenseCheckResult.getHasLicense()) {
			e.setCancel(!licenseCheckResult.getHasLicense());
			e.setCancelMessage(licenseCheckResult.getMsg());
		} else {
			super.preOpenForm(e);
		}
	}

}
