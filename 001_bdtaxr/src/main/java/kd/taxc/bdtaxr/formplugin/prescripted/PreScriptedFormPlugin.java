/*
 * Bill form plugin for preset script records with an entry grid. After binding, it fills text
 * fields with formatted execution times without leaving the bill marked as changed. It blocks
 * deleting entry rows that are not undeployed. Clicking the filename field opens the upload
 * dialog; its close callback, tagged with the action id "filename", writes the returned file name
 * and url into the focused entry row.
 */
package kd.taxc.bdtaxr.formplugin.prescripted;

import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.TextEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 预设脚本函数表单插件
 *
 */
public class PreScriptedFormPlugin extends AbstractBillPlugIn {
	private static final Log logger = LogFactory.getLog(PreScriptedFormPlugin.class);

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		TextEdit textEdit = getControl("filename");
		textEdit.addClickListener(this);
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		initControls();
	}

	private void initControls() {
		BillShowParameter bsp = (BillShowParameter) getView().getFormShowParameter();
		// A new bill has no stored execution times, so nothing is formatted.
		if (bsp.getStatus() == OperationStatus.ADDNEW) {
			return;
		}

		DynamicObject obj = this.getModel().getDataEntity(true);
		Long executeTime = obj.getLong("executetime");
		// A stored time of null or 0 means no execution, so the text field keeps its current
		// value.
		if (executeTime != null && executeTime != 0) {
			String executeTime_text = DateUtils.formatTime(executeTime);
			this.getModel().setValue("executetime_text", executeTime_text);
		}

		DynamicObjectCollection entries = obj.getDynamicObjectCollection("entryentity");
		Long executeTime_entry = null;
		DynamicObject entry = null;
		for (int i = 0, size = entries.size(); i < size; i++) {
			entry = entries.get(i);
			executeTime_entry = entry.getLong("executetime_entry");
			if (executeTime_entry != null && executeTime_entry != 0) {
				String executeTime_entrytext = DateUtils.formatTime(executeTime_entry);
				// Passing row index i keeps each formatted text on the same entry row as its
				// source time.
				this.getModel().setValue("executetime_entrytext", executeTime_entrytext, i);
			}
		}

		// Writing the display texts changes the model, so the changed flag is cleared here.
		// Otherwise an untouched bill would look modified.
		this.getModel().setDataChanged(false);
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate formOperate = (FormOperate) args.getSource();
		String key = formOperate.getOperateKey();
		if (StringUtils.equalsIgnoreCase("delentry", key)) {
			EntryGrid entryGrid = getView().getControl("entryentity");
			// Only the grid's focused row is checked, so the rule applies to the row the user has
			// focused when delentry runs.
			DynamicObject entry = this.getModel().getEntryRowEntity("entryentity", entryGrid.getEntryState().getFocusRow());
			if (!DeployStatusEnum.UNDEPLOY.getValue().equals(entry.getString("deploystatus_entry"))) {
				String msg = ResManager.loadKDString("只有部署状态为未部署的数据可以删除", "PreScripted_11", "taxc-bdtaxr-base");
				this.getView().showErrorNotification(msg);
				args.setCancel(true);
			}
		}
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Object source = evt.getSource();
		String key = ((Control) source).getKey();
		if (StringUtils.equalsIgnoreCase(key, "filename")) { // 打开上传部署包弹窗
			FormShowParameter showParameter = new FormShowParameter();
			showParameter.setFormId("bdtaxr_fileupload");
			StyleCss css = new StyleCss();
			css.setWidth("500px");
			css.setHeight("200px");
			showParameter.getOpenStyle().setInlineStyleCss(css);
			showParameter.getOpenStyle().setShowType(ShowType.Modal);
			showParameter.setShowTitle(false);
			// The action id "filename" routes this dialog's close to the matching branch in
			// closedCallBack.
			CloseCallBack closeCallBack = new CloseCallBack(this, "filename");
			showParameter.setCloseCallBack(closeCallBack);
			this.getView().showForm(showParameter);
		}
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		String actionId = closedCallBackEvent.getActionId();
		if (StringUtils.equalsIgnoreCase(actionId, "filename")) {
			Map<String, Object> data = (Map<String, Object>) closedCallBackEvent.getReturnData();
			EntryGrid entryGrid = this.getControl("entryentity");
			// Values go to the row focused when the dialog closes. An empty or null result leaves
			// the row unchanged; otherwise the map's name and url entries fill filename and
			// filepath.
			int focusRow = entryGrid.getEntryState().getFocusRow();
			if (!ObjectUtils.isEmpty(data)) {
				this.getModel().setValue("filename", data.get("name"), focusRow);
				this.getModel().setValue("filepath", data.get("url"), focusRow);
			}
		} 
	}

}
