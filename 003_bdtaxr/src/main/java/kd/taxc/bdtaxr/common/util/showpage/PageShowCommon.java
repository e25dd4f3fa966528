/*
 * Opens pages from a form view: a plain form, a bill list hosted on the bos_list form, or a single
 * bill. Each one uses the given show type and optional custom params. A null params map, plugin or
 * caption is skipped, so the show parameter keeps its own default for it. Only showForm registers
 * a close callback, and its action id is the form id, so the plugin's close handler can tell which
 * form closed.
 */
package kd.taxc.bdtaxr.common.util.showpage;

import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;

/**
 * 打开页面：表单、单据列表与单据，带上自定义参数；给了插件的表单关闭时回调该插件（动作标识为表单标识）。
 */
public class PageShowCommon {

    public static void showForm(ShowType showType, String formId, IFormView view, Map<String, Object> customParams, IFormPlugin plugin) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        // A null map is skipped rather than set, leaving the parameter's own custom params in
        // place.
        if (customParams != null) {
            parameter.setCustomParams(customParams);
        }
        if (plugin != null) {
            // With no plugin nothing is called back when the form closes.
            parameter.setCloseCallBack(new CloseCallBack(plugin, formId));
        }
        view.showForm(parameter);
    }

    public static void showBillList(ShowType showType, String billFormId, IFormView view, Map<String, Object> customParams) {
        // Same as the caption overload with a null caption, so the list keeps its default title.
        showBillList(showType, billFormId, view, customParams, null);
    }

    public static void showBillList(ShowType showType, String billFormId, IFormView view, Map<String, Object> customParams, String caption) {
        ListShowParameter parameter = new ListShowParameter();
        // The list page itself is the generic bos_list form; the bill whose records it lists is
        // named separately through billFormId.
        parameter.setFormId("bos_list");
        parameter.setBillFormId(billFormId);
        parameter.getOpenStyle().setShowType(showType);
        if (customParams != null) {
            parameter.setCustomParams(customParams);
        }
        if (caption != null) {
            parameter.setCaption(caption);
        }
        view.showForm(parameter);
    }

    public static void showBill(ShowType showType, String formId, Object pkId, IFormView view, Map<String, Object> customParams, BillOperationStatus status) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        parameter.getOpenStyle().setShowType(showType);
        parameter.setBillStatus(status);
        // Maps the bill status to the page status: ADDNEW and EDIT carry over, and any other
        // value, null included, opens as VIEW. For example, status null sets a null bill status
        // and OperationStatus.VIEW.
        parameter.setStatus(status == BillOperationStatus.ADDNEW ? OperationStatus.ADDNEW
                : status == BillOperationStatus.EDIT ? OperationStatus.EDIT : OperationStatus.VIEW);
        if (customParams != null) {
            parameter.setCustomParams(customParams);
        }
        view.showForm(parameter);
    }
}
