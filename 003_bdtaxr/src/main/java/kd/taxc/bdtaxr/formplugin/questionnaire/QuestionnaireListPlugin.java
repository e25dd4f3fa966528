/*
 * Supports the questionnaire list. Outside lookup mode, filter setup defaults the app filter to
 * the "appfid" custom parameter and stores the first default org of the useorg filter in the page
 * cache as "currentorg". QuestionnaireFormPlugin reads that key when this list is its parent. The
 * preview operation needs exactly one selected row before opening the preview. A callback from the
 * questionnaire form opens a new questionnaire in a main tab, using the first selected main org,
 * when the return data is a non-empty selection.
 */
package kd.taxc.bdtaxr.formplugin.questionnaire;

import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.util.CollectionUtils;

/**
 * @Description:问卷列表插件
 */

public class QuestionnaireListPlugin extends AbstractListPlugin {
    protected static final String PREVIEW = "preview";
    public static final String BDTAXR_QUESTIONNAIRE_SET = "bdtaxr_questionnaire_set";//问卷新增页编码

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        ListShowParameter listShowParameter = (ListShowParameter) getView().getFormShowParameter();
        // Lookup lists get no filter defaults and leave "currentorg" unset in the cache.
        if (listShowParameter.isLookUp()) {
            return;
        }
        List<FilterColumn> filterColumnList = args.getCommonFilterColumns();
        // 以传入的appfid作为应用过滤的默认值
        String appname = (String) this.getView().getFormShowParameter().getCustomParam("appfid");

        for (FilterColumn filterColumn : filterColumnList) {
            if ("appname.name".equals(filterColumn.getFieldName())) {
                filterColumn.setDefaultValue(appname);
            }
            if ("useorg.id".equals(filterColumn.getFieldName())) {
                List<Object> defaultValues = filterColumn.getDefaultValues();
                //获取已选择网格内主组织的id
                if (!CollectionUtils.isEmpty(defaultValues)) {
                    getPageCache().put("currentorg",String.valueOf(filterColumn.getDefaultValues().get(0)));
                }else {
                    getPageCache().put("currentorg",null);
                }

            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (StringUtils.equals(PREVIEW, operateKey)) {
            afterPreview(afterDoOperationEventArgs);
        }
        super.afterDoOperation(afterDoOperationEventArgs);
    }

    protected void afterPreview(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        if (!afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            return;
        }

        IFormView view = getView();

        ListSelectedRowCollection selectRows = ((IListView) view).getSelectedRows();
        // Zero rows and more than one row each show their own tip; only exactly one row proceeds.
        int size = selectRows.size();
        // 校验是否已选择
        if (size < 1) {
            view.showTipNotification(ResManager.loadKDString("请先选择一条数据。",
                    "QuestionnaireListPlugin_1", "tax-bdtxar"));
            return;
        }
        if (size > 1) {
            view.showTipNotification(ResManager.loadKDString("预览问卷不允许多选。",
                    "QuestionnaireListPlugin_2", "tax-bdtxar"));
            return;
        }

        Object primaryKeyValue = selectRows.get(0).getPrimaryKeyValue();
        String questionName= (selectRows.get(0)).getName();
        // The primary key is converted through its string form, so it must be numeric text.
        QuestionnaireUtils.showQuesnairePreview(Long.parseLong(primaryKeyValue.toString()),
                view, ShowType.Modal, BDTAXR_QUESTIONNAIRE_SET, questionName);
    }

    protected long getSelectMainOrgIdFirst() {
        IListView listView = (IListView) getView();
        List<Long> selectedMainOrgIds = listView.getSelectedMainOrgIds();
        // With no selected main org the method shows a tip and returns 0, which callers treat as
        // no org.
        if (selectedMainOrgIds.isEmpty()) {
            this.getView().showTipNotification(ResManager.
                    loadKDString("请先选中一个编制组织。", "QuestionnaireListPlugin_3", "tax-bdtxar"));
            return 0L;
        }
        return selectedMainOrgIds.get(0);
    }



    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        String actionId = closedCallBackEvent.getActionId();
        // Only callbacks whose action id equals the questionnaire form id are handled; all
        // callbacks still reach super.
        if (StringUtils.equals(getQuestionNaireFormId(), actionId)) {
            questionNaireClosedCallBall(closedCallBackEvent);
        }
        super.closedCallBack(closedCallBackEvent);
    }

    /**
     * Subclasses can override this id; it is used both to match callbacks and as the form opened.
     */
    protected String getQuestionNaireFormId() {
        return "bdtaxr_questionnaire_set";
    }

    protected void questionNaireClosedCallBall(ClosedCallBackEvent closedCallBackEvent) {
        // Null return data means the dialog closed without a result.
        if (closedCallBackEvent.getReturnData() == null) {
            return;
        }

        // The org is checked before the returned rows. Only the org id, not the returned rows,
        // goes to the new form.
        long selectMainOrgId = getSelectMainOrgIdFirst();
        if (selectMainOrgId == 0) {
            return;
        }

        ListSelectedRowCollection questionNaireColl = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
        if (questionNaireColl.isEmpty()) {
            return;
        }

        BillShowParameter billShowParameter = new BillShowParameter();
        billShowParameter.setFormId(getQuestionNaireFormId());
        billShowParameter.setCustomParam("selectMainOrgId", selectMainOrgId);
        billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // Opens in ADDNEW status on a new main tab page.
        billShowParameter.setStatus(OperationStatus.ADDNEW);
        this.getView().showForm(billShowParameter);
    }
}
