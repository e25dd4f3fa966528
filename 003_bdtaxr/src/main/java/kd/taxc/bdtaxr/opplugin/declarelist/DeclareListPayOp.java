/*
 * Validates tcvat_nsrxx records for the pay operation inside the operation transaction; it neither
 * changes nor saves them. Each selected record is reloaded and checked in turn. A failure adds a
 * line to a message buffer, and qysds records that pass the status checks get an operation prompt.
 * The operation succeeds only when no record fails and OrgUtils.getfzybqyMessage appended nothing;
 * otherwise the first non-blank buffer becomes the result message.
 */
package kd.taxc.bdtaxr.opplugin.declarelist;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgUtils;
import kd.taxc.bdtaxr.common.util.OperatorDialogUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

public class DeclareListPayOp extends AbstractOperationServicePlugIn {
    /**
     * The line separator goes after each failure line, so the message lists one record per line.
     */
    private static final String SEPARATOR = System.getProperty("line.separator");

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operateKey = args.getOperationKey();
        if ("pay".equals(operateKey)) {
            StringBuilder message = new StringBuilder();
            StringBuilder fzybhzMessage = new StringBuilder();
            DynamicObject[] dataEntities = args.getDataEntities();
            List<Object> pkIds = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            // Reloads the selected records by id with the fields named by
            // MetadataUtil.getAllSubFieldString. The entryentity rows read below come from these
            // reloaded objects.
            DynamicObject[] declares = BusinessDataServiceHelper.load("tcvat_nsrxx", MetadataUtil.getAllSubFieldString("tcvat_nsrxx"), new QFilter[] { new QFilter("id", "in", pkIds) });
            if (declares != null && declares.length > 0) {
                for (DynamicObject declare : declares) {
                    DynamicObject org = declare.getDynamicObject("org");
                    String type = declare.getString("type");
                    String typeName = (String) TaxcTemplateTypeConstant.getNsrtypemap().get(type);
                    String payStatus = declare.getString("paystatus");
                    String skssqq = DateUtils.format(declare.getDate("skssqq"), DateUtils.YYYYMMDD_CHINESE);
                    String skssqz = DateUtils.format(declare.getDate("skssqz"), DateUtils.YYYYMMDD_CHINESE);
                    String billStatus = declare.getString("billstatus");

                    // Runs for every record before the checks, so a rejected record can still add
                    // to fzybhzMessage.
                    OrgUtils.getfzybqyMessage(type, org.getString("id"), DateUtils.format(declare.getDate("skssqq")), DateUtils.format(declare.getDate("skssqz")), fzybhzMessage);

                    // The checks run in order, and a record fails at most one of them: billstatus
                    // must be C, declarestatus must be declared, and paystatus must be payfailed,
                    // unpaid or blank. For example, paystatus nopay fails the third check.
                    if (!Objects.equals("C", billStatus)) {
                        message.append(String.format(ResManager.loadKDString("已审核的申报表才能提交缴款: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_33", "taxc-bdtaxr-common"),
                                org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                    } else if (!"declared".equals(declare.getString("declarestatus"))) {
                        message.append(String.format(ResManager.loadKDString("只有申报状态为申报成功的数据可确认缴款: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_9", "taxc-bdtaxr-common"),
                                org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                    } else if (!Objects.equals("payfailed", payStatus) && !Objects.equals("unpaid", payStatus) && !StringUtils.isBlank(declare.getString("paystatus"))) {
                        message.append(String.format(ResManager.loadKDString("只有缴款状态为未缴款、缴款失败的数据可确认缴款: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_10", "taxc-bdtaxr-common"),
                                org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                    } else {
                        boolean deferpayapply;
                        // 增值税的延期缴纳标识默认取附表的延期缴纳标识
                        if (type.contains("zzs")){
                            DynamicObjectCollection entryentity = declare.getDynamicObjectCollection("entryentity");
                            deferpayapply = entryentity.stream().anyMatch(e -> e.getBoolean("deferpayapply1"));
                        } else {
                             deferpayapply = declare.getBoolean("deferpayapply");
                        }

                        // A record under deferral is reported as a failure, which fails the whole
                        // operation. This check does not skip the prompt below, so a qysds record
                        // still gets its prompt.
                        if (deferpayapply) {
                            message.append(String.format(ResManager.loadKDString("申报记录已申请缓缴，请到缓缴申请查询界面操作: %1$s %2$s 至 %3$s %4$s不符合条件", "TaxDeclareQueryListPlugin_37", "taxc-bdtaxr-common"),
                                    org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
                        }

                        //企业所得税申报表记录确认缴款的操作提示
                        String billno = declare.getString("billno");
                        String nsrtype = declare.getString("type");
                        if (StringUtils.trimToEmpty(nsrtype).startsWith("qysds")) {
                            OperatorDialogUtils.operateDialog("qysds", TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(),ResManager.loadKDString("确认缴款", "DeclareListPayOp_0", "taxc-bdtaxr-common"),
                                    String.format(ResManager.loadKDString("编码为%s的申报表确认缴款成功", "DeclareListPayOp_1", "taxc-bdtaxr-common"), billno));
                        }
                    }
                }
                String msg = message.toString();
                // Validation failures take precedence. The fzybhz buffer is reported, prefixed
                // with fzybhz:, only when every record passed.
                if (StringUtils.isNotBlank(msg)) {
                    operationResult.setSuccess(false);
                    operationResult.setMessage(msg);
                    operationResult.setShowMessage(false);
                    return;
                }
                if(StringUtils.isNotBlank(fzybhzMessage.toString())) {
                    operationResult.setSuccess(false);
                    operationResult.setMessage(String.valueOf(fzybhzMessage.insert(0,"fzybhz:")));
                    operationResult.setShowMessage(false);
                    return;
                }
                // Success is set without this plug-in changing any record.
                operationResult.setSuccess(true);

            }
        }
    }
}
