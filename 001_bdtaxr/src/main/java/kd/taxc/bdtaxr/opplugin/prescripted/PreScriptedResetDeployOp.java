/*
 * Deploy-reset operation plugin for preset script bills. It loads the header fields plus each
 * entry row's deploy status and execution time, and rejects bills that are currently deploying.
 * Each remaining bill is then reset through PreScriptedBusiness.resetDeployPreScripted one at a
 * time. A bill whose reset throws is logged, reported as an error and dropped from the operation's
 * data entities, so one failure does not stop the others.
 */
package kd.taxc.bdtaxr.opplugin.prescripted;

import java.util.ArrayList;
import java.util.List;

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
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedBusiness;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;

/**
 * 预设脚本函数部署重置服务插件
 *
 */
public class PreScriptedResetDeployOp extends AbstractOperationServicePlugIn {
	private static final Log logger = LogFactory.getLog(PreScriptedResetDeployOp.class);

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		e.getFieldKeys().add("billno");
		e.getFieldKeys().add("name");
		e.getFieldKeys().add("deploystatus");
		e.getFieldKeys().add("deploycount");
		e.getFieldKeys().add("ispreset");
		e.getFieldKeys().add("scriptedtype");
		// executetime and the entry-level deploystatus_entry and executetime_entry are loaded here
		// but not by the delete or deploy plugins. This makes them available on the objects passed
		// to the reset call.
		e.getFieldKeys().add("executetime");
		e.getFieldKeys().add("entryentity");
		e.getFieldKeys().add("entryentity.bizobj");
		e.getFieldKeys().add("entryentity.deploystatus_entry");
		e.getFieldKeys().add("entryentity.executetime_entry");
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
					// Only deploying is rejected, so deployed and undeployed bills can both be
					// reset.
					if (DeployStatusEnum.DEPLOYING.getValue().equals(obj.getString("deploystatus"))) { // 部署状态为部署中
						this.addFatalErrorMessage(entity,
								String.format(ResManager.loadKDString("%s：部署中的数据，不允许部署重置。", "PreScripted_13", "taxc-bdtaxr-base"), obj.getString("name")));
					}
				}
			}
		});
	}

	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		DynamicObject[] objects = e.getDataEntities();
		List<DynamicObject> successObjs = new ArrayList<>(10);
		for (DynamicObject obj : objects) {
			try {
				PreScriptedBusiness.resetDeployPreScripted(obj);
				successObjs.add(obj);
			} catch (KDBizException e1) {
				logger.error(e1.getMessage(), e1);
				operationResult.addErrorInfo(buildErrMessage(obj, e1.getMessage()));
			} catch (Exception e2) {
				logger.error(e2.getMessage(), e2);
				String msg = String.format(ResManager.loadKDString("%s：部署重置失败。", "PreScripted_12", "taxc-bdtaxr-base"), obj.getString("name"));
				operationResult.addErrorInfo(buildErrMessage(obj, msg));
			}
		}

		// 过滤部署重置失败的
		e.setDataEntities(successObjs.toArray(new DynamicObject[successObjs.size()]));
	}

	private ValidationErrorInfo buildErrMessage(DynamicObject obj, String msg) {
		// The error is keyed by the bill's primary key, with data and row index both 0.
		Object pkId = obj.getPkValue();
		int dataIndex = 0;
		int rowIndex = 0;
		ErrorLevel errorLevel = ErrorLevel.Error;
		ValidationErrorInfo info = new ValidationErrorInfo("", pkId, dataIndex, rowIndex, "errorcode001", "", msg, errorLevel);
		return info;
	}

}
