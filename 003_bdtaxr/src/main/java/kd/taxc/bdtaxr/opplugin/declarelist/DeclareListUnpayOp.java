/*
 * Handles the cancelpay operation by reloading the selected tcvat_nsrxx records in full and
 * checking each in order: audited, paystatus paid, not archived, no deferred payment applied, and
 * paytype 0. A failing record adds one localized line with its org, period and type name and is
 * skipped. A passing record has only its payment fields reset to unpaid in memory. If any line was
 * collected, the operation fails and nothing is saved; otherwise the records are saved and
 * DeferPayApplyService.cancelPay receives their ids. getPayDate reads the pay date from a record's
 * pay record.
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
import kd.taxc.bdtaxr.common.util.OperatorDialogUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

import org.apache.commons.collections.CollectionUtils;

/**
 * <p>
 * 申报表管理-列表-操作插件
 * </p>
 *
 */
public class DeclareListUnpayOp extends AbstractOperationServicePlugIn {
    /**
     * Appended after each rejection line, so the result message has one record per line.
     */
    private static final String SEPARATOR = System.getProperty("line.separator");

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {

        String operateKey = args.getOperationKey();
        // Only the cancelpay key is handled; other keys leave operationResult unchanged.
        if ("cancelpay".equals(operateKey)) {
            // 取消缴款
            StringBuilder message = new StringBuilder();
            DynamicObject[] dataEntities = args.getDataEntities();
            // 查询选中的数据
            List<Object> pkIds = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            // Loads every field of tcvat_nsrxx for the selected ids, so entry rows are available
            // to the deferral check; if nothing loads, the method returns without setting a
            // result.
            DynamicObject[] declares = BusinessDataServiceHelper.load("tcvat_nsrxx", MetadataUtil.getAllSubFieldString("tcvat_nsrxx"), new QFilter[]{new QFilter("id", "in", pkIds)});
            if (declares != null && declares.length > 0) {
                List<DynamicObject> modifyDynamicObjects = new ArrayList<>(declares.length);
                for (DynamicObject declare : declares) {
                    DynamicObject org = declare.getDynamicObject("org");
                    String type = declare.getString("type");
                    String typeName = TaxcTemplateTypeConstant.getNsrtypemap().get(type);
                    String payType = declare.getString("paytype");
                    String skssqq = DateUtils.format(declare.getDate("skssqq"), DateUtils.YYYYMMDD_CHINESE);
                    String skssqz = DateUtils.format(declare.getDate("skssqz"), DateUtils.YYYYMMDD_CHINESE);
                    String billStatus = declare.getString("billstatus");
                    String archivestatus = declare.getString("archivestatus");

                    // Checks run in a fixed order, and a record is reported only for the first
                    // rule it fails, because each failure appends one line and moves on to the
                    // next record.
                    if(!"C".equals(billStatus)) {
                        // 已审核的缴款表才能取消缴款
                        message.append(String.format(ResManager.loadKDString("已审核的缴款表才能取消缴款: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_33", "taxc-bdtaxr-common"),
                                org.getString("name"), skssqq, skssqz, typeName))
                                .append(SEPARATOR);
                        continue;
                    }
                    // Unlike cancelling a declaration, which accepts unpaid, payfailed, nopay or
                    // blank, only paystatus paid passes here.
                    if (!"paid".equals(declare.getString("paystatus"))) {
                        // 只有缴款状态为缴款成功的数据可取消缴款
                        message.append(String.format(ResManager.loadKDString("只有缴款状态为缴款成功的数据可取消缴款: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_12", "taxc-bdtaxr-common"), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                        continue;
                    }
                    //已经归档，请在会计电子档案里反归档后再取消缴款
                    if ("filed".equals(archivestatus)) {
                        message.append(String.format(ResManager.loadKDString("此申报表已经归档，请在会计电子档案里反归档后再取消缴款: %1$s %2$s 至 %3$s %4$s不符合条件", "DeclareListUnpayOp_2", "taxc-bdtaxr"),
                                org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                        continue;
                    }
                    boolean deferpayapply = false;
                    // Same deferral rule as for cancelling a declaration: for a type containing
                    // zzs with an entryentity, any entry row with deferpayapply1 set counts;
                    // otherwise the header deferpayapply flag is read.
                    if(type.contains("zzs") && declare.containsProperty("entryentity")){
                        DynamicObjectCollection entryentity = declare.getDynamicObjectCollection("entryentity");
                        deferpayapply = entryentity.stream().anyMatch(e->e.getBoolean("deferpayapply1"));
                    }else{
                        deferpayapply = declare.getBoolean("deferpayapply");
                    }
                    if(deferpayapply){
                        // 缴款记录已申请缓缴，请到缓缴申请查询界面操作
                        message.append(String.format(ResManager.loadKDString("缴款记录已申请缓缴，请到缓缴申请查询界面操作: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_37", "taxc-bdtaxr-common"), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                        continue;
                    }
                    // Only paytype 0 passes, which the message calls manual payment; a blank
                    // paytype is rejected.
                    if (!"0".equals(payType)) {
                        // 只有缴款方式为手工缴款的数据可取消缴款
                        message.append(String.format(ResManager.loadKDString("只有缴款方式为手工缴款的数据可取消缴款: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_11", "taxc-bdtaxr-common"), org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                        continue;
                    }

                    // Only payment fields are reset; declarestatus, declaretype, sbrq and declarer
                    // keep their values, so the record stays declared.
                    declare.set("paystatus", "unpaid");
                    declare.set("modifytime", new Date());
                    declare.set("modifier", RequestContext.get().getUserId());
                    declare.set("paytype", "");
                    // 缴款日期也清空。
                    declare.set("paydate", null);

                    declare.set("payer", 0L);// 取消缴款，缴款人也不需要存档
                    modifyDynamicObjects.add(declare);

                    String billno = declare.getString("billno");
                    String nsrtype = declare.getString("type");
                    // For qysds types, the declare page from TemplateEnum and a success text with
                    // the bill number go to OperatorDialogUtils as each record passes.
                    if(StringUtils.trimToEmpty(nsrtype).startsWith("qysds")){
                        OperatorDialogUtils.operateDialog("qysds",TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(),ResManager.loadKDString("取消缴款", "DeclareListUnpayOp_0", "taxc-bdtaxr-common"),
                                String.format(ResManager.loadKDString("编码为%s的缴款表取消缴款成功", "DeclareListUnpayOp_1", "taxc-bdtaxr-common"), billno));
                    }
                }
                String msg = message.toString();
                // A single rejection fails the whole batch, so no record is saved and cancelPay is
                // not called; the message is stored with setShowMessage(false).
                if (StringUtils.isNotBlank(msg)) {
                    // 有不能取消缴款的数据
                    this.operationResult.setSuccess(false);
                    this.operationResult.setMessage(msg);
                    this.operationResult.setShowMessage(false);
                    return;
                }
                if (CollectionUtils.isNotEmpty(modifyDynamicObjects)) {
                    // Ids passed to DeferPayApplyService.cancelPay once the save has run.
                    List<Long> sbbIds = modifyDynamicObjects.stream().map(d -> d.getLong("id")).collect(Collectors.toList());
                    // The deferred-payment service's cancelPay is invoked after the save within
                    // the same transaction, so the balances it restores are not overwritten by
                    // this save. Unlike cancelling a declaration, no MQ message is sent here.
                    SaveServiceHelper.save(modifyDynamicObjects.toArray(new DynamicObject[modifyDynamicObjects.size()]));
                    DispatchServiceHelper.invokeBizService("taxc", "bdtaxr","DeferPayApplyService", "cancelPay", new Object[]{sbbIds});
                    this.operationResult.setSuccess(true);
                }
            }
        }

    }

    /**
     * Returns the paydate of one bdtaxr_pay_record whose sbbid equals the given record's id, or
     * null when no such record is found.
     */
    private static Date getPayDate(DynamicObject modifyob) {
        DynamicObject obj = QueryServiceHelper.queryOne("bdtaxr_pay_record",
                "paydate", new QFilter[]{new QFilter("sbbid", "=", modifyob.getString("id"))});
        return null == obj ? null : obj.getDate("paydate");
    }
}
