/*
 * Opens a saved questionnaire read-only, with the questionnaire name as its title.
 */
package kd.taxc.bdtaxr.formplugin.questionnaire;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 问卷工具：预览已保存的问卷（以只读方式打开问卷页面，标题为问卷名）。
 */
public class QuestionnaireUtils {

    public static void showQuesnairePreview(long pkId, IFormView view, ShowType showType, String formId, String questionName) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        parameter.setCaption(questionName);
        // Both the page status and the bill status are set to VIEW, so the bill opens without
        // editing.
        parameter.setStatus(OperationStatus.VIEW);
        parameter.setBillStatus(BillOperationStatus.VIEW);
        parameter.getOpenStyle().setShowType(showType);
        // Passes preview=true to the opened page as a custom parameter.
        parameter.setCustomParam("preview", Boolean.TRUE);
        view.showForm(parameter);
    }
}
