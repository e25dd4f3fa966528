/*
 * Confirms declaration ("apply") for selected declaration main records. Each record must have an
 * audited bill status and a declare status of editing or declarefailed. Passing records are marked
 * declared with the current user and time. The checks are all-or-nothing: if any record fails, the
 * collected messages are returned and nothing is saved. Otherwise, for apps totf and tcnfep a
 * pay-application business service is invoked with the record ids. The records are then saved, and
 * a PAY declare MQ is sent for each one with its payment date from the pay record.
 */
package kd.taxc.bdtaxr.opplugin.multideclarelist;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

import org.apache.commons.collections.CollectionUtils;

/**
 * 多申报列表确认申报
 */
public class MultiDeclareListApplyOp extends AbstractOperationServicePlugIn {
    /**
     * Platform line separator; it ends each per-record message so the combined text shows one
     * rejected record per line.
     */
    private static final String SEPARATOR = System.getProperty("line.separator");

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operateKey = args.getOperationKey();
        //apply确认申报
        if("apply".equals(operateKey)){

            StringBuilder message = new StringBuilder();
            StringBuilder fzybhzMessage = new StringBuilder();

            //获取选择数据
            DynamicObject[] dataEntities = args.getDataEntities();
            List<Object> pkIds = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            // Reloads the selection from tpo_declare_main_tsc with all fields; keys with no row in
            // this table are simply absent from the result.
            DynamicObject[] declares = BusinessDataServiceHelper.load("tpo_declare_main_tsc",
                    MetadataUtil.getAllFieldString("tpo_declare_main_tsc"),
                    new QFilter[]{new QFilter("id","in",pkIds)});
            // With nothing loaded, the method returns without setting success or a message.
            if(declares == null || declares.length <= 0){
                return;
            }

            List<DynamicObject> modifyDynamicObjects = new ArrayList<>(declares.length);
            for(DynamicObject declare:declares){
                DynamicObject org = declare.getDynamicObject("org");
                DynamicObject templatetype = (DynamicObject) declare.get("templatetype");
                String type = templatetype.getString("number");
                // If the template type number is not in the map, typeName is null and
                // String.format prints "null" in the message.
                String typeName = TaxcTemplateTypeConstant.getNsrtypemap().get(type);
                String skssqq = DateUtils.format(declare.getDate("skssqq"),DateUtils.YYYYMMDD_CHINESE);
                String skssqz = DateUtils.format(declare.getDate("skssqz"),DateUtils.YYYYMMDD_CHINESE);

                //验证 1.已审核 2.未申报或申报失败 3.应补退税额不大于0时支付状态为无需缴税
                String billStatus = declare.getString("billstatus");
                // A rejected record appends one message line and skips the remaining checks, so
                // each record yields at most one message.
                if(!"C".equals(billStatus)){
                    message.append(String.format(ResManager.loadKDString("已审核的申报表才能提交申报: %1$s %2$s 至 %3$s %4$s不符合条件",
                            "TaxDeclareQueryListPlugin_3", "taxc-bdtaxr-common", new Object[0]),
                            org.getString("name"),skssqq,skssqz,typeName)).append(SEPARATOR);
                    continue;
                }
                // Either editing (not yet declared) or declarefailed is accepted; any other
                // declare status, including declared, is rejected.
                if(!"editing".equals(declare.getString("declarestatus")) && !"declarefailed".equals(declare.getString("declarestatus"))){
                    //申报状态为未申报或申报失败时，才能提交申报
                    message.append(String.format(ResManager.loadKDString("只有申报状态未申报或申报失败状态可确认申报: %1$s %2$s 至 %3$s %4$s不符合条件",
                            "TaxDeclareQueryListPlugin_4", "taxc-bdtaxr-common", new Object[0]),
                            org.getString("name"),skssqq,skssqz,typeName)).append(SEPARATOR);
                    continue;
                }

                BigDecimal bqybtse = declare.getBigDecimal("bqybtse");
                // compareTo(...) >= 0 means the amount is zero or negative. For example, -50 or 0
                // sets nopay, while 0.01 leaves paystatus as it was.
                if(BigDecimal.ZERO.compareTo(bqybtse) >= 0){
                    //应补退税额不大于0, 更改支付状态为无需缴税
                    declare.set("paystatus", "nopay");
                }

                //更新申报状态 已申报
                declare.set("declarestatus", "declared");

                //更新修改时间
                declare.set("modifytime", new Date());

                //更新修改人
                declare.set("modifier", RequestContext.get().getUserId());

                declare.set("declaremethod","0");//申报方法为手工填报 0

                //申报日期
                declare.set("sbrq", new Date());

                // The declarer is the same current user that was written as modifier.
                declare.set("declarer",RequestContext.get().getUserId());

                // Only records that passed every check are collected for saving and MQ.
                modifyDynamicObjects.add(declare);
            }

            String msg = message.toString();
            // One failing record is enough to return the whole batch unsaved, including records
            // that passed and were already changed in memory.
            if(StringUtils.isNotBlank(message.toString())){
                operationResult.setSuccess(false);
                operationResult.setMessage(msg);
                operationResult.setShowMessage(false);
                return;
            }
            // Messages in this second builder also abort the batch, reported with an "fzybhz:"
            // prefix.
            if(StringUtils.isNotBlank(fzybhzMessage.toString())){
                operationResult.setSuccess(false);
                operationResult.setMessage(String.valueOf(fzybhzMessage.insert(0,"fzybhz:")));
                operationResult.setShowMessage(false);
                return;
            }

            String appId = billEntityType.getAppId();
            if(!CollectionUtils.isEmpty(modifyDynamicObjects)){
                //应用为totf、tcnfep时，申报后调用缴税申请接口进行缴税申请
                List<Long> sbbIds = modifyDynamicObjects.stream().map(d -> d.getLong("id")).collect(Collectors.toList());
                // The pay-application service is dispatched before the save, with the list of
                // record ids as its single argument.
                if("totf".equals(appId) || "tcnfep".equals(appId)){
                    DispatchServiceHelper.invokeBizService("taxc", "bdtaxr","MultiDeclarePayApplyService","manualDeclare",
                            new Object[]{sbbIds});
                }
                SaveServiceHelper.save(modifyDynamicObjects.toArray(new DynamicObject[modifyDynamicObjects.size()]));

                //发送MQ
                for (DynamicObject modifyob : modifyDynamicObjects) {
                    // Each record gets a PAY declare MQ that carries the operation key. The
                    // payment date is null when no pay record exists for it.
                    DeclareMQSender.sendMQ(modifyob, getPayDate(modifyob), DeclareMQType.PAY.name(), operateKey);
                }

                // Success is set explicitly only when at least one record was saved.
                operationResult.setSuccess(true);
            }
        }
    }

    /**
     * 查询缴款日期
     * @param modifyob
     * @return
     */
    private static Date getPayDate(DynamicObject modifyob) {
        // Looks up a single pay record whose sbbid equals the declaration id as a string. It
        // returns null when none is found, and the paydate otherwise.
        DynamicObject obj = QueryServiceHelper.queryOne("bdtaxr_pay_record", "paydate",
                new QFilter[] { new QFilter("sbbid", "=", modifyob.getString("id")) });
        return null == obj ? null : obj.getDate("paydate");
    }

}
