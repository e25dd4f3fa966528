/*
 * Drives two list buttons on declaration records: booking a tax payment for a chosen date, and
 * cancelling such a booking. Both paths run the same base-class gates in order: the feature
 * licence, then a non-empty selection, then a server pre-check whose error map, if it has any
 * entries, stops the flow and shows the messages. Cancelling sends its task at once and refreshes
 * the list. Booking instead opens a date dialog, and closedCallBack sends the task once a date
 * comes back. Task results are reduced to total, success and failure counts for showTaskInfo.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.helper.tsate.SchedulePayServiceHelper;

/**
 * 预约缴款插件
 */
public class ScheduledPayPlugin extends TsateBaseDeclarePlugin {
    /**
     * Operation keys matched in afterDoOperation; btnSetting also uses them to show or hide these
     * buttons.
     */
    private final static String BTN_YYJK = "btn_yyjk";
    private final static String BTN_CANCELYYJK = "btn_cancelyyjk";
    private static Log LOGGER = LogFactory.getLog(ScheduledPayPlugin.class);

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Base handling runs first; operation keys other than the two buttons are ignored here.
        if (afterDoOperationEventArgs.getOperateKey().equals(BTN_YYJK)) {
            yyOperation();
        } else if (afterDoOperationEventArgs.getOperateKey().equals(BTN_CANCELYYJK)) {
            cancelYyOperation();
        }
    }

    /**
     * 预约缴款
     */
    private void yyOperation() {
        // 校验是否有税企直连特性许可
        if (!this.checkTsateLicense()) {
            return ;
        }
        // 校验选中的记录
        List<Long> declareIds = new ArrayList<>(8);
        if (!validSelected(declareIds)) {
            return ;
        }

        // 预校验
        Map<Long, String> validateInfos = SchedulePayServiceHelper.validateYyjk(declareIds).getData();
        if (validateInfos.size() > 0) {
            List<String> erros = new ArrayList<>(8);
            erros.addAll(validateInfos.values());
            showTip(ResManager.loadKDString("操作失败", "ScheduledPayPlugin_1", "taxc-bdtaxr", new Object[0]), erros);
            return ;
        }
        // Nothing is booked here: this only opens the date dialog, and closedCallBack carries on
        // with the chosen date.
        confirmPayDate();
    }

    /**
     * 取消预约缴款
     */
    private void cancelYyOperation() {
        // 校验是否有税企直连特性许可
        if (!this.checkTsateLicense()) {
            return ;
        }
        // 校验选中的记录
        List<Long> declareIds = new ArrayList<>(8);
        if (!validSelected(declareIds)) {
            return ;
        }

        // 预校验
        Map<Long, String> validateInfos = SchedulePayServiceHelper.validateCancelYyjk(declareIds).getData();
        if (validateInfos.size() > 0) {
            List<String> erros = new ArrayList<>(8);
            erros.addAll(validateInfos.values());
            showTip(ResManager.loadKDString("操作失败", "ScheduledPayPlugin_1", "taxc-bdtaxr", new Object[0]), erros);
            return ;
        }

        // 按选中记录取消预约缴款
        cancelYyjk(declareIds);
        BillList billList = (BillList) getView().getControl("billlistap");
        billList.refresh();
    }

    @Override
    public void afterBindData(EventObject e) {
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        BillList billList = (BillList) getView().getControl("billlistap");

        // "payDateConfirm" is the action id set in confirmPayDate. A null return means no date
        // came back, and the method then returns before the refresh. IDs are read again from the
        // current selection at this point, keeping only Long keys, rather than reused from
        // yyOperation.
        if (closedCallBackEvent.getActionId().equals("payDateConfirm")) {
            Date payDate = (Date) closedCallBackEvent.getReturnData();
            if (payDate == null) {
                return ;
            }
            ListSelectedRowCollection list = billList.getSelectedRows();
            Object[] pkIds = list.getPrimaryKeyValues();
            List<Long> ids = new ArrayList<>(8);
            for (Object id : pkIds) {
                if (id instanceof Long) {
                    ids.add((Long) id);
                }
            }
            confirmPay(ids, payDate);
        }
        // 刷新单据
        billList.refresh();
    }

    /**
     * 组织不支持时隐藏预约缴款相关按钮
     */
    private void btnSetting() {
        // 获取筛选框组织信息
        List<Long> orgIds = getOrgFromFilter();
        // The check uses the orgs in the list filter; with no org filter, an empty list is passed.
        boolean support = SchedulePayServiceHelper.support(orgIds).getData();
        getView().setVisible(support, BTN_YYJK, BTN_CANCELYYJK);
    }

    /**
     * 取消预约缴款
     */
    private void cancelYyjk(List<Long> declareIds) {
        // 发起取消预约缴款任务
        List<Map<String, Object>> executeInfos = SchedulePayServiceHelper.sendCancelYyjkTask(declareIds).getData();
        // 弹框提醒已选中多少数据、多少成功、多少失败
        int totalSize = executeInfos.size();
        // Each result entry must hold a Boolean "isfail", and "failmsg" is read only from failed
        // ones. For 4 entries with 1 failure, the counts are 4, 3 and 1.
        int failSize = 0;
        List<String> faildetail = new ArrayList<>();
        for (Map<String, Object> info : executeInfos) {
            Boolean isfail = (Boolean) info.get("isfail");
            if (isfail) {
                ++failSize;
                String failmsg = (String) info.get("failmsg");
                faildetail.add(failmsg);
            }
        }
        // With a null fail tip, the summary just ends with "。" and has no extra reason.
        showTaskInfo(totalSize, totalSize - failSize, failSize, null, faildetail);
    }

    /**
     * 弹出缴款日期确认窗口
     */
    private void confirmPayDate() {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("tsate_paydate_confirm");
        param.getOpenStyle().setShowType(ShowType.NonModal);
        // Routes the dialog's return value to closedCallBack under the action id payDateConfirm.
        CloseCallBack closeCallBack = new CloseCallBack(this, "payDateConfirm");
        param.setCloseCallBack(closeCallBack);
        getView().showForm(param);
    }

    private void confirmPay(List<Long> declareIds, Date payDate) {
        // 发起预约缴款任务
        List<Map<String, Object>> executeInfos = SchedulePayServiceHelper.sendYyjkTask(declareIds, payDate).getData();
        // 弹框提醒已选中多少数据、多少成功、多少失败
        int totalSize = executeInfos.size();
        int failSize = 0;
        List<String> faildetail = new ArrayList<>();
        for (Map<String, Object> info : executeInfos) {
            Boolean isfail = (Boolean) info.get("isfail");
            if (isfail) {
                ++failSize;
                String failmsg = (String) info.get("failmsg");
                faildetail.add(failmsg);
            }
        }
        // An empty fail tip acts like null in showTaskInfo, so no extra reason is appended.
        showTaskInfo(totalSize, totalSize - failSize, failSize, "", faildetail);
    }
}
