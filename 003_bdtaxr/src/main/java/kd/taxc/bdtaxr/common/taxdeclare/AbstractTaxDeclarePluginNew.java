/*
 * Gives declaration form plugins a shared way to show and save the attachments of a report.
 * Subclasses name the attachment panel and its container. Attachments are stored against
 * tcvat_nsrxx under the report id and the panel key. showAttachment loads them into the panel, and
 * saveAttachment uploads whatever the panel holds.
 */
package kd.taxc.bdtaxr.common.taxdeclare;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.attachment.AttachmentServiceHelper;

/**
 * 申报表页面插件的基类：申报表（tcvat_nsrxx，按申报表 id）的附件在子类给出的附件面板中显示与保存，
 * 查看时附件面板不可编辑。
 */
public abstract class AbstractTaxDeclarePluginNew extends AbstractFormPlugin {
    private static final String DECLARE_MAIN = "tcvat_nsrxx";

    /** 附件面板控件标识 */
    public abstract String getAttachmentFieldName();

    /** 附件面板所在容器标识 */
    public abstract String getAttachmentPanelName();

    /**
     * A blank report id does nothing. Each stored attachment is appended to the panel, and the
     * container is disabled only when operation equals read.
     */
    public void showAttachment(String sbbid, String operation, String templateType) {
        if (StringUtils.isBlank(sbbid)) {
            return;
        }
        AttachmentPanel panel = this.getView().getControl(getAttachmentFieldName());
        List<Map<String, Object>> saved = AttachmentServiceHelper.getAttachments(DECLARE_MAIN, sbbid, getAttachmentFieldName());
        saved.forEach(panel::addAttachment);
        this.getView().setEnable(!"read".equals(operation), getAttachmentPanelName());
    }

    /**
     * A blank report id skips the upload. Otherwise the panel's current attachment data is
     * uploaded under the report id.
     */
    public void saveAttachment(String sbbid, String templateType) {
        if (StringUtils.isBlank(sbbid)) {
            return;
        }
        AttachmentPanel panel = this.getView().getControl(getAttachmentFieldName());
        AttachmentServiceHelper.upload(DECLARE_MAIN, sbbid, getAttachmentFieldName(), panel.getAttachmentData());
    }
}
