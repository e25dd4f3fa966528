/*
 * Handles the cancelapply operation by reloading the selected tcvat_nsrxx records in full and
 * checking each one in a fixed order. A record must be audited, not archived, in an allowed
 * payment state with no deferred payment, declared, of declare type 0, and without a
 * voucher-linked pay record. Each failing record adds one localized line naming its org, period
 * and type name. Each passing record is reset in memory to an editable, unpaid state. If any line
 * was collected, the operation fails and nothing is saved. Otherwise the reset records are saved,
 * DeferPayApplyService.cancelDeclare receives their ids, and one cancel-apply MQ message is sent
 * per record.
 */
package kd.taxc.bdtaxr.opplugin.declarelist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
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
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.util.OperatorDialogUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

import org.apache.commons.collections.CollectionUtils;

/**
 * <p>
 * 申报表管理-列表-操作插件
 * </p>
 */

public class DeclareListUnapplyOp extends AbstractOperationServicePlugIn {
    /**
     * Platform line separator appended after each rejection line, so the final message lists one
     * rejected record per line.
     */
    private static final String SEPARATOR = System.getProperty("line.separator");

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        // Only the cancelapply key is handled; any other operation key leaves operationResult
        // unchanged.
        String operateKey = args.getOperationKey();
        if ("cancelapply".equals(operateKey)) {
            // 取消申报
            StringBuilder message = new StringBuilder();

            DynamicObject[] dataEntities = args.getDataEntities();
            // 查询选中的数据
            List<Object> pkIds = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            // Reloads the selected ids with every field of tcvat_nsrxx, so the checks below can
            // read entry rows such as entryentity; if nothing loads, the method ends without
            // setting a result.
            DynamicObject[] declares = BusinessDataServiceHelper.load("tcvat_nsrxx", MetadataUtil.getAllSubFieldString("tcvat_nsrxx"), new QFilter[]{new QFilter("id", "in", pkIds)});

            if (declares != null && declares.length > 0) {
                // 需要批量更新的数据
                List<DynamicObject> modifyDynamicObjects = new ArrayList<>(declares.length);
                for (DynamicObject declare : declares) {
                    DynamicObject org = declare.getDynamicObject("org");
                    String type = declare.getString("type");
                    // Display name used in the messages; a type missing from the map gives null,
                    // which String.format prints as the text null.
                    String typeName = TaxcTemplateTypeConstant.getNsrtypemap().get(type);
                    String declareType = declare.getString("declaretype");
                    String skssqq = DateUtils.format(declare.getDate("skssqq"), DateUtils.YYYYMMDD_CHINESE);
                    String skssqz = DateUtils.format(declare.getDate("skssqz"), DateUtils.YYYYMMDD_CHINESE);
                    String billStatus = declare.getString("billstatus");
                    String archivestatus = declare.getString("archivestatus");
                    // Each failing check appends one line and continues to the next record, so a
                    // record is reported only for the first rule it breaks.
                    if (!"C".equals(billStatus)) {
                        // 已审核的申报表才能取消申报
                        message.append(String.format(ResManager.loadKDString("已审核的申报表才能取消申报: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_32", "taxc-bdtaxr-common"),
                                        org.getString("name"), skssqq, skssqz, typeName))
                                .append(SEPARATOR);
                        continue;
                    }
                    if ("filed".equals(archivestatus)) {
                        // 已经归档，请在会计电子档案里反归档后再取消申报
                        message.append(String.format(ResManager.loadKDString("此申报表已经归档，请在会计电子档案里反归档后再取消申报: %1$s %2$s 至 %3$s %4$s不符合条件", "DeclareListUnapplyOp_2", "taxc-bdtaxr"),
                                org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                        continue;
                    } else {
                        boolean deferpayapply = false;
                        // For a type containing zzs that has an entryentity, the deferral flag is
                        // true if any entry row has deferpayapply1 set; every other record reads
                        // the header flag deferpayapply.
                        if (type.contains("zzs") && declare.containsProperty("entryentity")) {
                            DynamicObjectCollection entryentity = declare.getDynamicObjectCollection("entryentity");
                            deferpayapply = entryentity.stream().anyMatch(e -> e.getBoolean("deferpayapply1"));
                        } else {
                            deferpayapply = declare.getBoolean("deferpayapply");
                        }
                        // The && terms bind before ||, so a record is rejected when paystatus is
                        // non-blank and not payfailed, unpaid or nopay, or whenever deferral
                        // applies. For example, paid with no deferral is rejected, unpaid with
                        // deferral is rejected, and blank with no deferral passes.
                        if (!"payfailed".equals(declare.getString("paystatus")) && !"unpaid".equals(declare.getString("paystatus")) && !"nopay".equals(declare.getString("paystatus"))
                                && !StringUtils.isBlank(declare.getString("paystatus")) || deferpayapply) {
                            // 只有缴款状态为未缴款、缴款失败、无需缴款或未申请缓缴的数据可取消申报
                            message.append(String.format(ResManager.loadKDString("只有缴款状态为未缴款、缴款失败、无需缴款或未申请缓缴的数据可取消申报: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_8", "taxc-bdtaxr-common"), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                            continue;
                        }
                        if (!"declared".equals(declare.getString("declarestatus"))) {
                            // 只有申报状态为申报成功可取消申报
                            message.append(String.format(ResManager.loadKDString("只有申报状态为申报成功可取消申报: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_7", "taxc-bdtaxr-common"), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                            continue;
                        }
                        // Only declaretype 0 passes, which the message calls manual declaration.
                        if (!"0".equals(declareType)) {
                            // 只有申报方式为手工申报可取消申报
                            message.append(String.format(ResManager.loadKDString("只有申报方式为手工申报可取消申报: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_6", "taxc-bdtaxr-common"), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                            continue;
                        }
                        QFilter voucherFilter = new QFilter("isvoucher", "=", "1");
                        QFilter sbbidfilter = new QFilter("sbbid", "=", String.valueOf(declare.getLong("id")));
                        // Rejects the record if any bdtaxr_pay_record whose sbbid equals this
                        // record's id is flagged isvoucher 1.
                        boolean exists = QueryServiceHelper.exists("bdtaxr_pay_record", new QFilter[]{sbbidfilter, voucherFilter});
                        if(exists){
                            //只有未生成凭证的数据可进行取消申报操作
                            message.append(String.format(ResManager.loadKDString("只有未生成凭证的数据可进行取消申报操作: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_40", "taxc-bdtaxr-common"), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                            continue;
                        }
                        //将完成状态改为编辑中，相当于可发起申报
                        declare.set("declarestatus", "editing");
                        declare.set("paystatus", "unpaid");
                        declare.set("modifytime", new Date());
                        declare.set("modifier", RequestContext.get().getUserId());
                        declare.set("declaretype", "");
                        declare.set("paytype", "");
                        // 申报日期，缴款日期也清空。
                        declare.set("sbrq", null);
                        declare.set("paydate", null);
                        declare.set("payer", 0L);// 取消缴款，缴款人不需要存档
                        declare.set("declarer", 0L);// 取消申报，申报人也不需要存档
                        modifyDynamicObjects.add(declare);

                        String billno = declare.getString("billno");
                        String nsrtype = declare.getString("type");
                        // For types starting with qysds (trimToEmpty treats null as empty), the
                        // declare page from TemplateEnum and a success text with the bill number
                        // go to OperatorDialogUtils as each record passes.
                        if (StringUtils.trimToEmpty(nsrtype).startsWith("qysds")) {
                            OperatorDialogUtils.operateDialog("qysds", TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(), ResManager.loadKDString("取消申报", "DeclareListUnapplyOp_0", "taxc-bdtaxr-common"), String.format(ResManager.loadKDString("编码为%s的申报表取消申报成功", "DeclareListUnapplyOp_1", "taxc-bdtaxr-common"), billno));
                        }
                    }
                }
                String msg = message.toString();
                // Any rejection fails the whole batch: nothing is saved, no service or MQ call is
                // made, and the collected lines become the result message with
                // setShowMessage(false).
                if (StringUtils.isNotBlank(msg)) {
                    // 有不能取消申报的数据
                    this.operationResult.setSuccess(false);
                    this.operationResult.setMessage(msg);
                    this.operationResult.setShowMessage(false);
                    return;
                }
                if (!CollectionUtils.isEmpty(modifyDynamicObjects)) {
                    // Ids of the reset records, handed to DeferPayApplyService.cancelDeclare.
                    List<Long> sbbIds = modifyDynamicObjects.stream().map(d -> d.getLong("id")).collect(Collectors.toList());
                    // The cancellations are saved before the deferred-payment service is told, so
                    // the balances it resets are not overwritten by this save; both happen in the
                    // same operation transaction.
                    SaveServiceHelper.save(modifyDynamicObjects.toArray(new DynamicObject[modifyDynamicObjects.size()]));
                    DispatchServiceHelper.invokeBizService("taxc", "bdtaxr","DeferPayApplyService", "cancelDeclare", new Object[]{sbbIds});
                    //发送取消申报MQ
                    modifyDynamicObjects.forEach(nxxObj-> DeclareMQSender.sendTaxableListMQ(nxxObj, nxxObj.getDate("skssqq"), nxxObj.getDate("skssqz"), DeclareMQType.DECLARE.name(), DeclareMQEvent.CANCELAPPLY.name()));
                    this.operationResult.setSuccess(true);
                }
            }
        }
    }
}
