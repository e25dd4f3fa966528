/*
 * Turns declared tax returns into pay records. It then moves those records, the returns and,
 * optionally, their detail rows through declare, pay and the reversal of each. Subclasses supply
 * three things: the detail rows keyed by an id (getSubEntryMap), whether those rows get amounts
 * written back (needUpdateSubEntry), and the tax type for a return and row (getTaxType).
 * manualDeclare builds unsaved records through the two packRecordData overloads with paystatus 2.
 * manualPay loads them by sbbid and sets paystatus 1, cancelPay sets it back to 2, and
 * cancelDeclare zeroes amounts and deletes the records. Declare, pay and cancel pay wrap their
 * saves in before and after calls on an IPayRecordSaveSubPlugin proxy, and pay and cancel pay also
 * send one message per return.
 */
package kd.taxc.bdtaxr.business.pay.impl;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.support.util.CollectionUtils;
import kd.bos.extplugin.PluginProxy;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.pay.DeclarePayHelper;
import kd.taxc.bdtaxr.business.pay.IDeclarePayService;
import kd.taxc.bdtaxr.business.subplugin.IPayRecordSaveSubPlugin;
import kd.taxc.bdtaxr.business.subplugin.args.PayRecordSaveAfterArgs;
import kd.taxc.bdtaxr.business.subplugin.args.PayRecordSaveBeforeArgs;
import kd.taxc.bdtaxr.business.subplugin.impl.DefaultPayRecordSaveSubPlugin;
import kd.taxc.bdtaxr.common.assist.AssistService;
import kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant;
import kd.taxc.bdtaxr.common.enums.CalendarTaxType;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.mq.DeclareTaxType;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.PayDateUtils;
import kd.taxc.bdtaxr.common.util.TaxTypeUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.BigDecimalUtil;

/**
 * @Description: 计征入账抽象类
 */
public abstract class AbstractDeclarePayService implements IDeclarePayService {


    // 入账记录实体
    public static final String PAY_RECORD_ENTITY = "bdtaxr_pay_record";


    /**
     * Same text as the operate key that manualDeclare passes to the save plugins as a literal.
     */
    public static final String DECLARE = "declare";

    public static final String CANCEL_DECLARE = "cancelDeclare";


    /**
     * Operate key that manualPay passes to both save plugin calls.
     */
    public static final String PAY = "pay";


    /**
     * Operate key that cancelPay passes to both save plugin calls.
     */
    public static final String CANCEL_PAY = "cancelPay";
    /**
     * 实缴金额
     */
    public static final String KEY_SJJE = "sjje";
    /**
     * 欠缴金额
     */
    public static final String KEY_QJJE = "qjje";

    /**
     * 从申报明细取税款所属期的taxtype集合
     */
    public static final List<String> TCRET_TAXTYPE = Arrays.asList(
            CalendarTaxType.YHS.getType(),
            CalendarTaxType.FCS.getType(),
            CalendarTaxType.CZTDSYS.getType(),
            CalendarTaxType.HBS.getType(),
            CalendarTaxType.ZYS.getType(),
            CalendarTaxType.CCS.getType(),
            CalendarTaxType.QS.getType(),
            CalendarTaxType.CLGZS.getType(),
            CalendarTaxType.GDZYS.getType(),
            CalendarTaxType.TDZZS.getType(),
            CalendarTaxType.YYS.getType());

    /**
     * Return types for which updateFormEntity writes one detail line whose taxitem is the tax
     * type. szys_a, ccxws and the TCNFEP_ITEM types have their own branches there, and any other
     * type gets a record with no detail lines.
     */
    private static List<String> singleItem = Arrays.asList("zzsybnsr", "zzsxgmnsr", "zzsybnsr_ybhz", "zzsybnsr_hz_zjg", "zzsybnsr_yz_zjg", "zzsybnsr_yz_fzjg", "fjsf", "qysdsjb", "qysdsnb", "qysdsnb_fzjg", "qysds_hdzs_jb",
            "qysds_hdzs_nb", "yhs", "fcs", "cztdsys", "fcscztdsys", "fcsprice", "fcshire", "tvpt", "tcvvt", "tcept", "yys",
            "tcrt", "zzsyjskb", "qtsf_tysbb", "qtsf_fsstysbb", "whsyjsf");
    /**
     * 扣缴类申报类型
     */
    private static final List<String> TCNFEP_ITEM = Arrays.asList("dkdj", "kjqysds");

    /**
     * 获取对应的子表单据
     */
    public abstract Map<Long, List<DynamicObject>> getSubEntryMap(List<DynamicObject> nsrxxList, String idField);

    /**
     * 是否更新子表入账金额
     */
    public abstract boolean needUpdateSubEntry();

    /**
     * 根据主表实体判断，分别获取对应单据的taxtype
     */
    public abstract String getTaxType(DynamicObject mainEntry, DynamicObject subEntry);

    /**
     * Creates pay records for returns and details that have none yet, then writes the owed total
     * onto each return. Detail rows come from getSubEntryMap keyed by sbbid. After the loop the
     * returns, the new records and the prepay bills are saved in that order, then the detail rows.
     * Plugin calls run before and after the saves, and the after call receives the ids of the
     * saved records.
     */
    @Override
    public void manualDeclare(List<DynamicObject> nsrxxList) {
        //子表缓存
        Map<Long, List<DynamicObject>> subEntryMap = getSubEntryMap(nsrxxList, "sbbid");
        //入账记录缓存
        List<DynamicObject> payRecordList = new ArrayList<>();
        //预申报表
        List<DynamicObject> prepayList = new ArrayList<>();
        //更新主表
        BigDecimal totalybtse;
        for (DynamicObject nsrxx : nsrxxList) {
            // The type string picks the branch-group check, the amount source, the detail fields
            // written and the prepay update below.
            String type = nsrxx.getString("type");
            //一般纳税人变更业务 数据过滤
            if ("zzsybnsr".equals(type)) {
                // These period bounds are used only to test whether the branch group covers this
                // return's period.
                Date skssqq = nsrxx.getDate("skssqq");
                Date skssqz = nsrxx.getDate("skssqz");
                //汇总纳税的分支机构不生成入账记录
                Object org = nsrxx.get("org");
                // org may hold a bare id or a loaded object, so both forms are reduced to a long
                // id.
                long orgId;
                if (org instanceof Long) {
                    orgId = (long) org;
                } else {
                    orgId = ((DynamicObject) org).getLong("id");
                }
                // A match means an audited (billstatus C), status 2 zzs group with summaryway 2
                // that contains this org. The group must take effect on or before the period start
                // and be either open-ended or valid until at least the period end.
                boolean isFzjg = QueryServiceHelper.exists("tctb_org_group_latest", new QFilter[]{
                        new QFilter("taxtype", "=", "zzs"),
                        new QFilter("summaryway", "=", "2"),
                        new QFilter("billstatus", "=", "C"),
                        new QFilter("status", "=", "2"),
                        new QFilter("effectdate", "<=", skssqq),
                        new QFilter("invaliddate", "is null", null).or("invaliddate", ">=", skssqz),
                        new QFilter("orgrow.orgid", "=", orgId)
                });
                // Such a return gets no record, no amount change and no prepay update, though it
                // is still saved with the rest of the list.
                if (isFzjg) {
                    continue;
                }
            }
            // Null when the subclass found no details for this return, which sends it down the
            // header-only branch.
            List<DynamicObject> subEntryList = subEntryMap.get(nsrxx.getLong("id"));
            // The total is reset for each return; it sums only the details that were newly
            // recorded in this run. A return whose details were all recorded before keeps its
            // amounts, as a return without details does.
            totalybtse = BigDecimal.ZERO;
            if (EmptyCheckUtils.isNotEmpty(subEntryList)) {
                boolean recorded = false;
                for (DynamicObject subEntry : subEntryList) {
                    // 避免重复入账
                    boolean exists = QueryServiceHelper.exists(PAY_RECORD_ENTITY, new QFilter[]{new QFilter("sbbentryid", "=", subEntry.getLong("id"))});
                    if (exists) {
                        continue;
                    }
                    recorded = true;
                    BigDecimal ybtse;
                    // The amount source depends on the return type. qtsf_ types use the detail's
                    // ybse, dkdj and kjqysds use the header bqybtse for each detail, and all
                    // others use the detail's bqdybtse. packRecordData applies the same rule.
                    if (nsrxx.getString("type").startsWith("qtsf_")) {
                        //其他税费取明细应补税额
                        ybtse = subEntry.getBigDecimal("ybse");
                    } else if (nsrxx.getString("type").equals("dkdj")) {//取主表税额
                        ybtse = nsrxx.getBigDecimal("bqybtse");
                    } else if (nsrxx.getString("type").equals("kjqysds")) {//取主表税额
                        ybtse = nsrxx.getBigDecimal("bqybtse");
                    } else {
                        ybtse = subEntry.getBigDecimal("bqdybtse");
                    }
                    // Accumulates the new details only. For example, new details of 30 and 20 give
                    // 50, which becomes qjje on the return.
                    totalybtse = BigDecimalUtil.addObject(totalybtse, ybtse);

                    // dkdj details hold their amounts in xsjje and sjsezzs, kjqysds in xsjje and
                    // sjse, and other types in sjje and qjje. In the declared state the first
                    // field is zero and the second holds the amount.
                    if (needUpdateSubEntry()) {
                        if (nsrxx.getString("type").equals("dkdj")) {
                            subEntry.set("xsjje", BigDecimal.ZERO);
                            subEntry.set("sjsezzs", ybtse);
                        } else if (nsrxx.getString("type").equals("kjqysds")) {
                            subEntry.set("xsjje", BigDecimal.ZERO);
                            subEntry.set("sjse", ybtse);
                        } else {
                            subEntry.set(KEY_SJJE, BigDecimal.ZERO);
                            subEntry.set(KEY_QJJE, ybtse);
                        }
                    }
                    // Runs once per new detail, so a return can yield several records. Inside,
                    // fjsf and branch handling may add more, and a non-positive amount adds none.
                    packRecordData(payRecordList, nsrxx, subEntry);
                }
                // When every detail was recorded earlier, the return keeps its current amounts and
                // gets no prepay update.
                if (!recorded) {
                    continue;
                }
            } else {
                // 避免重复入账
                boolean exists = QueryServiceHelper.exists(PAY_RECORD_ENTITY, new QFilter[]{new QFilter("sbbid", "=", nsrxx.getString("id"))});
                if (exists) {
                    continue;
                }
                // The header bqybtse becomes the owed total even when packRecordData writes no
                // record because it is not positive.
                totalybtse = nsrxx.getBigDecimal("bqybtse");
                packRecordData(payRecordList, nsrxx, null);
            }
            nsrxx.set(KEY_SJJE, BigDecimal.ZERO);
            nsrxx.set(KEY_QJJE, totalybtse);
            // For these three VAT return types, finds prepay bills linked by sssbbid that still
            // have deductionperiod 0. Their period must run from DateUtils.getDayFirst of skssqq
            // moved back one month to DateUtils.getDayLast of skssqz. Each such bill is stamped
            // with the month of skssqq, which cancelDeclare later matches to release it.
            if ("zzsybnsr".equals(nsrxx.get("type")) ||
                    "zzsybnsr_ybhz".equals(nsrxx.get("type")) ||
                    "zzsybnsr_hz_zjg".equals(nsrxx.get("type"))) {
                String id = nsrxx.getString("id");
                QFilter q1 = new QFilter("sssbbid", "=", id);
                QFilter q2 = new QFilter("skssqq", ">=", DateUtils.getDayFirst(DateUtils.addMonth(nsrxx.getDate("skssqq"), -1)));
                QFilter q3 = new QFilter("skssqz", "<=", DateUtils.getDayLast(nsrxx.getDate("skssqz")));
                QFilter q4 = new QFilter("deductionperiod", "=", "0");
                DynamicObject[] load = BusinessDataServiceHelper.load("tcvat_prepay_declare_bill", "deductionperiod", new QFilter[]{q1, q2, q3, q4});
                // Bills are only collected here and saved after the loop, once all records are
                // built.
                Arrays.stream(load).forEach(e -> {
                    e.set("deductionperiod", DateUtils.getMonthOfDate(nsrxx.getDate("skssqq")));
                    prepayList.add(e);
                });
            }
        }

        // 保存前操作
        IPayRecordSaveSubPlugin saveSubPlugin = new DefaultPayRecordSaveSubPlugin();
        // Wraps the default plugin under the given extension name, and each callReplaceIfPresent
        // below goes through this proxy.
        PluginProxy<IPayRecordSaveSubPlugin> pluginProxy = PluginProxy.create(saveSubPlugin,
                IPayRecordSaveSubPlugin.class, "kd.taxc.bdtaxr.mservice.api.applypay.DeclarePayService", null);
        PayRecordSaveBeforeArgs beforeArgs = new PayRecordSaveBeforeArgs();
        // The before call carries only the operate key, because record ids exist only after the
        // save returns.
        beforeArgs.setOperateKey("declare");
        pluginProxy.callReplaceIfPresent(plugin -> {
            plugin.beforeSave(beforeArgs);
            return null;
        });

        // Every return in the input is saved, including those skipped above.
        SaveServiceHelper.save(nsrxxList.toArray(new DynamicObject[0]));
        // The returned array supplies the ids of the newly saved records for the after call.
        Object[] save = SaveServiceHelper.save(payRecordList.toArray(new DynamicObject[0]));
        SaveServiceHelper.save(prepayList.toArray(new DynamicObject[0]));
        // Writes back every detail row in the map, not only the newly recorded ones, when
        // needUpdateSubEntry is true.
        updateSubEntryList(subEntryMap);
        // 保存后操作

        PayRecordSaveAfterArgs afterArgs = new PayRecordSaveAfterArgs();
        List<Long> payRecordIds = Stream.of(save)
                .map(o -> (DynamicObject) o)
                .map(o -> o.getLong("id"))
                .collect(Collectors.toList());
        afterArgs.setOperateKey("declare");
        afterArgs.setPayRecordIds(payRecordIds);
        pluginProxy.callReplaceIfPresent(plugin -> {
            plugin.afterSave(afterArgs);
            return null;
        });
    }

    /**
     * Reverses declaration. It zeroes sjje and qjje on every return and, when needUpdateSubEntry
     * is true, on every detail row. It resets matching prepay bills to deductionperiod 0, saves,
     * and finally deletes every pay record whose sbbid is one of the returns. It makes no plugin
     * calls and sends no messages.
     */
    @Override
    public void cancelDeclare(List<DynamicObject> nsrxxList) {
        Map<Long, List<DynamicObject>> subEntryMap = getSubEntryMap(nsrxxList, "sbbid");
        List<DynamicObject> prepayList = new ArrayList<>();
        for (DynamicObject nsrxx : nsrxxList) {
            nsrxx.set(KEY_SJJE, BigDecimal.ZERO);
            nsrxx.set(KEY_QJJE, BigDecimal.ZERO);
            List<DynamicObject> subEntryList = subEntryMap.get(nsrxx.getLong("id"));
            // Detail rows are changed only when the subclass enables detail updates; the amounts
            // go to sjje and qjje whatever the type.
            if (EmptyCheckUtils.isNotEmpty(subEntryList) && needUpdateSubEntry()) {
                subEntryList.forEach(subEntry -> {
                    subEntry.set(KEY_SJJE, BigDecimal.ZERO);
                    subEntry.set(KEY_QJJE, BigDecimal.ZERO);
                });
            }
            if ("zzsybnsr".equals(nsrxx.get("type")) ||
                    "zzsybnsr_ybhz".equals(nsrxx.get("type")) ||
                    "zzsybnsr_hz_zjg".equals(nsrxx.get("type"))) {
                String id = nsrxx.getString("id");
                QFilter q1 = new QFilter("sssbbid", "=", id);
                // The window runs from the first day of skssqq's month moved back one month to the
                // last day of skssqz's month.
                QFilter q2 = new QFilter("skssqq", ">=", DateUtils.addMonth(DateUtils.getDayFirst(nsrxx.getDate("skssqq")), -1));
                QFilter q3 = new QFilter("skssqz", "<=", DateUtils.getDayLast(nsrxx.getDate("skssqz")));
                // Matches the month value that manualDeclare wrote, so only bills claimed by this
                // return's period are released.
                QFilter q4 = new QFilter("deductionperiod", "=", String.valueOf(DateUtils.getMonthOfDate(nsrxx.getDate("skssqq"))));
                DynamicObject[] load = BusinessDataServiceHelper.load("tcvat_prepay_declare_bill", "deductionperiod", new QFilter[]{q1, q2, q3, q4});
                Arrays.stream(load).forEach(e -> {
                    e.set("deductionperiod", "0");
                    prepayList.add(e);
                });
            }
        }
        SaveServiceHelper.save(nsrxxList.toArray(new DynamicObject[0]));
        SaveServiceHelper.save(prepayList.toArray(new DynamicObject[0]));
        updateSubEntryList(subEntryMap);

        // 删除入账记录
        List<String> sbbIds = nsrxxList.stream().map(d -> d.getString("id")).collect(Collectors.toList());
        DeleteServiceHelper.delete(PAY_RECORD_ENTITY, new QFilter[]{new QFilter("sbbid", "in", sbbIds)});
    }

    /**
     * Flattens every list in the map into one array and saves it in a single call. Nothing happens
     * for an empty map or when the subclass disables detail updates.
     */
    private void updateSubEntryList(Map<Long, List<DynamicObject>> subEntryMap) {
        if (EmptyCheckUtils.isNotEmpty(subEntryMap) && needUpdateSubEntry()) {
            List<DynamicObject> subEntryList = new ArrayList<>();
            subEntryMap.forEach((k, v) -> subEntryList.addAll(v));
            SaveServiceHelper.save(subEntryList.toArray(new DynamicObject[0]));
        }
    }

    /**
     * Marks every pay record of the given returns as paid. Records are loaded by sbbid, and
     * details are fetched keyed by id so that each record finds its detail through sbbentryid.
     * Each record's sjje becomes its yjje and syqjje becomes zero, while the return's sjje becomes
     * bqybtse and qjje becomes zero. The saves are followed by one PAY message per return and the
     * after-save plugin call.
     */
    @Override
    public void manualPay(List<DynamicObject> nsrxxList) {
        List<String> sbbIds = nsrxxList.stream().map(d -> d.getString("id")).collect(Collectors.toList());
        DynamicObject[] payRecords = BusinessDataServiceHelper.load(PAY_RECORD_ENTITY, MetadataUtil.getAllSubFieldString(PAY_RECORD_ENTITY), new QFilter[]{new QFilter("sbbid", "in", sbbIds)});
        Map<Long, List<DynamicObject>> subEntryMap = getSubEntryMap(nsrxxList, "id");
        // Collectors.toMap throws on a duplicate key, so each return must appear only once in the
        // input.
        Map<Long, DynamicObject> nsrxxMap = nsrxxList.stream().collect(Collectors.toMap(d -> d.getLong("id"), v -> v));
        for (DynamicObject payRecord : payRecords) {
            // Records were loaded by these returns' ids, so each sbbid finds its return in the
            // map.
            DynamicObject nsrxx = nsrxxMap.get(payRecord.getLong("sbbid"));
            // 入账日期
            Date paydate = nsrxx.getDate("paydate") != null ? nsrxx.getDate("paydate") : new Date();
            BigDecimal ybtse = nsrxx.getBigDecimal("bqybtse");
            // With a non-empty map, a record whose sbbentryid has no rows, such as a header record
            // with sbbentryid 0, is not updated, though its return still gets the paid amounts
            // below.
            if (EmptyCheckUtils.isNotEmpty(subEntryMap)) {
                // Other-fee records are looked up by their detail id, as for the other types.
                List<DynamicObject> subEntryList = subEntryMap.get(payRecord.getLong("sbbentryid"));
                if (EmptyCheckUtils.isNotEmpty(subEntryList)) {
                    // Only the first row under that id is used.
                    DynamicObject subEntry = subEntryList.get(0);
                    BigDecimal bqdybtse;
                    // Same amount rule as manualDeclare: ybse for qtsf_ types, the header bqybtse
                    // for dkdj and kjqysds, and bqdybtse otherwise.
                    if (nsrxx.getString("type").startsWith("qtsf_")) {
                        //其他税费取明细应补税额
                        bqdybtse = subEntry.getBigDecimal("ybse");
                    } else if (nsrxx.getString("type").equals("dkdj")) {//取主表税额
                        bqdybtse = ybtse;
                    } else if (nsrxx.getString("type").equals("kjqysds")) {//取主表税额
                        bqdybtse = ybtse;
                    } else {
                        bqdybtse = subEntry.getBigDecimal("bqdybtse");
                    }
                    // Status 1 with the full yjje paid and nothing left owing. updatePayRecord
                    // also copies each detail line's yjjemx into sjjemx.
                    updatePayRecord(payRecord, "1", payRecord.getBigDecimal("yjje"), BigDecimal.ZERO, nsrxx.get("payer"), paydate);
                    // Mirror of the declared state: the first field of each pair gets the amount
                    // and the second is zeroed.
                    if (needUpdateSubEntry()) {
                        if (nsrxx.getString("type").equals("dkdj")) {
                            subEntry.set("xsjje", bqdybtse);
                            subEntry.set("sjsezzs", BigDecimal.ZERO);
                        } else if (nsrxx.getString("type").equals("kjqysds")) {
                            subEntry.set("xsjje", bqdybtse);
                            subEntry.set("sjse", BigDecimal.ZERO);
                        } else {
                            subEntry.set(KEY_SJJE, bqdybtse);
                            subEntry.set(KEY_QJJE, BigDecimal.ZERO);
                        }
                    }
                }
            } else {
                updatePayRecord(payRecord, "1", payRecord.getBigDecimal("yjje"), BigDecimal.ZERO, nsrxx.get("payer"), paydate);
            }
            // Written once per record, so a return with several records receives the same value
            // each time.
            nsrxx.set(KEY_SJJE, ybtse);
            nsrxx.set(KEY_QJJE, BigDecimal.ZERO);
        }
        // 保存前操作
        IPayRecordSaveSubPlugin saveSubPlugin = new DefaultPayRecordSaveSubPlugin();
        PluginProxy<IPayRecordSaveSubPlugin> pluginProxy = PluginProxy.create(saveSubPlugin,
                IPayRecordSaveSubPlugin.class, "kd.taxc.bdtaxr.mservice.api.applypay.DeclarePayService", null);
        PayRecordSaveBeforeArgs beforeArgs = new PayRecordSaveBeforeArgs();
        beforeArgs.setOperateKey(PAY);
        List<Long> payRecordIds = Stream.of(payRecords)
                .map(o -> o.getLong("id"))
                .collect(Collectors.toList());
        // Unlike declare, the before call here already carries the ids of the loaded records.
        beforeArgs.setPayRecordIds(payRecordIds);
        pluginProxy.callReplaceIfPresent(plugin -> {
            plugin.beforeSave(beforeArgs);
            return null;
        });

        // Records are saved first, then returns, then detail rows.
        Object[] save = SaveServiceHelper.save(payRecords);
        SaveServiceHelper.save(nsrxxList.toArray(new DynamicObject[0]));
        updateSubEntryList(subEntryMap);
        // 发送入账消息
        for (DynamicObject nsrxx : nsrxxList) {
            // Sent after the saves so that getPayDate, which queries stored records, sees the
            // paydate just written.
            DeclareMQSender.sendMQ(nsrxx, getPayDate(nsrxx), DeclareMQType.PAY.name(), "pay");
        }
        // 保存后操作
        PayRecordSaveAfterArgs afterArgs = new PayRecordSaveAfterArgs();
        List<Long> savedPayRecordIds = Stream.of(save)
                .map(o -> (DynamicObject) o)
                .map(o -> o.getLong("id"))
                .collect(Collectors.toList());
        afterArgs.setOperateKey(PAY);
        afterArgs.setPayRecordIds(savedPayRecordIds);
        pluginProxy.callReplaceIfPresent(plugin -> {
            plugin.afterSave(afterArgs);
            return null;
        });
    }

    /**
     * Reverts paid records. Each record gets status 2, sjje zero, syqjje equal to yjje again, and
     * payer and paydate cleared. Each return gets sjje zero and qjje equal to bqybtse, and
     * matching detail rows get the declared-state amounts. Unlike manualPay, the record is reset
     * even when no detail row matches its sbbentryid.
     */
    @Override
    public void cancelPay(List<DynamicObject> nsrxxList) {
        List<String> sbbIds = nsrxxList.stream().map(d -> d.getString("id")).collect(Collectors.toList());
        DynamicObject[] payRecords = BusinessDataServiceHelper.load(PAY_RECORD_ENTITY, MetadataUtil.getAllSubFieldString(PAY_RECORD_ENTITY), new QFilter[]{new QFilter("sbbid", "in", sbbIds)});
        Map<Long, List<DynamicObject>> subEntryMap = getSubEntryMap(nsrxxList, "id");
        Map<Long, DynamicObject> nsrxxMap = nsrxxList.stream().collect(Collectors.toMap(d -> d.getLong("id"), v -> v));
        for (DynamicObject payRecord : payRecords) {
            DynamicObject nsrxx = nsrxxMap.get(payRecord.getLong("sbbid"));
            BigDecimal ybtse = nsrxx.getBigDecimal("bqybtse");
            // Reset happens before the detail lookup, so it applies to every loaded record.
            updatePayRecord(payRecord, "2", BigDecimal.ZERO, payRecord.getBigDecimal("yjje"), null, null);
            if (EmptyCheckUtils.isNotEmpty(subEntryMap)) {
                List<DynamicObject> subEntryList = subEntryMap.get(payRecord.getLong("sbbentryid"));
                if (EmptyCheckUtils.isNotEmpty(subEntryList)) {
                    DynamicObject subEntry = subEntryList.get(0);
                    BigDecimal bqdybtse;
                    // Only dkdj and kjqysds take the header amount here; every other type, qtsf_
                    // included, takes the detail's bqdybtse.
                    if (nsrxx.getString("type").equals("dkdj")) {//取主表税额
                        bqdybtse = ybtse;
                    } else if (nsrxx.getString("type").equals("kjqysds")) {//取主表税额
                        bqdybtse = ybtse;
                    } else {
                        bqdybtse = subEntry.getBigDecimal("bqdybtse");
                    }
                    // Same field pairs as declare: the first is zeroed and the second holds the
                    // amount again.
                    if (needUpdateSubEntry()) {
                        if (nsrxx.getString("type").equals("dkdj")) {
                            subEntry.set("xsjje", BigDecimal.ZERO);
                            subEntry.set("sjsezzs", bqdybtse);
                        } else if (nsrxx.getString("type").equals("kjqysds")) {
                            subEntry.set("xsjje", BigDecimal.ZERO);
                            subEntry.set("sjse", bqdybtse);
                        } else {
                            subEntry.set(KEY_SJJE, BigDecimal.ZERO);
                            subEntry.set(KEY_QJJE, bqdybtse);
                        }
                    }
                }
            }
            nsrxx.set(KEY_SJJE, BigDecimal.ZERO);
            nsrxx.set(KEY_QJJE, ybtse);
        }
        // 保存前操作
        IPayRecordSaveSubPlugin saveSubPlugin = new DefaultPayRecordSaveSubPlugin();
        PluginProxy<IPayRecordSaveSubPlugin> pluginProxy = PluginProxy.create(saveSubPlugin,
                IPayRecordSaveSubPlugin.class, "kd.taxc.bdtaxr.mservice.api.applypay.DeclarePayService", null);
        PayRecordSaveBeforeArgs beforeArgs = new PayRecordSaveBeforeArgs();
        beforeArgs.setOperateKey(CANCEL_PAY);
        List<Long> payRecordIds = Stream.of(payRecords)
                .map(o -> o.getLong("id"))
                .collect(Collectors.toList());
        // As in pay, the before call receives the ids of the loaded records.
        beforeArgs.setPayRecordIds(payRecordIds);
        pluginProxy.callReplaceIfPresent(plugin -> {
            plugin.beforeSave(beforeArgs);
            return null;
        });

        Object[] save = SaveServiceHelper.save(payRecords);
        SaveServiceHelper.save(nsrxxList.toArray(new DynamicObject[0]));
        updateSubEntryList(subEntryMap);
        // 发送取消入账消息
        for (DynamicObject nsrxx : nsrxxList) {
            // getPayDate reads a record of the return after it was saved with paydate cleared, so
            // the date passed is null.
            DeclareMQSender.sendMQ(nsrxx, getPayDate(nsrxx), DeclareMQType.PAY.name(), "cancelpay");
        }
        // 保存后操作
        PayRecordSaveAfterArgs afterArgs = new PayRecordSaveAfterArgs();
        // Ids come from the save result rather than the loaded array.
        List<Long> savedPayRecordIds = Stream.of(save)
                .map(o -> (DynamicObject) o)
                .map(o -> o.getLong("id"))
                .collect(Collectors.toList());
        afterArgs.setOperateKey(CANCEL_PAY);
        afterArgs.setPayRecordIds(savedPayRecordIds);
        pluginProxy.callReplaceIfPresent(plugin -> {
            plugin.afterSave(afterArgs);
            return null;
        });
    }

    /**
     * 计征入账表数据封装
     */
    public void packRecordData(List<DynamicObject> payRecordList, DynamicObject nsrxx, DynamicObject subEntry) {
        // With no detail row, one record is built from the header bqybtse and the subclass tax
        // type. Otherwise the amount follows the same type rules as manualDeclare, and the tax
        // type picks one of three paths: fjsf splits into one record per surtax, zzsybnsr_ybhz
        // with zzs also adds branch records, and anything else builds one record.
        if (subEntry == null) {
            packRecordData(payRecordList, nsrxx, null, getTaxType(nsrxx, subEntry), nsrxx.getBigDecimal("bqybtse"), nsrxx.getString("taxlimit"));
            return;
        }
        BigDecimal bqybtse;
        if (nsrxx.getString("type").startsWith("qtsf_")) {//其他税费取明细应补税额
            bqybtse = subEntry.getBigDecimal("ybse");
        } else if (nsrxx.getString("type").equals("dkdj")) {//取主表税额
            bqybtse = nsrxx.getBigDecimal("bqybtse");
        } else if (nsrxx.getString("type").equals("kjqysds")) {//取主表税额
            bqybtse = nsrxx.getBigDecimal("bqybtse");
        } else {
            bqybtse = subEntry.getBigDecimal("bqdybtse");
        }
        String taxlimit = nsrxx.getString("taxlimit");
        Date skssqq = nsrxx.getDate("skssqq");
        Date skssqz = nsrxx.getDate("skssqz");
        String taxType = getTaxType(nsrxx, subEntry);
        //附加税费按税种拆分入账
        if (CalendarTaxType.FJSF.getType().equals(taxType)) {
            // One record per tax type in TaxTypeUtils.FJSF_SPLIT, each amount read by
            // DeclarePayHelper.queryFjsfSubAmt for the return id, tax type and return type. The
            // bqybtse chosen above is not used on this path.
            for (String taxtype : TaxTypeUtils.FJSF_SPLIT) {
                long entryid = subEntry.getLong("id");
                // 按明细和税种判断是否已入账
                boolean exists = QueryServiceHelper.exists(PAY_RECORD_ENTITY, new QFilter[]{
                        new QFilter("sbbentryid", "=", entryid),
                        new QFilter("taxtype", "=", taxtype)
                });
                // A surtax already recorded for this detail is skipped, so a rerun fills in only
                // the missing ones.
                if (exists) {
                    continue;
                }
                packRecordData(payRecordList, nsrxx, subEntry, taxtype, DeclarePayHelper.queryFjsfSubAmt(nsrxx.getString("id"), taxtype, nsrxx.getString("type")), taxlimit);
            }
        } else if ("zzsybnsr_ybhz".equals(nsrxx.getString("type"))
                && CalendarTaxType.ZZS.getType().equals(taxType)) {
            //查询分配表税额
            String sbbid = nsrxx.getString("id");
            // Reads the allocation row with ewblxh 1. When it is present, the sum of its four
            // amounts replaces the detail amount, for example 100 + 20 + 30 + 0 gives 150; when it
            // is absent, the detail amount stays.
            DynamicObject dynamicObject = QueryServiceHelper.queryOne("tcvat_ybqyhzsb_fpb", "lwfpse,jzjtfpse,ysfwfpse,ysfwjzjtfpse", new QFilter[]{
                    new QFilter("ewblxh", "=", "1"),
                    new QFilter("sbbid", "=", sbbid)});
            if (dynamicObject != null) {
                bqybtse = dynamicObject.getBigDecimal("lwfpse").add(dynamicObject.getBigDecimal("jzjtfpse"))
                        .add(dynamicObject.getBigDecimal("ysfwfpse")).add(dynamicObject.getBigDecimal("ysfwjzjtfpse"));
            }
            // The head organisation's record comes first, then one zzs record and the surtax
            // records for each branch.
            packRecordData(payRecordList, nsrxx, subEntry, taxType, bqybtse, taxlimit);
            //查询分支机构纳税人
            DynamicObjectCollection fzjgCollections = QueryServiceHelper.query("tcvat_ybqyhzsb_fzjg",
                    MetadataUtil.getAllFieldString("tcvat_ybqyhzsb_fzjg"), new QFilter[]{
                            new QFilter("sbbid", "=", sbbid)});
            if (!fzjgCollections.isEmpty()) {
                for (DynamicObject fzjgCollection : fzjgCollections) {
                    String nsrsbh = fzjgCollection.getString("nsrsbh");
                    // A branch row with a blank nsrsbh, or one whose code matches no tax main
                    // data, produces no records.
                    if (StringUtils.isBlank(nsrsbh)) {
                        continue;
                    }
                    // 分支机构纳税人-增值税
                    BigDecimal zzs = fzjgCollection.getBigDecimal("fpse").add(fzjgCollection.getBigDecimal("jzjtfpse"))
                            .add(fzjgCollection.getBigDecimal("ysfwfpse")).add(fzjgCollection.getBigDecimal("ysfwjzjtfpse"));
                    DynamicObject taxMain = (DynamicObject) TaxcMainDataServiceHelper.queryTaxcMainByUnifiedsocialCode(nsrsbh).getData();
                    if (taxMain != null) {
                        //组装分支机构纳税人
                        DynamicObject fzjg = new DynamicObject(nsrxx.getDynamicObjectType());
                        fzjg.set("nsrsbh", nsrsbh);
                        fzjg.set("id", nsrxx.get("id"));
                        fzjg.set("billno", nsrxx.get("billno"));
                        fzjg.set("skssqq", nsrxx.get("skssqq"));
                        fzjg.set("skssqz", nsrxx.get("skssqz"));
                        fzjg.set("type", nsrxx.get("type"));
                        fzjg.set("declaredate", nsrxx.get("declaredate"));
                        fzjg.set("org", taxMain.get("taxorg.id"));
                        fzjg.set("taxauthority", taxMain.get("taxoffice.id"));

                        // Branch records pass zzs explicitly together with the sum of the branch's
                        // four allocated amounts.
                        packRecordData(payRecordList, fzjg, subEntry, "zzs", zzs, taxlimit);
                        // 循环组装附加税种
                        for (String taxtype : TaxTypeUtils.FJSF_SPLIT) {
                            // 查询日期范围内的地方附加政策参数
                            String param = getPolicyParams(taxtype.toUpperCase(), DateUtils.format(skssqq), DateUtils.format(skssqz), taxMain.getString("taxorg.id"));
                            // The parameter is applied as a percentage rounded half up to 2
                            // places, so 1000 at a parameter of 7 gives 70.00. The fallback "0"
                            // gives zero, which the overload drops, and a non-numeric value makes
                            // the BigDecimal constructor throw NumberFormatException.
                            BigDecimal ybtse = zzs.multiply(new BigDecimal(param)).divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP);
                            packRecordData(payRecordList, fzjg, subEntry, taxtype, ybtse, taxlimit);
                        }
                    }
                }
            }
        }else {
            // Plain path: one record with the tax type from the subclass and the amount chosen
            // above.
            packRecordData(payRecordList, nsrxx, subEntry, taxType, bqybtse, taxlimit);
        }
    }

    /**
     * 生成单条入账记录
     */
    protected void packRecordData(List<DynamicObject> payRecordList, DynamicObject sbb, DynamicObject subEntry, String taxtype, BigDecimal ybtse, String taxlimit) {
        // Builds one unsaved pay record with status 2, sjje zero and syqjje equal to ybtse, adds
        // its detail lines and appends it to payRecordList. sbb may be a loaded return or the
        // branch copy built above.
        Date skssqq = null;
        Date skssqz = null;

        // Zero or negative amounts create nothing and leave payRecordList unchanged.
        if (ybtse.compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }
        Object org = sbb.get("org");
        long orgId;
        // As in manualDeclare, org is accepted either as a bare id or as a loaded object.
        if (org instanceof Long) {
            orgId = (long) org;
        } else {
            orgId = ((DynamicObject) org).getLong("id");
        }
        // 申报表id
        Object sbbid = sbb.get("id");
        // 申报明细id
        Long sbbEntryId = subEntry == null ? 0L : subEntry.getLong("id");

        // 创建入账记录
        DynamicObject payRecord = BusinessDataServiceHelper.newDynamicObject(PAY_RECORD_ENTITY);

        // 入账明细
        DynamicObjectCollection entryentity = payRecord.getDynamicObjectCollection("entryentity");
        // 按编码规则生成单据编码
        String number = CodeRuleServiceHelper.getNumber(PAY_RECORD_ENTITY, payRecord, String.valueOf(orgId));
        String nsrtype = sbb.getString("type");
        // 单据编码
        payRecord.set("billno", number);
        // 应缴金额
        payRecord.set("yjje", ybtse);
        // 比例
        payRecord.set("jkbl", BigDecimal.ONE);
        payRecord.set("paystatus", "2");
        // zzsyjskb returns show serialno as the return number; all other types show billno.
        if ("zzsyjskb".equals(nsrtype)) {
            payRecord.set("sbbno", sbb.getString("serialno"));
        } else {
            payRecord.set("sbbno", sbb.getString("billno"));
        }

        // 税种
        payRecord.set("taxtype", taxtype);
        // 实缴金额
        payRecord.set("sjje", BigDecimal.ZERO);
        // 剩余欠缴金额
        payRecord.set("syqjje", ybtse);
        //关联申报表id
        payRecord.set("sbbid", sbbid);
        //关联申报表明细id
        payRecord.set("sbbentryid", sbbEntryId);
        // 纳税组织
        payRecord.set("org", sbb.get("org"));

        //税款所属期：部分税种取申报明细，其余取申报主表
        if (TCRET_TAXTYPE.contains(taxtype) && sbbEntryId != 0) {
            skssqq = subEntry.getDate("skssqq");
            skssqz = subEntry.getDate("skssqz");
            payRecord.set("skssqq", skssqq);
            payRecord.set("skssqz", skssqz);
        } else if (TaxcTemplateTypeConstant.TOTF_TAXTYPE.contains(taxtype) && sbbEntryId != 0) {
            //取明细中的起止日期
            skssqq = subEntry.getDate("startdate");
            skssqz = subEntry.getDate("enddate");
            payRecord.set("skssqq", skssqq);
            payRecord.set("skssqz", skssqz);
        } else {
            skssqq = sbb.getDate("skssqq");
            skssqz = sbb.getDate("skssqz");
            // 税款所属期起
            payRecord.set("skssqq", skssqq);
            // 税款所属期至
            payRecord.set("skssqz", skssqz);
        }
        // 核算组织：所属期确定后取，只取覆盖该所属期的入账关系
        payRecord.set("accountorg", doSetAccountOrg(orgId, skssqq, skssqz));

        // sssq joins the two stored dates, formatted with the Chinese year-month-day pattern, with
        // a hyphen between them.
        String skssqqStr = DateUtils.format(payRecord.getDate("skssqq"), DateUtils.YYYYMMDD_CHINESE);
        String skssqzStr = DateUtils.format(payRecord.getDate("skssqz"), DateUtils.YYYYMMDD_CHINESE);
        // 税款所属期
        payRecord.set("sssq", skssqqStr.concat("-").concat(skssqzStr));
        // 纳税人类型
        payRecord.set("nsrtype", nsrtype);
        payRecord.set("billstatus", "C");

        // 入账截止日期
        if (null != sbb && TCNFEP_ITEM.contains(taxtype)) {
            payRecord.set("deadline", DateUtils.addDay(skssqz, 7));
        } else if (null != sbb) {
            Date declaredate = sbb.getDate("declaredate");
            // taxauthority may likewise be a loaded object or a bare id.
            Long taxauthorityId = sbb.get("taxauthority") instanceof DynamicObject ? sbb.getDynamicObject("taxauthority").getLong("id") : sbb.getLong("taxauthority");
            Date deadline = PayDateUtils.getPayDate(declaredate, taxauthorityId, nsrtype, skssqz);
            payRecord.set("deadline", deadline);
        }
        // Detail lines start with nothing paid and the full ybtse remaining.
        updateFormEntity(entryentity, nsrtype, taxtype, ybtse, BigDecimal.ZERO, ybtse, String.valueOf(sbbid), skssqq, skssqz);
        Object taxauthority = sbb.get("taxauthority");
        // 预缴申报取预缴项目的税务机关
        if ("zzsyjskb".equals(sbb.getString("type"))) {
            // Looks up the prepay bill whose id is the return id and takes its project's tax
            // office; if no bill is found, the return's own taxauthority stays.
            DynamicObject dyo = QueryServiceHelper.queryOne("tcvat_prepay_declare_bill", "prepayproject.taxoffice as taxoffice", new QFilter[]{
                    new QFilter("id", "=", sbbid)
            });
            if (dyo != null) {
                taxauthority = dyo.get("taxoffice");
            }
        }
        payRecord.set("taxauthority", taxauthority);
        payRecordList.add(payRecord);
    }

    /**
     * 更新入账状态及金额
     */
    private void updatePayRecord(DynamicObject payRecord, String payStatus, BigDecimal sjje, BigDecimal syqjje, Object payer, Date paydate) {
        // 入账标志
        payRecord.set("paystatus", payStatus);
        // 实缴金额
        payRecord.set("sjje", sjje);
        // 剩余欠缴金额
        payRecord.set("syqjje", syqjje);
        // 入账人
        payRecord.set("payer", payer);
        // 入账日期
        payRecord.set("paydate", paydate);
        // 征期入账日期
        payRecord.set("entrydate", paydate);


        // Detail lines follow the header. Status 1 moves each yjjemx into sjjemx and zeroes
        // syqjjemx, and any other status moves it back into syqjjemx and zeroes sjjemx. entrydate
        // is set to the same value as paydate, so cancelPay's null clears both.
        DynamicObjectCollection entryentity = payRecord.getDynamicObjectCollection("entryentity");
        if (!CollectionUtils.isEmpty(entryentity)) {
            for (DynamicObject dynamicObject : entryentity) {

                if ("1".equals(payStatus)) {
                    BigDecimal yjjemx = dynamicObject.getBigDecimal("yjjemx");
                    dynamicObject.set("sjjemx", yjjemx);
                    dynamicObject.set("syqjjemx", BigDecimal.ZERO);
                } else {
                    BigDecimal yjjemx = dynamicObject.getBigDecimal("yjjemx");
                    dynamicObject.set("syqjjemx", yjjemx);
                    dynamicObject.set("sjjemx", BigDecimal.ZERO);

                }
            }
        }


    }

    /**
     * 若存在值，取第一条做为默认数据，不存在则返回默认值0
     *
     * @param taxOrg
     * @param startDate 税款所属开始时间
     * @param endDate   税款所属结束时间
     */
    private Long doSetAccountOrg(Long taxOrg, Date startDate, Date endDate) {
        // setDefaultAccountOrg falls back to a single 0, so get(0) always has an element, and 0
        // means no relation covers the period. Otherwise the first relation in the helper's order
        // is taken.
        List<Long> orgRelation = setDefaultAccountOrg(taxOrg, startDate, endDate);
        Long defaultAccountOrg = orgRelation.get(0);
        return defaultAccountOrg;
    }

    /**
     * 获取纳税组织所能管理的核算组织范围
     *
     * @param taxOrg    纳税组织
     * @param startDate 税款所属开始时间
     * @param endDate   税款所属结束时间
     */
    private List<Long> setDefaultAccountOrg(Long taxOrg, Date startDate, Date endDate) {
        // Asks for relations of this single tax org over the period. distinct keeps first
        // occurrences in order, so [5, 3, 5] becomes [5, 3]; an empty or null result becomes [0].
        List<Long> orgRelation = TaxOrgTakeRelationServiceHelper.getOrgTakeRelation(Collections.singletonList(taxOrg), startDate, endDate);
        // 去重后返回，不存在则返回默认值0
        orgRelation = !CollectionUtils.isEmpty(orgRelation) ? orgRelation.stream().distinct().collect(Collectors.toList()) : Lists.newArrayList(0L);
        return orgRelation;
    }

    /**
     * 明细数据封装
     */
    private void updateFormEntity(DynamicObjectCollection entryentity, String nsrtype, String taxtype, Object yjje, Object sjje, Object syqjje, String sbbid, Date startDate, Date endDate) {
        //生成明细行
        if (singleItem.contains(nsrtype)) {
            // 单条明细，税目取税种
            DynamicObject dynamicObject = entryentity.addNew();
            // singleItem types get one line that mirrors the header amounts, with taxitem set to
            // the tax type.
            dynamicObject.set("taxitem", taxtype);
            dynamicObject.set("yjjemx", yjje);
            dynamicObject.set("sjjemx", sjje);
            dynamicObject.set("syqjjemx", syqjje);
            dynamicObject.set("delaypay", BigDecimal.ZERO);
        } else if ("szys_a".equals(nsrtype)) {
            // 水资源税：税目取纳税人类型
            DynamicObject dynamicObject = entryentity.addNew();
            // szys_a gets one line whose taxitem is the return type itself instead of the tax
            // type.
            dynamicObject.set("taxitem", nsrtype);
            dynamicObject.set("yjjemx", yjje);
            dynamicObject.set("sjjemx", sjje);
            dynamicObject.set("syqjjemx", syqjje);
            dynamicObject.set("delaypay", BigDecimal.ZERO);
        } else if ("ccxws".equals(nsrtype)) {
            // 财产行为税：按税目生成多条明细
            String taxname = null;
            // ccxws gets one line per row of tcret_ccxws_zb_hb with this return id, the exact
            // start and end dates and the matching tax name. Each line uses its own sm and ybse,
            // so the lines' yjjemx values are not checked against the record's yjje.
            QFilter sbbidFilter = new QFilter("sbbid", "=", sbbid);
            QFilter skssqqFilter = new QFilter("startdate", "=", startDate);
            QFilter skssqzFilter = new QFilter("enddate", "=", endDate);
            // These four tax types are mapped to the keys DeclareTaxType.nssbMatchBaseName
            // recognises; the localized name it yields is what the taxtype column is compared
            // with.
            if ("zys".equals(taxtype)) {
                taxtype = "tcrt";
            }
            if ("ccs".equals(taxtype)) {
                taxtype = "tcvvt";
            }
            if ("hbs".equals(taxtype)) {
                taxtype = "tcept";
            }
            if ("szys".equals(taxtype)) {
                taxtype = "tcwat";
            }
            MultiLangEnumBridge multiLangEnumBridge = DeclareTaxType.nssbMatchBaseName(taxtype);
            // With no match, taxname stays null, and that null is what the taxtype filter compares
            // against.
            if (null != multiLangEnumBridge) {
                taxname = multiLangEnumBridge.loadKDString();
            }
            QFilter taxtypeFilter = new QFilter("taxtype", "=", taxname);
            DynamicObject[] sbb = BusinessDataServiceHelper.load("tcret_ccxws_zb_hb", MetadataUtil.getAllFieldString("tcret_ccxws_zb_hb"), new QFilter[]{sbbidFilter, taxtypeFilter, skssqqFilter, skssqzFilter});
            // When no rows match, the record is saved without detail lines.
            for (int i = 0; i < sbb.length; i++) {
                //存入明细表
                DynamicObject dynamicObject = entryentity.addNew();
                // 税目
                dynamicObject.set("taxitem", sbb[i].getString("sm"));
                BigDecimal yjjemx = sbb[i].getBigDecimal("ybse");
                // 应缴金额
                dynamicObject.set("yjjemx", yjjemx);
                // 实缴金额
                dynamicObject.set("sjjemx", BigDecimal.ZERO);
                // 剩余欠缴金额
                dynamicObject.set("syqjjemx", yjjemx);
                dynamicObject.set("delaypay", BigDecimal.ZERO);
            }
        } else if (TCNFEP_ITEM.contains(nsrtype)) {
            //生成一条和合计行一致的数据
            DynamicObject dynamicObject = entryentity.addNew();
            // TCNFEP_ITEM return types get one line equal to the header totals.
            dynamicObject.set("taxitem", taxtype);
            dynamicObject.set("yjjemx", yjje);
            dynamicObject.set("sjjemx", sjje);
            dynamicObject.set("syqjjemx", syqjje);
            dynamicObject.set("delaypay", BigDecimal.ZERO);
        }
    }

    /**
     * 获取政策参数
     */
    private String getPolicyParams(String param, String startdate, String enddate, String orgId) {
        // Takes the first value that AssistService returns for the parameter code, org and date
        // range, and returns "0" when the list is empty.
        List<String> paramList = AssistService.queryAssistParams(param, orgId, startdate, enddate);
        if (paramList.size() > 0) {
            return paramList.get(0);
        }
        return "0";
    }

    /**
     * 查询申报表对应入账记录的入账日期
     */
    private static Date getPayDate(DynamicObject modifyob) {
        // Reads paydate from one pay record of the return, without choosing among several; with no
        // record the result is null.
        DynamicObject obj = QueryServiceHelper.queryOne("bdtaxr_pay_record", "paydate", new QFilter[]{new QFilter("sbbid", "=", modifyob.getString("id"))});
        return (null == obj) ? null : obj.getDate("paydate");
    }

}
