/*
 * Cancels the manual payment of declaration records when the "cancelpay" operation runs, inside
 * the operation's transaction. beginOperationTransaction reloads the selected records with all
 * fields, checks each one against three rules, and for each record either adds one error line or
 * resets its payment fields. Only when no record fails are the reset records passed to the
 * MultiDeclarePayApplyService cancelPay service, saved, and announced one by one through
 * DeclareMQSender. getPayDate supplies each message's pay date from the pay record table.
 */
package kd.taxc.bdtaxr.opplugin.multideclarelist;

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

public class MultiDeclareListUnPayOp extends AbstractOperationServicePlugIn {

    /**
     * Each rejection line ends with the platform line separator, so the final message lists one
     * record per line.
     */
    private static final String SEPARATOR = System.getProperty("line.separator");

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operateKey = args.getOperationKey();
        if ("cancelpay".equals(operateKey)) {
            StringBuilder message = new StringBuilder();
            DynamicObject[] dataEntities = args.getDataEntities();
            // The selected rows only supply their keys here; the full records are reloaded below
            // so that every field checked and reset is present.
            List<Object> pkIds = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            DynamicObject[] declares = BusinessDataServiceHelper.load("tpo_declare_main_tsc", MetadataUtil.getAllSubFieldString("tpo_declare_main_tsc"),
                    new QFilter[]{new QFilter("id", "in", pkIds)});
            // If no record matches the selected keys, the operation result is left untouched.
            if(declares != null && declares.length > 0){
                // 更新申报表
                List<DynamicObject> modifyDynamicObjects = new ArrayList<>(declares.length);
                for (DynamicObject declare : declares) {
                    DynamicObject org1 = declare.getDynamicObject("org");
                    DynamicObject templatetype = (DynamicObject)declare.get("templatetype");
                    String type = templatetype.getString("number");
                    String typeName = (String) TaxcTemplateTypeConstant.getNsrtypemap().get(type);
                    String payType= declare.getString("paytype");
                    String skssqq = DateUtils.format(declare.getDate("skssqq"),DateUtils.YYYYMMDD_CHINESE);
                    String skssqz = DateUtils.format(declare.getDate("skssqz"),DateUtils.YYYYMMDD_CHINESE);
                    String billStatus = declare.getString("billstatus"); // 单据状态
                    // The first failed check sets the record's message: billstatus must be C, then
                    // paystatus must be paid, then paytype must be "0". Each message names the
                    // organisation, the period start and end dates, and the template type name.
                    if (!"C".equals(billStatus)) {
                        message.append(String.format(ResManager.loadKDString("已审核的缴款表才能取消缴款: %1$s %2$s 至 %3$s %4$s不符合条件",
                                        "TaxDeclareQueryListPlugin_33", "taxc-bdtaxr-common", new Object[0]),
                                org1.getString("name"), skssqq, skssqz, typeName))
                                .append(SEPARATOR);
                    } else if (!"paid".equals(declare.getString("paystatus"))) {
                        message.append(String.format(ResManager.loadKDString("只有缴款状态为缴款成功的数据可取消缴款: %1$s %2$s 至 %3$s %4$s不符合条件",
                                "TaxDeclareQueryListPlugin_12", "taxc-bdtaxr-common", new Object[0]), org1.getString("name"), skssqq, skssqz, typeName))
                                .append(SEPARATOR);
                    } else if(!"0".equals(payType)){
                        message.append(String.format(ResManager.loadKDString("只有缴款方式为手工缴款的数据可取消缴款: %1$s %2$s 至 %3$s %4$s不符合条件",
                                "TaxDeclareQueryListPlugin_11", "taxc-bdtaxr-common", new Object[0]), org1.getString("name"), skssqq, skssqz, typeName))
                                .append(SEPARATOR);
                    } else {
                        // A passing record is only changed in memory here; nothing is written
                        // until every record has passed.
                        declare.set("paystatus", "unpaid");
                        declare.set("modifytime", new Date());
                        declare.set("modifier", RequestContext.get().getUserId());
                        declare.set("paytype", "");
                        declare.set("paydate", null);
                        declare.set("payer", 0L);
                        modifyDynamicObjects.add(declare);
                    }
                }
                String msg = message.toString();
                // All or nothing: if any record failed, none is saved, including records already
                // reset above. For example, if three records are selected and one has paystatus
                // unpaid, the result is a failure with one message line, and the other two stay
                // paid.
                if (StringUtils.isNotBlank(msg)) {
                    this.operationResult.setSuccess(false);
                    this.operationResult.setMessage(msg);
                    this.operationResult.setShowMessage(false);
                } else {
                    if (CollectionUtils.isNotEmpty(modifyDynamicObjects)) {
                        List<Long> sbbIds = modifyDynamicObjects.stream().map(d -> d.getLong("id")).collect(Collectors.toList());
                        // The external cancel runs before the save, so if this call throws,
                        // nothing is saved and no message is sent.
                        DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "MultiDeclarePayApplyService", "cancelPay",
                                new Object[]{sbbIds});
                        SaveServiceHelper.save(modifyDynamicObjects.toArray(new DynamicObject[modifyDynamicObjects.size()]));
                        // The pay date comes from the pay record table because each record's own
                        // paydate was cleared above.
                        for(DynamicObject modifyob : modifyDynamicObjects){
                            DeclareMQSender.sendMQ(modifyob,getPayDate(modifyob),DeclareMQType.PAY.name(),operateKey);
                        }
                        this.operationResult.setSuccess(true);
                    }
                }
            }
        }
    }

    /**
     * Returns the paydate of the pay record whose sbbid matches the declaration id, compared as a
     * string, or null when there is no such record.
     */
    private static Date getPayDate(DynamicObject modifyob) {
        DynamicObject obj = QueryServiceHelper.queryOne("bdtaxr_pay_record", "paydate", new QFilter[]{new QFilter("sbbid", "=", modifyob.getString("id"))});
        return null == obj ? null :  obj.getDate("paydate");
    }
}
