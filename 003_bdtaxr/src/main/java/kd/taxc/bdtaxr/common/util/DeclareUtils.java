/*
 * Moves declaration bills through submit, unsubmit, audit and unaudit, and keeps a history copy of
 * fetched rule data on audit. In list mode each bill is checked with transitionError and changed
 * with transit. The batch is all or none and is saved in one call. Outside list mode the platform
 * operation is run instead. MultiDeclareUtils reuses transitionError and transit for its per-bill
 * variant. saveRuleHistory acts only for the audit and unaudit keys.
 */
package kd.taxc.bdtaxr.common.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.enums.OperationsEnum;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * 申报表的流转（提交 A→B、撤销提交 B→A、审核 B→C、反审核 C→A，已申报的不能反审核）与审核时的取数规则历史
 */
public class DeclareUtils {

    /**
     * Rule fetch main records and their summary rows, linked through the summaries'
     * rulefetchmainid.
     */
    private static final String RULE_FETCH_MAIN = "bdtaxr_rule_fetch_main";
    private static final String RULE_FETCH_SUMMARY = "bdtaxr_rule_fetch_summary";
    /** 取数结果的数据状态：1 当前，2 审核时留存的历史 */
    private static final String CURRENT = "1";
    private static final String HISTORY = "2";

    private DeclareUtils() {
    }

    /**
     * 申报表的流转。列表操作中（isList）直接改单据状态：有一张不符合时都不改，失败带各张的原因（OperationResult）；
     * 其他地方调用时执行申报表的该操作
     */
    public static ValidDataResultVo submit(List<Object> pks, String operateKey, String entity, boolean isList) {
        // Outside a list, the platform operation runs with its own validation, and its
        // OperationResult is passed back on failure.
        if (!isList) {
            OperationResult result = OperationServiceHelper.executeOperate(operateKey, entity, pks.toArray(), OperateOption.create());
            return result.isSuccess() ? ValidDataResultVo.success() : ValidDataResultVo.fail(result.getMessage(), result);
        }
        // The enum supplies the required from-status and the target status. An unknown key fails
        // before anything is loaded.
        OperationsEnum operation = OperationsEnum.getOperationsEnumByNumber(operateKey);
        if (operation == null) {
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("不支持的操作：%s", "DeclareUtils_30", "taxc-bdtaxr-common"), operateKey));
        }
        // Only the fields checked and written here are loaded. Ids that are not found are simply
        // absent from the array.
        DynamicObject[] declares = BusinessDataServiceHelper.load(entity, "id,billno,billstatus,declarestatus,modifytime",
                new QFilter[]{new QFilter("id", "in", pks)});
        OperationResult errors = new OperationResult();
        // The loop index is stored as each error's row index, so the errors line up with the
        // loaded array order.
        for (int i = 0; i < declares.length; i++) {
            String error = transitionError(declares[i], operation);
            if (error != null) {
                errors.addErrorInfo(new ValidationErrorInfo("", declares[i].getPkValue(), i, 0, "", operation.getName(), error, ErrorLevel.Error));
            }
        }
        // Any error stops the whole batch before any status changes. The first error becomes the
        // summary message, while all errors travel in the result.
        if (!errors.getAllErrorInfo().isEmpty()) {
            errors.setSuccess(false);
            errors.setMessage(errors.getAllErrorInfo().get(0).getMessage());
            return ValidDataResultVo.fail(errors.getMessage(), errors);
        }
        // Reached only when every bill passed, so all are changed and then saved together.
        for (DynamicObject declare : declares) {
            transit(declare, operation);
        }
        SaveServiceHelper.save(declares);
        return ValidDataResultVo.success();
    }

    /** 页面上的流转：执行申报表的操作并提示结果 */
    public static boolean submit(IFormView view, List<Object> pks, String operateKey, String entity, boolean isList) {
        ValidDataResultVo result = submit(pks, operateKey, entity, isList);
        // Looked up again only to name the operation in the success message. The raw key is used
        // when the operation is unknown.
        OperationsEnum operation = OperationsEnum.getOperationsEnumByNumber(operateKey);
        if (result.getSuccess()) {
            view.showSuccessNotification(String.format(ResManager.loadKDString("%s成功", "DeclareUtils_31", "taxc-bdtaxr-common"),
                    operation == null ? operateKey : operation.getName()));
        } else {
            view.showErrorNotification(result.getMessage());
        }
        return result.getSuccess();
    }

    /** 不能流转的原因，能流转时为 null */
    public static String transitionError(DynamicObject declare, OperationsEnum operation) {
        String billno = declare.getString("billno");
        // Checked before the status rule, so a declared bill reports the declared reason even when
        // its status would also block unaudit.
        if (operation == OperationsEnum.UNAUDIT && "declared".equals(declare.getString("declarestatus"))) {
            return String.format(ResManager.loadKDString("编码为%s的申报表已申报，请先取消申报", "DeclareUtils_32", "taxc-bdtaxr-common"), billno);
        }
        // The bill's current billstatus must equal the operation's from-status; otherwise the
        // operation name is put into the error text.
        if (!operation.getFromStatus().equals(declare.getString("billstatus"))) {
            return String.format(ResManager.loadKDString("编码为%1$s的申报表当前状态不能%2$s", "DeclareUtils_33", "taxc-bdtaxr-common"),
                    billno, operation.getName());
        }
        return null;
    }

    /** 改为操作后的单据状态（未保存） */
    public static void transit(DynamicObject declare, OperationsEnum operation) {
        // Only the in-memory object changes; callers must save it.
        declare.set("billstatus", operation.getToStatus());
        declare.set("modifytime", new Date());
    }

    /**
     * 审核时留存申报表组织与所属期的当前取数结果为历史（数据状态 2，替换之前的历史），反审核时删除历史
     */
    public static void saveRuleHistory(String operateKey, String entity, DynamicObject[] declares) {
        // Any key other than audit or unaudit returns without touching data.
        boolean audit = OperationsEnum.AUDIT.getNumber().equals(operateKey);
        if (!audit && !OperationsEnum.UNAUDIT.getNumber().equals(operateKey)) {
            return;
        }
        for (DynamicObject declare : declares) {
            // Rule data is matched by the bill's organization and its exact period start and end
            // dates.
            QFilter period = new QFilter("org", "=", declare.getLong("org.id"))
                    .and(new QFilter("skssqq", "=", declare.getDate("skssqq")))
                    .and(new QFilter("skssqz", "=", declare.getDate("skssqz")));
            // Existing history is removed for both operations. Unaudit just clears it, and audit
            // replaces it, so a repeated audit does not stack copies.
            deleteRuleFetch(new QFilter[]{period, new QFilter("datastatus", "=", HISTORY)});
            if (!audit) {
                continue;
            }
            // Every current main record for the period is cloned as history, together with its
            // summary rows.
            for (DynamicObject main : BusinessDataServiceHelper.load(RULE_FETCH_MAIN, MetadataUtil.getAllSubFieldString(RULE_FETCH_MAIN), new QFilter[]{period, new QFilter("datastatus", "=", CURRENT)})) {
                DynamicObject history = OrmUtils.clone(main, false, true);
                history.set("datastatus", HISTORY);
                // The history main is saved first. Each copied summary is then pointed at the
                // saved copy's id instead of the original's.
                SaveServiceHelper.save(new DynamicObject[]{history});
                List<DynamicObject> summaries = new ArrayList<>();
                for (DynamicObject summary : BusinessDataServiceHelper.load(RULE_FETCH_SUMMARY, MetadataUtil.getAllSubFieldString(RULE_FETCH_SUMMARY),
                        new QFilter[]{new QFilter("rulefetchmainid", "=", main.getLong("id"))})) {
                    DynamicObject copy = OrmUtils.clone(summary, false, true);
                    copy.set("rulefetchmainid", history.getLong("id"));
                    summaries.add(copy);
                }
                // Summaries are saved once per main record, after they are relinked.
                SaveServiceHelper.save(summaries.toArray(new DynamicObject[0]));
            }
        }
    }

    /**
     * Collects the ids of matching main records, then deletes those mains and every summary
     * pointing at them. Nothing is deleted when no main record matches.
     */
    private static void deleteRuleFetch(QFilter[] filters) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject main : BusinessDataServiceHelper.load(RULE_FETCH_MAIN, "id", filters)) {
            ids.add(main.getLong("id"));
        }
        if (!ids.isEmpty()) {
            DeleteServiceHelper.delete(RULE_FETCH_MAIN, new QFilter[]{new QFilter("id", "in", ids)});
            DeleteServiceHelper.delete(RULE_FETCH_SUMMARY, new QFilter[]{new QFilter("rulefetchmainid", "in", ids)});
        }
    }

    /** 申报表（sbbid）保存时记下的风险事项（tctb_declare_risk），逐条提示；没有时提示无风险 */
    public static void showRiskDialog(String sbbid, IFormView view) {
        // sbbid must be numeric text, because it is parsed with Long.valueOf.
        List<String> risks = new ArrayList<>();
        for (DynamicObject risk : QueryServiceHelper.query("tctb_declare_risk", "cellid,describe",
                new QFilter[]{new QFilter("sbbid", "=", Long.valueOf(sbbid))})) {
            String cell = risk.getString("cellid");
            // A risk with a cell id shows its description followed by the cell id in full-width
            // parentheses. A risk without one shows the description alone.
            risks.add(cell == null || cell.isEmpty() ? risk.getString("describe") : risk.getString("describe") + "（" + cell + "）");
        }
        if (risks.isEmpty()) {
            view.showTipNotification(ResManager.loadKDString("该申报表没有风险事项。", "DeclareUtils_34", "taxc-bdtaxr-common"));
            return;
        }
        // All risks go into one message, joined by full-width semicolons.
        view.showMessage(ResManager.loadKDString("风险事项：", "DeclareUtils_35", "taxc-bdtaxr-common") + String.join("；", risks));
    }

    /** 组织、期间与类型的申报表（tcvat_nsrxx）的编号；还没有申报表时按申报表的编码规则取一个新编号 */
    public static String getBillNo(String orgId, Date skssqq, Date skssqz, String templateType) {
        DynamicObject declare = QueryServiceHelper.queryOne("tcvat_nsrxx", "billno", new QFilter[]{
                new QFilter("org", "=", Long.valueOf(orgId)), new QFilter("type", "=", templateType),
                new QFilter("skssqq", "=", skssqq), new QFilter("skssqz", "=", skssqz)});
        // A stored but empty bill number is treated as missing.
        if (declare != null && declare.getString("billno") != null && !declare.getString("billno").isEmpty()) {
            return declare.getString("billno");
        }
        // Generates a new number by the bill coding rule without saving anything here.
        return kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper.generateSBBNo("tcvat_nsrxx");
    }
}
