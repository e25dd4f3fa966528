/*
 * Validates the "pay" (confirm tax payment) operation on declaration main records without changing
 * or saving them. Each selected record must be audited, must be declared, and must have a pay
 * status of unpaid, payfailed or blank. Failures add one message line each and fail the operation.
 * A separate org check through OrgUtils.getfzybqyMessage fills its own builder, which fails the
 * operation with an "fzybhz:" prefix only when the status checks all pass. When both builders stay
 * empty, the operation is marked successful.
 */
package kd.taxc.bdtaxr.opplugin.multideclarelist;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

/**
 * 多申报列表――确认缴税校验
 */
public class MultiDeclareListPayOp extends AbstractOperationServicePlugIn {
    /**
     * Platform line separator that ends each per-record message line.
     */
    private static final String SEPARATOR = System.getProperty("line.separator");

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operateKey = args.getOperationKey();
        //pay确认缴税
        if("pay".equals(operateKey)){

            StringBuilder message = new StringBuilder();
            StringBuilder fzybhzMessage = new StringBuilder();

            //获取选择数据
            DynamicObject[] dataEntities = args.getDataEntities();
            List<Object> pkIds = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            // Loads the main records by the selected keys using MetadataUtil's sub-field list;
            // keys with no row produce nothing.
            DynamicObject[] declares = BusinessDataServiceHelper.load("tpo_declare_main_tsc",
                    MetadataUtil.getAllSubFieldString("tpo_declare_main_tsc"),
                    new QFilter[]{new QFilter("id","in",pkIds)});
            // With nothing loaded, the method returns without setting success or a message.
            if(declares == null || declares.length <= 0){
                return;
            }

            for(DynamicObject declare:declares){
                DynamicObject org = declare.getDynamicObject("org");
                DynamicObject templatetype = (DynamicObject) declare.get("templatetype");
                String type = templatetype.getString("number");
                // An unmapped template type number gives a null typeName, which String.format
                // prints as "null".
                String typeName = TaxcTemplateTypeConstant.getNsrtypemap().get(type);
                String payStatus = declare.getString("paystatus");
                String skssqq = DateUtils.format(declare.getDate("skssqq"),DateUtils.YYYYMMDD_CHINESE);
                String skssqz = DateUtils.format(declare.getDate("skssqz"),DateUtils.YYYYMMDD_CHINESE);
                //验证 1.已审核 2.已申报 3.缴款状态
                String billStatus = declare.getString("billstatus");

                //验证是否是防止同期版本企业
                OrgUtils.getfzybqyMessage(type,org.getString("id"), DateUtils.format(declare.getDate("skssqq")),  DateUtils.format(declare.getDate("skssqz")),fzybhzMessage);

                // The org check above runs for every record before these status checks, so its
                // messages accumulate even for records rejected here.
                if(!"C".equals(billStatus)){
                    message.append(String.format(ResManager.loadKDString("已审核的申报表才能提交缴款: %1$s %2$s 至 %3$s %4$s不符合条件",
                            "TaxDeclareQueryListPlugin_33", "taxc-bdtaxr-common", new Object[0]),
                            org.getString("name"),skssqq,skssqz,typeName)).append(SEPARATOR);
                    continue;
                }
                // Only the exact status "declared" passes; editing or declarefailed records are
                // rejected.
                if(!"declared".equals(declare.getString("declarestatus"))){
                    //当前申报表申报状态成功时，才能提交缴款
                    message.append(String.format(ResManager.loadKDString("只有申报状态为申报成功的数据可确认缴款: %1$s %2$s 至 %3$s %4$s不符合条件",
                            "TaxDeclareQueryListPlugin_9", "taxc-bdtaxr-common", new Object[0]),
                            org.getString("name"),skssqq,skssqz,typeName)).append(SEPARATOR);
                    continue;
                }

                // A blank pay status passes, as do unpaid and payfailed; a value such as "paid" or
                // "nopay" is rejected. No continue is needed because this is the last check.
                if(!"payfailed".equals(payStatus) && !"unpaid".equals(payStatus) && !StringUtils.isBlank(declare.getString("paystatus"))){
                    //当前申报表缴款状态（缴款失败，未缴款时），才能提交缴款
                    message.append(String.format(ResManager.loadKDString("只有缴款状态为未缴款、缴款失败的数据可确认缴款: %1$s %2$s 至 %3$s %4$s不符合条件",
                            "TaxDeclareQueryListPlugin_10", "taxc-bdtaxr-common", new Object[0]),
                            org.getString("name"),skssqq,skssqz,typeName)).append(SEPARATOR);
                }
            }

            String msg = message.toString();
            // Status messages take precedence; org-check messages are reported only when no status
            // message was collected.
            if(StringUtils.isNotBlank(msg)){
                operationResult.setSuccess(false);
                operationResult.setMessage(msg);
                operationResult.setShowMessage(false);
                return;
            }
            if(StringUtils.isNotBlank(fzybhzMessage.toString())){
                operationResult.setSuccess(false);
                operationResult.setMessage(String.valueOf(fzybhzMessage.insert(0,"fzybhz:")));
                operationResult.setShowMessage(false);
                return;
            }

            // Success here only approves the operation; this plugin neither modifies nor saves the
            // records.
            operationResult.setSuccess(true);

        }
    }

}
