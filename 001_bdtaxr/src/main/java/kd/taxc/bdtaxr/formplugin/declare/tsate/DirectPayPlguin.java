/*
 * Pays declarations directly after one confirmation. payOperation checks the licence and the
 * selection, loads the rows and passes them to validatePay. validatePay sums bqybtse, has the
 * service helper validate the ids, and either shows the returned messages or opens the amount box.
 * On Yes, confirmCallBack reads the ids from the JSON custom value, reloads the rows from
 * tsate_declare_query_list, sends the pay task and refreshes the list.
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
import kd.taxc.bdtaxr.common.helper.tsate.DirectPayServiceHelper;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

/**
 * 直连缴款
 */
public class DirectPayPlguin extends TsateBaseDeclarePlugin {
    private static Log LOGGER = LogFactory.getLog(DirectPayPlguin.class);
    private final static String SEPARATOR = System.getProperty("line.separator");
    private final static  String BTN_DIRECTEPAY ="btn_directpay";
    /**
     * Callback id of the amount box; confirmCallBack returns early for any other id.
     */
    private final static  String CONFIRMKEY_PAY ="pay_confirm";

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        //直连缴款
        if(afterDoOperationEventArgs.getOperateKey().equals(BTN_DIRECTEPAY)){
            payOperation();
        }
    }

    /**
     * 直连缴款
     */
    private void payOperation() {
        if (!checkTsateLicense()) {
            return;
        }
        List<Long> declareIds  = new ArrayList<>(8);
        if(!validSelected(declareIds)){
            return;
        }
        //根据选择的数据获取数据
        List<DynamicObject> declareDyns = getSelectedData(declareIds);
        //执行直连缴款
        validatePay(declareDyns);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        String callBackId = event.getCallBackId();
        // Both conditions must hold to go on: any answer other than Yes, or a box with another
        // callback id, returns without sending.
        if(event.getResult()!=MessageBoxResult.Yes || !CONFIRMKEY_PAY.equals(callBackId)){
            return;
        }
        String customVaule = event.getCustomVaule();
        JSONObject jsonObject = JSONObject.parseObject(customVaule);
        List<Long> ids = (List<Long>)jsonObject.get("declarePkIds");
        //根据选择的数据获取数据
        DynamicObject[] declares = BusinessDataServiceHelper.load("tsate_declare_query_list",
                MetadataUtil.getAllFieldString("tsate_declare_query_list"),new QFilter[]{new QFilter("id", "in", ids)});
        sendTask(Arrays.asList(declares));
        BillList billlist = this.getControl("billlistap");
        // The list is refreshed after the task so that it shows the outcome.
        billlist.refresh();
    }

    /**
     * 执行直连缴款
     */
    void sendTask(List<DynamicObject> declares) {
        List<Long> declareIds = declares.stream().map(item->item.getLong("id")).collect(Collectors.toList());
        //直连缴款
        List<Map<String, Object>> executeInfos = (List<Map<String, Object>>)DirectPayServiceHelper.sendTask(declareIds).getData();
        int totalSize = executeInfos.size();
        int failSize = 0;
        //失败的提示
        List<String> faildetail = new ArrayList<>();
        for(Map<String, Object> info:executeInfos){
            Boolean isfail = (Boolean)info.get("isfail");
            // Each failing result adds one to failSize and its failmsg to the detail list, and
            // successes are found by subtraction; for example, six results with two failures
            // report four successes.
            if(isfail){
                failSize++;
                String failmsg = (String)info.get("failmsg");
                faildetail.add(failmsg);
            }
        }
        showTaskInfo(totalSize,totalSize - failSize,failSize,ResManager.loadKDString("失败原因：未配置通道的记录无法直连缴款","DirectPayPlguin_6", "taxc-bdtaxr",new Object[0]),faildetail);
    }


    /**
     * 直连校验
     */
    void validatePay(List<DynamicObject> declares) {
        // Each row's bqybtse is added to this total, which the confirm box shows; rows of 120.50
        // and 79.50 give 200.00.
        BigDecimal totalBqybtse = BigDecimal.valueOf(0.0);
        List<Long> declareIds  = new ArrayList<>(8);
        for(DynamicObject declare:declares){
            totalBqybtse = totalBqybtse.add(declare.getBigDecimal("bqybtse"));
            declareIds.add(declare.getLong("id"));
        }
        //校验数据
        Map<Long, String> validateInfos = (Map<Long, String>) DirectPayServiceHelper.validatePayData(declareIds).getData();
        // Any entry in the returned map, which is keyed by id, blocks the whole batch; an empty
        // map leads on to the amount box.
        if (validateInfos.size()>0) {
            //失败的提示
            List<String> erros = new ArrayList<>(8);
            erros.addAll(validateInfos.values());
            showTip(ResManager.loadKDString("操作失败","DirectPayPlguin_4", "taxc-bdtaxr",new Object[0]),erros);
            return;
        }
        confirmMoney(declareIds,totalBqybtse);
    }

    private void confirmMoney(List<Long> pkIds, BigDecimal ybtse) {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_PAY, this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "DirectPayPlguin_1", "taxc-tsate-formplugin", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "DirectPayPlguin_2", "taxc-tsate-formplugin", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;

        Map<String, Object> customValueMap = new HashMap<>();
        customValueMap.put("declarePkIds", pkIds);
        // The total is stored unrounded as text, but confirmCallBack in this class reads only the
        // ids.
        customValueMap.put("ybtse", ybtse.toString());
        // The total is rounded half up to two places for display; a total of 200.004 is shown as
        // 200.00.
        final String moneryMsg = String.format(ResManager.loadKDString("您已选中%1$s份申报表，缴款金额合计%2$s，发送缴款后无法撤销，确定缴款吗？","DirectPayPlguin_5", "taxc-bdtaxr",new Object[0]),pkIds.size(),ybtse.setScale(2, BigDecimal.ROUND_HALF_UP));
        this.getView().showConfirm(moneryMsg, "" ,options, ConfirmTypes.Save , confirmCallBacks, btnNameMaps, SerializationUtils.toJsonString(customValueMap));
    }
}
