/*
 * Sends declarations directly after up to two confirmation boxes. declareOperation checks the
 * licence and the selection, loads the rows and passes them to validateDeclare. validateDeclare
 * sums bqybtse, asks the service helper for fail and risk flags on each row, and then either shows
 * the failures and stops, opens a risk box, or goes straight to the amount box. A Yes on the risk
 * box opens the amount box with the same ids and total, and a Yes on the amount box reloads the
 * rows by id and sends the task. Between boxes the ids and the total travel only in the JSON
 * custom value, under the keys declarePkIds and ybtse.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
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
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tsate.DirectDeclareServiceHelper;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

/**
 * 直连申报
 */
public class DirectDeclarePlugin extends TsateBaseDeclarePlugin {
    private static Log LOGGER = LogFactory.getLog(DirectDeclarePlugin.class);
    private final static  String BTN_DIRECTEDECLARE ="btn_directdeclare";
    /**
     * Callback id of the risk box; a Yes here leads on to the amount box rather than to sending.
     */
    private final static  String CONFIRMKEY_RISK ="risk_confirm";
    /**
     * Callback id of the amount box; only a Yes here sends the declarations.
     */
    private final static  String CONFIRMKEY_DECLARE ="declare_confirm";
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        //直连申报
        if(afterDoOperationEventArgs.getOperateKey().equals(BTN_DIRECTEDECLARE)){
            declareOperation();
        }
    }

    /**
     * 直连申报
     */
    private void declareOperation() {
        if (!checkTsateLicense()) {
            return;
        }
        List<Long> declareIds  = new ArrayList<>(8);
        if(!validSelected(declareIds)){
            return;
        }
        //根据选择的数据获取数据
        List<DynamicObject> declareDyns = getSelectedData(declareIds);
        //执行直连申报校验
        validateDeclare(declareDyns);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        //如果是直连申报按钮
        String callBackId = event.getCallBackId();
        // Any other callback id is ignored, so other dialogs on this view are left to other
        // handlers.
        if(!CONFIRMKEY_DECLARE.equals(callBackId) && !CONFIRMKEY_RISK.equals(callBackId)){
            return;
        }
        //需要区分yes no
        if(event.getResult()!=MessageBoxResult.Yes){
            return;
        }
        String customVaule = event.getCustomVaule();
        JSONObject jsonObject = JSONObject.parseObject(customVaule);
        List<Long> ids = (List<Long>)jsonObject.get("declarePkIds");
        // The two Yes paths differ: the amount box sends the task, while the risk box only moves
        // on to the amount box.
        if(CONFIRMKEY_DECLARE.equals(callBackId)){
            //根据选择的数据获取数据
            DynamicObject[] declares = BusinessDataServiceHelper.load("tsate_declare_query_list",
                    MetadataUtil.getAllFieldString("tsate_declare_query_list"),new QFilter[]{new QFilter("id", "in", ids)});
            sendTask(Arrays.asList(declares));
            BillList billlist = this.getControl("billlistap");
            billlist.refresh();
        }else if(CONFIRMKEY_RISK.equals(callBackId)){
            // The total was stored with toString, so new BigDecimal rebuilds the same value and
            // scale the risk box was opened with.
            String ybtse = jsonObject.getString("ybtse");
            //确认金额
            confirmMoney(ids,new BigDecimal(ybtse));
        }


    }

    /**
     * 进行风险信息提醒
     */
    private void confirmRisk(List<Long> pkIds, BigDecimal ybtse,String riskMsg) {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_RISK, this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "DirectDeclarePlugin_0", "taxc-tsate-formplugin", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "DirectDeclarePlugin_1", "taxc-tsate-formplugin", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;

        Map<String, Object> customValueMap = new HashMap<>();
        customValueMap.put("declarePkIds", pkIds);
        customValueMap.put("ybtse", ybtse.toString());
        // The joined risk messages form the main text and the detail is empty, unlike the amount
        // box, whose text comes from a formatted resource string.
        this.getView().showConfirm(riskMsg, "" ,options, ConfirmTypes.Save , confirmCallBacks, btnNameMaps, SerializationUtils.toJsonString(customValueMap));
    }

    /**
     * 申报款确认
     */
    private void confirmMoney(List<Long> pkIds, BigDecimal ybtse) {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_DECLARE, this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "DirectDeclarePlugin_0", "taxc-tsate-formplugin", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "DirectDeclarePlugin_1", "taxc-tsate-formplugin", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;

        Map<String, Object> customValueMap = new HashMap<>();
        customValueMap.put("declarePkIds", pkIds);
        customValueMap.put("ybtse", ybtse.toString());
        // The total is rounded half up to two places for display only. For example, 100.005 plus
        // 50 gives 150.005, shown as 150.01, while the custom value keeps 150.005.
        final String moneryMsg = String.format(ResManager.loadKDString("您已选中%1$s份申报表，应交税金合计%2$s，发送申报后无法撤销，确定申报吗？","DirectDeclarePlugin_4", "taxc-bdtaxr",new Object[0]),pkIds.size(),ybtse.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.getView().showConfirm(moneryMsg, "" ,options, ConfirmTypes.Save , confirmCallBacks, btnNameMaps, SerializationUtils.toJsonString(customValueMap));
    }

    /**
     * 校验整理
     */
    private void validateDeclare(List<DynamicObject> declareDyns) {
        // Each pass adds one row's bqybtse to the total and its id to the list, and both are
        // passed together to whichever box follows.
        BigDecimal totalBqybtse = BigDecimal.valueOf(0.0);
        List<Long> declarePkIds = new ArrayList<>(8);
        for(DynamicObject declare:declareDyns){
            totalBqybtse = totalBqybtse.add(declare.getBigDecimal("bqybtse"));
            declarePkIds.add(declare.getLong("id"));
        }
        List<Map<String, Object>> riskInfos = (List<Map<String, Object>>) DirectDeclareServiceHelper.validateDeclareData(declarePkIds).getData();
        List<String> failList  = new ArrayList<>(8);
        List<String> riskList   = new ArrayList<>(8);
        for(Map<String, Object> info:riskInfos){
            Boolean isRisk = (Boolean)info.get("isrisk");
            String riskMsg = (String)info.get("riskmsg");
            Boolean isfail = (Boolean)info.get("isfail");
            String failMsg = (String)info.get("failmsg");
            // A row can be both risky and failing and is then added to both lists, but any failure
            // takes precedence below.
            if(isRisk){
                riskList.add(riskMsg);
            }
            if(isfail){
                failList.add(failMsg);
            }
        }
        //进行失败提醒
        if(failList.size()>0){
            //提交错误信息
            showTip(ResManager.loadKDString("操作失败","DirectDeclarePlugin_5", "taxc-bdtaxr",new Object[0]),failList);
            return;
        }
        //进行异常提醒
        if(riskList.size()>0){
            StringBuilder riskDetail  = new StringBuilder();
            for(String msg:riskList){
                // Each risk message ends with SEPARATOR, so the box shows one message per line.
                riskDetail.append(msg).append(SEPARATOR);
            }
            confirmRisk(declarePkIds,totalBqybtse,riskDetail.toString());
        }else{
            confirmMoney(declarePkIds,totalBqybtse);
        }
    }

    /**
     * 执行直连申报
     */
    private void sendTask(List<DynamicObject> declares) {
        List<Long> declareIds = declares.stream().map(item->item.getLong("id")).collect(Collectors.toList());
        //直接申报
        List<Map<String, Object>> executeInfos = (List<Map<String, Object>>)DirectDeclareServiceHelper.sendTask(declareIds).getData();
        // As in the other tasks, the counts come from the returned results; for example, four
        // results with one failure give showTaskInfo(4, 3, 1, ...).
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
        showTaskInfo(totalSize,totalSize - failSize,failSize,ResManager.loadKDString("失败原因：未配置通道的记录无法支持直连申报","DirectDeclarePlugin_3", "taxc-bdtaxr",new Object[0]),faildetail);
    }

}
