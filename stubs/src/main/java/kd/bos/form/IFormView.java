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
}
