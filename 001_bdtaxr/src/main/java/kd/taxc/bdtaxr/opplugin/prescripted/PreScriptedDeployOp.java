/*
 * Deploy operation plugin for preset script bills. After the listed fields load, a validator stops
 * bills that are already deployed or currently deploying with a fatal error naming the bill. All
 * bills that pass go as one array to PreScriptedBusiness.deployPreScriptedWithJob inside the
 * operation transaction.
 */
package kd.taxc.bdtaxr.opplugin.prescripted;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedBusiness;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;

/**
 * 预设脚本函数部署服务插件
 *
 */
public class PreScriptedDeployOp extends AbstractOperationServicePlugIn {
	private static final Log logger = LogFactory.getLog(PreScriptedDeployOp.class);

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		// These keys decide which fields are loaded; the validator reads deploystatus and name
		// from them.
		e.getFieldKeys().add("billno");
		e.getFieldKeys().add("name");
		e.getFieldKeys().add("deploystatus");
		e.getFieldKeys().add("deploycount");
		e.getFieldKeys().add("ispreset");
		e.getFieldKeys().add("scriptedtype");
		e.getFieldKeys().add("entryentity");
		e.getFieldKeys().add("entryentity.bizobj");
		e.getFieldKeys().add("bizapp");
		e.getFieldKeys().add("bizapp.bizcloud");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.getValidators().add(new AbstractValidator() {

			@Override
			public void validate() {
				DynamicObject obj = null;
				for (ExtendedDataEntity entity : this.getDataEntities()) {
					obj = entity.getDataEntity();
					// Any other status, such as undeployed, passes. A bill given a fatal error
					// here is left out of the batch sent to beginOperationTransaction.
					if (DeployStatusEnum.DEPLOYED.getValue().equals(obj.getString("deploystatus"))) { // 部署状态为已部署
						this.addFatalErrorMessage(entity,
								String.format(ResManager.loadKDString("%s：脚本已部署，不允许重复部署。", "PreScripted_1", "taxc-bdtaxr-base"), obj.getString("name")));
					} else if (DeployStatusEnum.DEPLOYING.getValue().equals(obj.getString("deploystatus"))) { // 部署中
						this.addFatalErrorMessage(entity,
								String.format(ResManager.loadKDString("%s：脚本正在部署中，请稍后重试。", "PreScripted_2", "taxc-bdtaxr-base"), obj.getString("name")));
						
					}
				}
			}
		});
	}

	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
	    DynamicObject[] objects = e.getDataEntities();
		// Unlike the delete and reset plugins, this method catches no exceptions per bill. Any
		// exception from the deploy call leaves this method for the whole batch at once.
		PreScriptedBusiness.deployPreScriptedWithJob(objects);
	}

	private ValidationErrorInfo buildErrMessage(DynamicObject obj, String msg) {
		Object pkId = obj.getPkValue();
		int dataIndex = 0;
		int rowIndex = 0;
		ErrorLevel errorLevel = ErrorLevel.Error;
		ValidationErrorInfo info = new ValidationErrorInfo("", pkId, dataIndex, rowIndex, "errorcode001", "", msg, errorLevel);
		return info;
	}

}
