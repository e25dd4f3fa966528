/*
 * Implements the list button that asks the tax service to sync the void status of selected
 * declarations. The flow checks the feature licence and the selection, loads the selected records,
 * and lets the server reject the batch with per-record messages. It then sends the sync task,
 * summarises the results, and refreshes the list so the updated statuses show.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.helper.tsate.SyncCancelStatusServiceHelper;

/**
 * 同步作废状态插件
 */
public class SyncCancelStatusPlugin extends TsateBaseDeclarePlugin {
    private final static String BTN_SYNCUNDO = "btn_refreshstatus";
    private static Log LOGGER = LogFactory.getLog(CancelDeclarePlugin.class);

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Only the refresh-status key starts the sync; the base handler always runs first.
        if (afterDoOperationEventArgs.getOperateKey().equals(BTN_SYNCUNDO)) {
            syncOperation();
        }
    }

    /**
     * 同步作废操作
     */
    private void syncOperation() {
        // a:校验是否有税企直连特性许可
        if (!this.checkTsateLicense()) {
            return ;
        }
        // b:校验选中的记录
        List<Long> declareIds = new ArrayList<>(8);
        if (!validSelected(declareIds)) {
            return ;
        }
        // 查询选中的申报数据
        List<DynamicObject> declareDyns = getSelectedData(declareIds);
        // c:校验不允许同步作废的记录
        if (!validateData(declareDyns)) {
            return ;
        }
        // d:按选中的记录进行同步作废操作
        syncStatus(declareDyns);

        BillList billList = (BillList) getControl("billlistap");
        // 刷新单据
        billList.refresh();
    }

    @Override
    public void afterBindData(EventObject e) {
    }

    /**
     * 校验不允许同步作废的记录
     */
    private boolean validateData(List<DynamicObject> declares) {
        List<Long> declareIds = new ArrayList<>(8);
        for (DynamicObject declare : declares) {
            declareIds.add(declare.getLong("id"));
        }

        // Map of declaration id to refusal message. One entry is enough to stop the whole batch:
        // validateData returns false, so syncOperation stops before any task is sent.
        Map<Long, String> validateInfos = SyncCancelStatusServiceHelper.validateSyncData(declareIds).getData();
        if (validateInfos.size() > 0) {
            List<String> erros = new ArrayList<>(8);
            erros.addAll(validateInfos.values());
            showTip(ResManager.loadKDString("操作失败", "SyncCancelStatusPlugin_3", "taxc-bdtaxr", new Object[0]), erros);
            return false;
        }
        return true;
    }

    /**
     * 组织不支持时隐藏同步作废状态按钮
     */
    private void btnSetting() {
        // 获取筛选框组织信息
        List<Long> orgIds = getOrgFromFilter();
        // The sync button's visibility follows the helper's support result for the filtered orgs.
        boolean support = SyncCancelStatusServiceHelper.support(orgIds).getData();
        getView().setVisible(support, BTN_SYNCUNDO);
    }

    /**
     * 同步作废操作
     */
    private void syncStatus(List<DynamicObject> declares) {
        senTask(declares);

        BillList billlist = (BillList) getControl("billlistap");
        billlist.refresh();
    }

    /**
     * 按选中的记录进行同步作废操作
     */
    private void senTask(List<DynamicObject> declares) {
        // Ids are taken again from the loaded records, so only records found by getSelectedData
        // are sent.
        List<Long> declareIds = declares.stream().map(item -> item.getLong("id")).collect(Collectors.toList());
        // 发起同步作废任务
        List<Map<String, Object>> executeInfos = SyncCancelStatusServiceHelper.sendTask(declareIds).getData();
        // 弹框提醒已选中多少数据、多少成功、多少失败
        int totalSize = executeInfos.size();
        int failSize = 0;
        List<String> faildetail = new ArrayList<>();
        for (Map<String, Object> info : executeInfos) {
            // Each result entry must carry a Boolean "isfail"; failure messages are collected in
            // result order.
            Boolean isfail = (Boolean) info.get("isfail");
            if (isfail) {
                ++failSize;
                String failmsg = (String) info.get("failmsg");
                faildetail.add(failmsg);
            }
        }
        // The tip about records with no configured declaration channel is appended only when at
        // least one record failed. For example, 3 selected with 0 failures shows just the counts.
        showTaskInfo(totalSize, totalSize - failSize, failSize,
                ResManager.loadKDString("失败原因：未配置申报通道的记录无法执行同步税局作废状态", "SyncCancelStatusPlugin_1", "taxc-bdtaxr", new Object[0]), faildetail);
    }
}
