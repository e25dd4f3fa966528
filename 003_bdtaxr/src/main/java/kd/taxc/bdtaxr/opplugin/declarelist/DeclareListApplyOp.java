/*
 * Confirms the declaration of tcvat_nsrxx records on the apply operation, inside the operation
 * transaction. Each selected record is reloaded and checked. A record that fails adds a line to a
 * message buffer, and a record that passes is marked declared and queued. Any failure line, or
 * else anything that OrgUtils.getfzybqyMessage appended, fails the whole batch before anything is
 * saved. Otherwise the queued records are saved, passed by id to
 * DeferPayApplyService.manualDeclare, and each one sends a PAY message with its pay date from
 * bdtaxr_pay_record.
 */
package kd.taxc.bdtaxr.opplugin.declarelist;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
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
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgUtils;
import kd.taxc.bdtaxr.common.util.OperatorDialogUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

import org.apache.commons.collections.CollectionUtils;

public class DeclareListApplyOp extends AbstractOperationServicePlugIn {
    /**
     * The platform line separator goes after each failure line, so the combined message shows one
     * record per line.
     */
    private static final String SEPARATOR = System.getProperty("line.separator");

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operateKey = args.getOperationKey();
        if ("apply".equals(operateKey)) {
            // message collects validation failures. fzybhzMessage collects what
            // OrgUtils.getfzybqyMessage appends, and it is reported only when message stays blank.
            StringBuilder message = new StringBuilder();
            StringBuilder fzybhzMessage = new StringBuilder();
            DynamicObject[] dataEntities = args.getDataEntities();
            List<Object> pkIds = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            // Reloads the selected records by primary key with every field of tcvat_nsrxx, because
            // the checks and the save below read and write many of these fields.
            DynamicObject[] declares = BusinessDataServiceHelper.load("tcvat_nsrxx",
                    MetadataUtil.getAllFieldString("tcvat_nsrxx"), new QFilter[] { new QFilter("id", "in", pkIds) });
            if (declares != null && declares.length > 0) {
                List<DynamicObject> modifyDynamicObjects = new ArrayList<>(declares.length);
                for (DynamicObject declare : declares) {
                    DynamicObject org = declare.getDynamicObject("org");
                    String type = declare.getString("type");
                    String typeName = (String) TaxcTemplateTypeConstant.getNsrtypemap().get(type);
                    String skssqq = DateUtils.format(declare.getDate("skssqq"), DateUtils.YYYYMMDD_CHINESE);
                    String skssqz = DateUtils.format(declare.getDate("skssqz"), DateUtils.YYYYMMDD_CHINESE);
                    String billStatus = declare.getString("billstatus");

                    // Gets the period bounds in the default DateUtils format, not the Chinese
                    // format used in the messages. It runs for every record before any check,
                    // including records that are later skipped or rejected.
                    OrgUtils.getfzybqyMessage(type, org.getString("id"), DateUtils.format(declare.getDate("skssqq")), DateUtils.format(declare.getDate("skssqz")), fzybhzMessage);

                    //增值税纳税人特殊处理
                    boolean zerodeclare = declare.getBoolean("zerodeclare");
                    // The branch check runs only for type zzsybnsr when zerodeclare is false.
                    if (!zerodeclare && "zzsybnsr".equals(type)) {
                        long orgId = org.getLong("id");
                        Date skssqqDate = declare.getDate("skssqq");
                        Date skssqzDate = declare.getDate("skssqz");
                        // True when the org is a row of a VAT group with summaryway 2 and status
                        // 2, whose effect date is on or before the period start and whose invalid
                        // date is empty or on or after the period end. In other words, the group
                        // covers the whole period.
                        boolean isFzjg = QueryServiceHelper.exists("tctb_org_group_latest", new QFilter[] {
                                new QFilter("taxtype", "=", "zzs"),
                                new QFilter("summaryway", "=", "2"),
                                new QFilter("status", "=", "2"),
                                new QFilter("effectdate", "<=", skssqqDate),
                                new QFilter("invaliddate", "is null", null).or("invaliddate", ">=", skssqzDate),
                                new QFilter("orgrow.orgid", "=", orgId)});
                        if (isFzjg) {
                            message.append(String.format(ResManager.loadKDString("当前组织为增值税汇总申报分配模式下的分支机构，系统根据总机构分配表自动生成税金缴纳单: %1$s %2$s 至 %3$s %4$s不符合条件", "DeclareListApplyOp_2", "taxc-bdtaxr-common"),
                                    org.getString("name"), skssqq , skssqz, typeName)).append(SEPARATOR);
                            // A branch record is reported as a failure and skips the status
                            // checks, so it is never marked declared.
                            continue;
                        }
                    }

                    // A record may be declared only when billstatus is C and declarestatus is
                    // editing or declarefailed. Each record fails at most one of these checks.
                    if (!Objects.equals("C", billStatus)) {
                        message.append(String.format(ResManager.loadKDString("已审核的申报表才能提交申报: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_3", "taxc-bdtaxr-common"),
                                org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                    } else if (!("editing".equals(declare.getString("declarestatus")) || "declarefailed".equals(declare.getString("declarestatus")))) {
                        message.append(String.format(ResManager.loadKDString("只有申报状态未申报或申报失败状态可确认申报: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_4", "taxc-bdtaxr-common"),
                                org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                    } else {
                        BigDecimal bqybtse = declare.getBigDecimal("bqybtse");
                        // For szys_a and szys_b, the payable amount comes from this declaration's
                        // sum row (ewblxh = sum) in tcwat_declare_a_tax. If no such row exists,
                        // the header bqybtse is used.
                        if ("szys_a".equals(type) || "szys_b".equals(type)) {
                            QFilter sbbidFilter = new QFilter("sbbid", "=", declare.getString("id"));
                            QFilter ewblxh = new QFilter("ewblxh", "=", "sum");
                            DynamicObject taxObj = QueryServiceHelper.queryOne("tcwat_declare_a_tax", "bqybtse", new QFilter[]{ ewblxh, sbbidFilter });
                            if(taxObj != null){
                                bqybtse = taxObj.getBigDecimal("bqybtse");
                            }
                        }
                        // A payable amount of zero or less marks the record nopay. For 0,
                        // ZERO.compareTo(0) is 0, so paystatus becomes nopay. For 150 it is -1, so
                        // paystatus is left as it was.
                        if (BigDecimal.ZERO.compareTo(bqybtse) >= 0) {
                            declare.set("paystatus", "nopay");
                        }
                        declare.set("declarestatus", "declared");
                        declare.set("modifytime", new Date());
                        declare.set("modifier", RequestContext.get().getUserId());
                        // These fields are only set in memory here; they reach the database
                        // through the batch save below.
                        declare.set("declaretype", "0");
                        declare.set("sbrq", new Date());
                        declare.set("declarer", RequestContext.get().getUserId());
                        modifyDynamicObjects.add(declare);
                        //企业所得税申报表记录确认申报的操作提示
                        String billno = declare.getString("billno");
                        String nsrtype = declare.getString("type");
                        // Records an operation prompt only for types that start with qysds. A null
                        // type is trimmed to empty and skipped.
                        if (StringUtils.trimToEmpty(nsrtype).startsWith("qysds")) {
                            OperatorDialogUtils.operateDialog("qysds", TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(),ResManager.loadKDString("确认申报", "DeclareListApplyOp_0", "taxc-bdtaxr-common"),
                                    String.format(ResManager.loadKDString("编码为%s的申报表确认申报成功", "DeclareListApplyOp_1", "taxc-bdtaxr-common"), billno));
                        }
                    }
                }
                String msg = message.toString();
                // One failing record fails the whole batch and returns before the save, so the
                // records that passed are not declared either.
                if (StringUtils.isNotBlank(message.toString())) {
                    operationResult.setSuccess(false);
                    operationResult.setMessage(msg);
                    operationResult.setShowMessage(false);
                    return;
                } else if(StringUtils.isNotBlank(fzybhzMessage.toString())) {
                    operationResult.setSuccess(false);
                    // The branch messages are reported only when no validation failure occurred,
                    // with fzybhz: inserted in front of the buffer.
                    operationResult.setMessage(String.valueOf(fzybhzMessage.insert(0,"fzybhz:")));
                    operationResult.setShowMessage(false);
                    return;
                }
                this.billEntityType.getAppId();
                // The declarations are saved before DeferPayApplyService is called, so the service
                // reads them declared and the balances it sets are not overwritten by this save.
                // Then each saved record sends a PAY message carrying its pay date, which may be null.
                if (!CollectionUtils.isEmpty(modifyDynamicObjects)) {
                    // The ids are collected from the queued list, so DeferPayApplyService receives
                    // exactly the records marked declared in this call.
                    List<Long> sbbIds = modifyDynamicObjects.stream().map(d -> d.getLong("id")).collect(Collectors.toList());
                    SaveServiceHelper.save(modifyDynamicObjects.toArray(new DynamicObject[modifyDynamicObjects.size()]));
                    DispatchServiceHelper.invokeBizService("taxc","bdtaxr","DeferPayApplyService","manualDeclare", new Object[]{ sbbIds });
                    for (DynamicObject modifyob : modifyDynamicObjects) {
                        DeclareMQSender.sendMQ(modifyob, getPayDate(modifyob), DeclareMQType.PAY.name(), operateKey);
                    }
                    // Success is set here only when at least one record was saved.
                    operationResult.setSuccess(true);
                }
            }
        }
    }

    /**
     * Returns paydate from a bdtaxr_pay_record row whose sbbid matches the declaration id, or null
     * when no row matches.
     */
    private static Date getPayDate(DynamicObject modifyob) {
        DynamicObject obj = QueryServiceHelper.queryOne("bdtaxr_pay_record", "paydate", new QFilter[]{ new QFilter("sbbid", "=", modifyob.getString("id")) });
        return (null == obj) ? null : obj.getDate("paydate");
    }
}
