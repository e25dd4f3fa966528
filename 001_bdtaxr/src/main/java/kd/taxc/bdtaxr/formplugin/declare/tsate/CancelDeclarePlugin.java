/*
 * Cancels declarations from a list view in two rounds. The operation handler checks the licence
 * and the selection, loads the chosen rows, has the service helper validate them, and then opens a
 * confirmation box that lists each record. The selected ids travel through that box as a JSON
 * custom value. When the user answers Yes, confirmCallBack reads the ids back, loads the rows
 * again, sends the cancel task and refreshes the list. BTN_CANCEL is both the operation key and
 * the callback id, and it links the two rounds.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.helper.tsate.CancelDeclareServiceHelper;

/**
 * 作废申报
 */
public class CancelDeclarePlugin extends TsateBaseDeclarePlugin {
    /**
     * Both the operation key checked in afterDoOperation and the callback id of the confirmation
     * box, so any change must keep the two uses in step.
     */
    private final static  String BTN_CANCEL ="btn_undo";

    private static Log LOGGER = LogFactory.getLog(CancelDeclarePlugin.class);

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        //作废
        if(afterDoOperationEventArgs.getOperateKey().equals(BTN_CANCEL)){
            cancelOperation();
        }
    }

    /**
     * 作废申报
     */
    private void cancelOperation() {
        // Each guard returns without further action when it fails; the rows are loaded only after
        // both the licence and the selection pass.
        if (!checkTsateLicense()) {
            return;
        }
        // The list starts empty and is handed to validSelected; whatever it holds afterwards is
        // what getSelectedData loads.
        List<Long> declareIds  = new ArrayList<>(8);
        if(!validSelected(declareIds)){
            return;
        }
        //根据选择的数据获取数据
        List<DynamicObject> declareDyns = getSelectedData(declareIds);
        if(!validateData(declareDyns)){
            return;
        }
        //执行作废申报
        undo(declareDyns);

    }

    private boolean validateData(List<DynamicObject> declares) {
        List<Long> declareIds  = new ArrayList<>(8);
        for(DynamicObject declare:declares){
            declareIds.add(declare.getLong("id"));
        }
        //校验数据
        Map<Long,String> validateInfos = (Map<Long,String>)CancelDeclareServiceHelper.validateCancelData(declareIds).getData();
        // The helper returns a map from declaration id to message. Any entry at all blocks the
        // whole batch, so one bad row stops every selected row; an empty map lets the flow go on
        // to undo.
        if (validateInfos.size()>0) {
            //失败的提示
            List<String> erros = new ArrayList<>(8);
            erros.addAll(validateInfos.values());
            showTip(ResManager.loadKDString("操作失败","CancelDeclarePlugin_9", "taxc-bdtaxr",new Object[0]),erros);
            return false;
        }
        return true;
    }

    public void afterBindData(EventObject e) {
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        //如果是作废按钮
        String callBackId = event.getCallBackId();
        if(!BTN_CANCEL.equals(callBackId)){
            return;
        }
        //需要区分yes no
        if(event.getResult()!= MessageBoxResult.Yes){
            return;
        }
        String customVaule = event.getCustomVaule();
        JSONObject jsonObject = JSONObject.parseObject(customVaule);
        // Only the ids survive the dialog round trip, so the rows are looked up again before the
        // task is sent.
        List<Long> ids = (List<Long>)jsonObject.get("declarePkIds");
        //根据选择的数据获取数据
        List<DynamicObject> declares = getSelectedData(ids);
        sendTask(declares);
        BillList billlist = this.getControl("billlistap");
        // The list is refreshed after the task so that it shows the new states.
        billlist.refresh();

    }

    /**
     * 执行作废申报操作
     */
    private void undo(List<DynamicObject> declares) {
        List<Long> declarePkIds = new ArrayList<>(8);
        StringBuilder detailMsg = new StringBuilder();
        for(DynamicObject declare:declares){
            // Adds one line per record to the dialog's detail text; for example, two records give
            // two lines, each ending with SEPARATOR.
            detailMsg.append(getDeclareDescr(declare)).append(ResManager.loadKDString(" 已申报成功", "CancelDeclarePlugin_11","taxc-tsate-formplugin", new Object[0])).append(SEPARATOR);
            declarePkIds.add(declare.getLong("id"));
        }
        undoConfirmTips(detailMsg.toString(),declarePkIds);
    }

    /**
     * 作废确认提示
     */
    private void undoConfirmTips(String details, List<Long> pkIds) {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(BTN_CANCEL, this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "CancelDeclarePlugin_4", "taxc-tsate-formplugin", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "CancelDeclarePlugin_5", "taxc-tsate-formplugin", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        // The number of ids fills the %s placeholder; with three selected records the message
        // shows 3.
        final String msg = String.format(ResManager.loadKDString("您已选中%s份申报表已申报成功，确定要作废该申报记录吗？","CancelDeclarePlugin_6", "taxc-bdtaxr",new Object[0]),pkIds.size());
        Map<String, Object> customValueMap = new HashMap<>();
        customValueMap.put("declarePkIds", pkIds);
        // The custom value is JSON of the form {"declarePkIds":[...]}, and confirmCallBack parses
        // it under the same key.
        this.getView().showConfirm(msg, details,options, ConfirmTypes.Save , confirmCallBacks, btnNameMaps, SerializationUtils.toJsonString(customValueMap));
    }

    private void btnSetting() {
        List<Long> orgIds = this.getOrgFromFilter();
        // The service result is cast straight to Boolean and decides whether the cancel button is
        // visible for the orgs in the current filter.
        boolean support = (Boolean)CancelDeclareServiceHelper.support(orgIds).getData();
        this.getView().setVisible(support, new String[]{BTN_CANCEL});
    }

    /**
     * 执行申报作废
     */
    private void sendTask(List<DynamicObject> declares) {
        List<Long> declareIds = declares.stream().map(item->item.getLong("id")).collect(Collectors.toList());
        //发送作废任务
        List<Map<String, Object>> executeInfos = (List<Map<String, Object>>)CancelDeclareServiceHelper.sendTask(declareIds).getData();
        // Totals come from the results the helper returns, not from the ids sent. For example,
        // five results with two marked isfail give showTaskInfo(5, 3, 2, ...), with the two
        // failure messages as detail.
        int totalSize = executeInfos.size();
        int failSize = 0;
        //失败的提示
        List<String> faildetail = new ArrayList<>();
        for(Map<String, Object> info:executeInfos){
            Boolean isfail = (Boolean)info.get("isfail");
            if(isfail){
                failSize++;
                String failmsg = (String)info.get("failmsg");
                faildetail.add(failmsg);
            }
        }
        showTaskInfo(totalSize,totalSize - failSize,failSize,ResManager.loadKDString("未配置申报通道的记录无法执行申报作废","CancelDeclarePlugin_7", "taxc-bdtaxr",new Object[0]),faildetail);
    }


}
