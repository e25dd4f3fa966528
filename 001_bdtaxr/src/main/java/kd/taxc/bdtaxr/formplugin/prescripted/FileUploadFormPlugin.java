/*
 * Modal upload dialog that returns one file to whoever opened it. Clicking btnok reads the
 * attachment panel. If anything was uploaded, it returns that file's data map to the parent view
 * and closes. Otherwise it shows a tip and stays open.
 */
package kd.taxc.bdtaxr.formplugin.prescripted;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 上传部署包
 *
 */
public class FileUploadFormPlugin extends AbstractFormPlugin implements UploadListener {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		this.addClickListeners("btnok"); // 确定
	}

	@Override
	public void click(EventObject evt) {
		String key = ((Control) evt.getSource()).getKey();
		if (StringUtils.equalsIgnoreCase(key, "btnok")) {
			confirm();
		}
	}

	/**
	 * 直接关闭，返回上传文件
	 */
	private void confirm() {
		AttachmentPanel attachmentPanel =getView().getControl("attachmentpanelap");
		List<Map<String, Object>> dataList =attachmentPanel.getAttachmentData();
		// Only the first attachment is returned; any further uploads are ignored.
		if (dataList.size() > 0) {
			getView().returnDataToParent(dataList.get(0));
			getView().close();
		} else {
			getView().showTipNotification(ResManager.loadKDString("请先上传需要安装的部署包。", "PreScripted_0", "taxc-bdtaxr-base"));
		}
	}

}
