/*
 * Cancels a manual tax declaration when the "cancelapply" operation runs, returning each selected
 * declaration record to editing. beginOperationTransaction reloads the records with all fields. It
 * rejects any record that fails a chain of status checks or already has a voucher-marked pay
 * record, and resets the declaration and payment fields of the rest. Only when no record is
 * rejected does it call the MultiDeclarePayApplyService cancelDeclare service, save the records,
 * and send one taxable-list message per record through DeclareMQSender.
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
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

import org.apache.commons.collections.CollectionUtils;

public class MultiDeclareListUnapplyOp extends AbstractOperationServicePlugIn {

    /**
     * Appended after rejection lines so the final message shows one record per line.
     */
    private static final String SEPARATOR = System.getProperty("line.separator");
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operateKey = args.getOperationKey();
        if ("cancelapply".equals(operateKey)) {
            StringBuilder message = new StringBuilder();
            DynamicObject[] dataEntities = args.getDataEntities();
            // Records are reloaded by primary key so that every status field and date checked
            // below is loaded, whatever fields the selected rows carry.
            List<Object> pkIds = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            DynamicObject[] declares = BusinessDataServiceHelper.load("tpo_declare_main_tsc", MetadataUtil.getAllSubFieldString("tpo_declare_main_tsc"),
                    new QFilter[]{new QFilter("id", "in", pkIds)});
            // If no record matches the selected keys, nothing happens.
            if(declares != null && declares.length > 0){
                // 更新申报表
                List<DynamicObject> modifyDynamicObjects = new ArrayList<>(declares.length);
                for (DynamicObject declare : declares) {
                    DynamicObject org1 = declare.getDynamicObject("org");
                    DynamicObject templatetype = (DynamicObject)declare.get("templatetype");
                    String type = templatetype.getString("number");
                    String typeName = (String) TaxcTemplateTypeConstant.getNsrtypemap().get(type);
                    String declareType = declare.getString("declaremethod");
                    String skssqq = DateUtils.format(declare.getDate("skssqq"),DateUtils.YYYYMMDD_CHINESE);
                    String skssqz = DateUtils.format(declare.getDate("skssqz"),DateUtils.YYYYMMDD_CHINESE);
                    String billStatus = declare.getString("billstatus"); // 单据状态
                    // The first failed check sets the message. billstatus must be C; paystatus
                    // must be payfailed, unpaid, nopay or blank; declarestatus must be declared;
                    // declaremethod must be "0"; and no pay record for this declaration may have
                    // isvoucher 1. For example, a declared record with paystatus paid is rejected
                    // at the second check.
                    if (!"C".equals(billStatus)) {
                        message.append(String.format(ResManager.loadKDString("已审核的申报表才能取消申报: %1$s %2$s 至 %3$s %4$s不符合条件",
                                        "TaxDeclareQueryListPlugin_32", "taxc-bdtaxr-common", new Object[0]),
                                org1.getString("name"), skssqq, skssqz, typeName))
                                .append(SEPARATOR);
                    } else if (!("payfailed".equals(declare.getString("paystatus"))
                            || "unpaid".equals(declare.getString("paystatus")) || "nopay".equals(declare.getString("paystatus"))|| StringUtils.isBlank(declare.getString("paystatus")))) {
                        message.append(String.format(ResManager.loadKDString("只有缴款状态为未缴款、缴款失败、无需缴款或未申请缓缴的数据可取消申报: %1$s %2$s 至 %3$s %4$s不符合条件",
                                "TaxDeclareQueryListPlugin_8", "taxc-bdtaxr-common", new Object[0]), org1.getString("name"), skssqq, skssqz, typeName));
                    } else if (!"declared".equals(declare.getString("declarestatus"))) {
                        message.append(String.format(ResManager.loadKDString("只有申报状态为申报成功可取消申报: %1$s %2$s 至 %3$s %4$s不符合条件",
                                "TaxDeclareQueryListPlugin_7", "taxc-bdtaxr-common", new Object[0]), org1.getString("name"), skssqq, skssqz, typeName))
                                .append(SEPARATOR);
                    } else if(!"0".equals(declareType)){
                        message.append(String.format(ResManager.loadKDString("只有申报方式为手工申报可取消申报: %1$s %2$s 至 %3$s %4$s不符合条件",
                                "TaxDeclareQueryListPlugin_6", "taxc-bdtaxr-common", new Object[0]), org1.getString("name"), skssqq, skssqz, typeName))
                                .append(SEPARATOR);
                    } else {
                        // The voucher check comes last, so the pay record query runs only for
                        // records that passed every in-memory check.
                        QFilter voucherFilter = new QFilter("isvoucher", "=", "1");
                        // The pay record's sbbid is matched against the declaration id as a
                        // string.
                        QFilter sbbidfilter = new QFilter("sbbid", "=", String.valueOf(declare.getLong("id")));
                        boolean exists = QueryServiceHelper.exists("bdtaxr_pay_record", new QFilter[]{sbbidfilter,voucherFilter});
                        if (exists) { // 有生成凭证 不可以取消申报
                            message.append(String.format(ResManager.loadKDString("只有未生成凭证的数据可进行取消申报操作: %1$s %2$s 至 %3$s %4$s不符合条件",
                                    "TaxDeclareQueryListPlugin_40", "taxc-bdtaxr-common", new Object[0]), org1.getString("name"), skssqq, skssqz, typeName))
                                    .append(SEPARATOR);
                        } else {
                            // Resets both declaration and payment state. The statuses go back to
                            // editing and unpaid; method, pay type, declaration date and pay date
                            // are cleared; payer and declarer are set to 0. These changes stay in
                            // memory until every record has passed.
                            declare.set("declarestatus", "editing");
                            declare.set("paystatus", "unpaid");
                            declare.set("modifytime", new Date());
                            declare.set("modifier", RequestContext.get().getUserId());
                            declare.set("declaremethod", "");
                            declare.set("paytype", "");
                            declare.set("sbrq", null);
                            declare.set("paydate", null);
                            declare.set("payer", 0L);
                            declare.set("declarer", 0L);
                            modifyDynamicObjects.add(declare);
                        }
                    }
                }
                String msg = message.toString();
                // If any record was rejected, nothing is saved, including records already reset
                // above. The result is marked failed and carries the collected message, with
                // setShowMessage(false).
                if (StringUtils.isNotBlank(msg)) {
                    this.operationResult.setSuccess(false);
                    this.operationResult.setMessage(msg);
                    this.operationResult.setShowMessage(false);
                } else {
                    // cancelDeclare receives the declaration ids before the save, so if it throws,
                    // the save and the messages are skipped.
                    if (!CollectionUtils.isEmpty(modifyDynamicObjects)) {
                        List<Long> sbbIds = modifyDynamicObjects.stream().map(d -> d.getLong("id")).collect(Collectors.toList());
                        DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "MultiDeclarePayApplyService", "cancelDeclare",
                                new Object[]{sbbIds});
                        SaveServiceHelper.save(modifyDynamicObjects.toArray(new DynamicObject[modifyDynamicObjects.size()]));
                        // Each message carries the record's skssqq and skssqz period dates, which
                        // the reset leaves in place, with type DECLARE and event CANCELAPPLY.
                        modifyDynamicObjects.forEach(nxxObj -> DeclareMQSender.sendTaxableListMQ(nxxObj, nxxObj.getDate("skssqq"), nxxObj.getDate("skssqz"), DeclareMQType.DECLARE.name(), DeclareMQEvent.CANCELAPPLY.name()));
                        this.operationResult.setSuccess(true);
                    }
                }
            }
        }
    }
}
