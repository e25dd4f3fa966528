/*
 * Delete operation plugin for preset script bills. A validator stops any bill that is preset or
 * not undeployed with a fatal error naming the bill. Inside the operation transaction, each
 * remaining bill's files are deleted through PreScriptedFileBusiness one at a time. Each failure
 * is logged and recorded as an error for that bill. The operation's data entities are then
 * narrowed to the bills whose file deletion succeeded, so later steps see only those.
 */
package kd.taxc.bdtaxr.opplugin.prescripted;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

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
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;

/**
 * 预设脚本函数删除服务插件
 *
 */
public class PreScriptedDeleteOp extends AbstractOperationServicePlugIn {
	private static final Log logger = LogFactory.getLog(PreScriptedDeleteOp.class);

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		// Only fields added here are loaded, so every field the validator and transaction steps
		// read must be listed.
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
					Optional<String> result = checkInfoVoild(obj);
					if (result.isPresent()) {
						this.addFatalErrorMessage(entity, result.get());
					}
				}
			}
		});
	}

	private Optional<String> checkInfoVoild(DynamicObject obj) {
		// Preset is checked first, so a preset bill that is also deployed gets only the preset
		// message.
		if (obj.getBoolean("ispreset")) { // 预设数据
			String msg = String.format(ResManager.loadKDString("%s：预设数据不允许删除。", "PreScripted_9", "taxc-bdtaxr-base"), obj.getString("name"));
			return Optional.of(msg);
		}
		
		if (!DeployStatusEnum.UNDEPLOY.getValue().equals(obj.getString("deploystatus"))) {  // 非未部署状态
			String msg = String.format(ResManager.loadKDString("%s：只有部署状态为未部署的数据可以删除。", "PreScripted_10", "taxc-bdtaxr-base"), obj.getString("name"));
			return Optional.of(msg);
		}
		return Optional.empty();
	}

	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		DynamicObject[] objects = e.getDataEntities();
		// 10 is only the initial capacity; the list grows to the batch size.
		List<DynamicObject> successObjs = new ArrayList<>(10); // 删除成功的数据
		for (DynamicObject obj : objects) {
			try {
				PreScriptedFileBusiness.deletePreScriptedFile(obj.getLong("id"));
				successObjs.add(obj);
			} catch (KDBizException e1) {
				logger.error(e1.getMessage(), e1);
				operationResult.addErrorInfo(buildErrMessage(obj, e1.getMessage()));
			} catch (Exception e2) {
				logger.error(e2.getMessage(), e2);
				String msg = String.format(ResManager.loadKDString("%s：文件删除失败。", "PreScripted_16", "taxc-bdtaxr-base"), obj.getString("name"));
				operationResult.addErrorInfo(buildErrMessage(obj, msg));
			}
		}

		// 过滤删除失败的
		e.setDataEntities(successObjs.toArray(new DynamicObject[successObjs.size()]));
	}

	private ValidationErrorInfo buildErrMessage(DynamicObject obj, String msg) {
		Object pkId = obj.getPkValue();
		// Data and row index are fixed at 0, so the error is tied to the bill by its primary key
		// alone.
		int dataIndex = 0;
		int rowIndex = 0;
		ErrorLevel errorLevel = ErrorLevel.Error;
		ValidationErrorInfo info = new ValidationErrorInfo("", pkId, dataIndex, rowIndex, "errorcode001", "", msg, errorLevel);
		return info;
	}

}
