/*
 * List plugin that reloads the list after the deploy and resetdeploy operations finish, so the
 * rows show their updated values. All other operation keys are ignored and cause no refresh.
 */
package kd.taxc.bdtaxr.formplugin.prescripted;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 预设脚本函数列表插件
 *
 */
public class PreScriptedListPlugin extends AbstractListPlugin {
	private static final Log logger = LogFactory.getLog(PreScriptedListPlugin.class);
	
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		String key = afterDoOperationEventArgs.getOperateKey();
		if (StringUtils.equalsIgnoreCase("deploy", key) || StringUtils.equalsIgnoreCase("resetdeploy", key)) {
			this.getView().invokeOperation("refresh");
		} 
	}

}
