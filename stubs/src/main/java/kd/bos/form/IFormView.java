// Stand-in for the platform's form view.
package kd.bos.form;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;

public interface IFormView {
    String getPageId();
    String getEntityId();
    String getFormId();
    FormShowParameter getFormShowParameter();
    IDataModel getModel();
    <T> T getControl(String key);
    IFormView getParentView();
    IPageCache getPageCache();
    void showForm(FormShowParameter parameter);
    void returnDataToParent(Object data);
    Object getReturnData();
    void close();
    void showTipNotification(String message);
    void showErrorNotification(String message);
    void showSuccessNotification(String message);
    void showMessage(String message);
    void showOperationResult(OperationResult result);
    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);
    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, java.util.Map<Integer, String> btnNameMaps, String customValue);
    OperationResult invokeOperation(String opKey);
    OperationResult invokeOperation(String opKey, OperateOption option);
    void updateView();
    void updateView(String key);
    void setVisible(Boolean visible, String... keys);
    void setEnable(Boolean enable, String... keys);
    void updateControlMetadata(String key, java.util.Map<String, Object> metadata);
    void openUrl(String url);
    /** Asks the page to call back under this name (clientCallBack), after the current request. */
    void addClientCallBack(String name);
    void addClientCallBack(String name, int delayMillis);
    /** Sends another view's pending actions to the page. */
    void sendFormAction(IFormView view);
    /** An open page by its id, or null. */
    IFormView getView(String pageId);
    IFormView getViewNoPlugin(String pageId);
    /** A service of the view: its page cache (IPageCache) or its plug-in proxy (FormViewPluginProxy). */
    <T> T getService(Class<T> type);
    void showLoading(kd.bos.dataentity.entity.LocaleString message, int delayMillis);
    void showTipNotification(String message, int delayMillis);
    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, java.util.Map<Integer, String> btnNameMaps);
    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener);
    void showConfirm(String message, ConfirmCallBackListener listener);
    /** Opens the upload dialog of a control (an upload button): the files a user then uploads go to its listeners. */
    void showUpload(kd.bos.upload.UploadOption option, String controlKey);
}
