// Stand-in for the platform's form show parameter.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;

public class FormShowParameter {
    private String formId;
    private String pageId;
    private String parentPageId;
    private String caption;
    private String appId;
    private String serviceAppId;
    private boolean showTitle = true;
    private OperationStatus status = OperationStatus.ADDNEW;
    private OpenStyle openStyle = new OpenStyle();
    private CloseCallBack closeCallBack;
    private final Map<String, Object> customParams = new HashMap<>();

    public String getFormId() { return formId; }
    public void setFormId(String formId) { this.formId = formId; }
    /** The page id is handed out when first asked for, as the platform does when the parameter is made. */
    public String getPageId() {
        if (pageId == null) {
            pageId = kd.bos.standin.FormView.nextPageId();
        }
        return pageId;
    }

    /** The form's configuration: the app its metadata names. */
    public FormConfig getFormConfig() {
        return new FormConfig(kd.bos.standin.FormMeta.get(formId).getAppId());
    }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public String getParentPageId() { return parentPageId; }
    public void setParentPageId(String parentPageId) { this.parentPageId = parentPageId; }
    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getServiceAppId() { return serviceAppId; }
    public void setServiceAppId(String serviceAppId) { this.serviceAppId = serviceAppId; }
    public boolean isShowTitle() { return showTitle; }
    public void setShowTitle(boolean showTitle) { this.showTitle = showTitle; }
    public OperationStatus getStatus() { return status; }
    public void setStatus(OperationStatus status) { this.status = status; }
    public OpenStyle getOpenStyle() { return openStyle; }
    public void setOpenStyle(OpenStyle openStyle) { this.openStyle = openStyle; }
    public CloseCallBack getCloseCallBack() { return closeCallBack; }
    public void setCloseCallBack(CloseCallBack closeCallBack) { this.closeCallBack = closeCallBack; }
    public Map<String, Object> getCustomParams() { return customParams; }
    public void setCustomParams(Map<String, Object> params) { customParams.putAll(params); }
    public void setCustomParam(String key, Object value) { customParams.put(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T getCustomParam(String key) {
        return (T) customParams.get(key);
    }
}
