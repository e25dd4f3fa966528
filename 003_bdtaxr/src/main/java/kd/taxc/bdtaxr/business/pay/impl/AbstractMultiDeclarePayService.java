/*
 * Turns filed tax return headers into payment records and moves those records through declare,
 * cancel-declare, pay and cancel-pay. manualDeclare builds one pending record for each qualifying
 * sub-entry, or for each header that has no sub-entries, through the two packRecordData overloads,
 * which fill in amounts, period, account org and detail rows. manualPay and cancelPay load the
 * records by header id and switch their status and amounts through updatePayRecord, while
 * cancelDeclare deletes them. Subclasses supply the sub-entries, the tax type and whether
 * sub-entry amounts are written back. Every flow except cancelDeclare saves its data between
 * before-save and after-save plugin hooks.
 */
package kd.taxc.bdtaxr.business.pay.impl;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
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
import kd.bos.entity.plugin.support.util.CollectionUtils;
import kd.bos.extplugin.PluginProxy;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.pay.IDeclarePayService;
import kd.taxc.bdtaxr.business.subplugin.IPayRecordSaveSubPlugin;
import kd.taxc.bdtaxr.business.subplugin.args.PayRecordSaveAfterArgs;
import kd.taxc.bdtaxr.business.subplugin.args.PayRecordSaveBeforeArgs;
import kd.taxc.bdtaxr.business.subplugin.impl.DefaultPayRecordSaveSubPlugin;
import kd.taxc.bdtaxr.common.assist.AssistService;
import kd.taxc.bdtaxr.common.enums.CalendarTaxType;
import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;
import kd.taxc.bdtaxr.common.mq.DeclareTaxType;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.TaxTypeUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.BigDecimalUtil;

/**
 * @description 待申报确认申报及缴款记录生成、取消申报、缴款、取消缴款
 */
public abstract class AbstractMultiDeclarePayService implements IDeclarePayService {
    /**
     * Entity name used for every load, exists check, delete and new record in this class; all
     * flows link a record to its header through sbbid and to its sub-entry through sbbentryid.
     */
    public static final String PAY_RECORD_ENTITY = "bdtaxr_pay_record";
    /**
     * Operation keys handed to the save plugin hooks so a plugin can tell which flow is saving.
     */
    public static final String DECLARE = "declare";
    public static final String CANCEL_DECLARE = "cancelDeclare";
    public static final String PAY = "pay";
    public static final String CANCEL_PAY = "cancelPay";

    /**
     * Sub-entry field names for the paid and still-owed amounts; the flows keep them
     * complementary, moving the due amount from qjje to sjje on pay and back again on cancel pay.
     */
    public static final String KEY_SJJE = "sjje";
    public static final String KEY_QJJE = "qjje";
    //按分录取税款所属期的税种
    public static final List<String> TCRET_TAXTYPE = Arrays.asList(CalendarTaxType.YHS.getType(),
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
    //单分录模型
    private static List<String> singleItem = Arrays.asList("zzsybnsr", "zzsxgmnsr", "zzsybnsr_ybhz", "zzsybnsr_hz_zjg", "zzsybnsr_yz_zjg",
            "zzsybnsr_yz_fzjg", "fjsf", "qysdsjb", "qysdsnb", "qysdsnb_fzjg", "qysds_hdzs_jb", "qysds_hdzs_nb", "yhs", "fcs", "cztdsys",
            "fcscztdsys", "fcsprice", "fcshire", "tvpt",
            "tcvvt", "tcept", "yys", "tcrt", "zzsyjskb", "qtsf_tysbb", "qtsf_fsstysbb", "whsyjsf", "totf_cjrjybzj");
    //代扣类单分录模型
    private static final List<String> TCNFEP_ITEM = Arrays.asList("dkdj", "kjqysds");

    /**
     * Returns sub-entries grouped by a Long key. manualDeclare and cancelDeclare pass sbbid and
     * look groups up by header id, while manualPay and cancelPay pass id and look groups up by a
     * record's sbbentryid, or by sbbid for qtsf_ templates in manualPay; a missing or empty group
     * makes the caller fall back or skip.
     */
    public abstract Map<Long, List<DynamicObject>> getSubEntryMap(List<DynamicObject> nsrxxList, String idKey);

    /**
     * When true, the flows write sjje/qjje (or xsjje with sjsezzs/sjse) onto sub-entries and
     * updateSubEntryList saves them; when false, sub-entries are neither changed nor saved.
     */
    public abstract boolean needUpdateSubEntry();

    /**
     * Gives the tax type stored on each pay record and detail row; packRecordData calls it with a
     * null sub-entry for headers that have no sub-entries.
     */
    public abstract String getTaxType(DynamicObject nsrxx, DynamicObject subEntry);

    /**
     * Creates pending pay records without duplicating existing ones: a sub-entry that already has
     * a record keyed by its id is skipped, and a header with no sub-entries is skipped if any
     * record points at it. When needUpdateSubEntry is true, each new sub-entry also gets its due
     * amount as owed, with nothing paid.
     */
    @Override
    public void manualDeclare(List<DynamicObject> nsrxxList) {
        Map<Long, List<DynamicObject>> subEntryMap = getSubEntryMap(nsrxxList, "sbbid");
        List<DynamicObject> payRecordList = new ArrayList<>();
        DynamicObject templatetype;
        for (DynamicObject nsrxx : nsrxxList) {
            List<DynamicObject> subEntryList = subEntryMap.get(nsrxx.getLong("id"));
            BigDecimal totalybtse = BigDecimal.ZERO;
            if (EmptyCheckUtils.isNotEmpty(subEntryList)) {
                for (DynamicObject subEntry : subEntryList) {
                    boolean exists = QueryServiceHelper.exists(PAY_RECORD_ENTITY, new QFilter[]{new QFilter("sbbentryid", "=", subEntry.getLong("id"))});
                    if (exists) {
                        continue;
                    }
                    // The template number decides which field holds the amount due: ybse for qtsf_
                    // templates, the header's bqybtse for dkdj and kjqysds, and bqdybtse
                    // otherwise. For example, under dkdj every sub-entry takes the same header
                    // bqybtse.
                    templatetype = (DynamicObject) nsrxx.get("templatetype");
                    String type = templatetype.getString("number");
                    BigDecimal ybtse;
                    if (type.startsWith("qtsf_")) {
                        ybtse = subEntry.getBigDecimal("ybse");
                    } else if (type.equals("dkdj")) {
                        ybtse = nsrxx.getBigDecimal("bqybtse");
                    } else if (type.equals("kjqysds")) {
                        ybtse = nsrxx.getBigDecimal("bqybtse");
                    } else {
                        ybtse = subEntry.getBigDecimal("bqdybtse");
                    }
                    totalybtse = BigDecimalUtil.addObject(totalybtse, ybtse);
                    if (needUpdateSubEntry()) {
                        subEntry.set(KEY_SJJE, BigDecimal.ZERO);
                        subEntry.set(KEY_QJJE, ybtse);
                    }
                    // packRecordData may add nothing, because amounts of zero or below produce no
                    // record, yet the sub-entry amounts above have already been set.
                    packRecordData(payRecordList, nsrxx, subEntry);
                }
            } else {
                boolean exists = QueryServiceHelper.exists(PAY_RECORD_ENTITY, new QFilter[]{new QFilter("sbbid", "=", nsrxx.getString("id"))});
                if (exists) {
                    continue;
                }
                totalybtse = nsrxx.getBigDecimal("bqybtse");
                // A header without sub-entries gets at most one record, stored with sbbentryid 0.
                packRecordData(payRecordList, nsrxx, null);
            }
        }
        //插件
        IPayRecordSaveSubPlugin saveSubPlugin = new DefaultPayRecordSaveSubPlugin();
        PluginProxy<IPayRecordSaveSubPlugin> pluginProxy = PluginProxy.create(saveSubPlugin, IPayRecordSaveSubPlugin.class, "kd.taxc.bdtaxr.mservice.api.applypay.DeclarePayService", null);
        // The before-save args carry only the operation key here, because the new records have no
        // ids until they are saved.
        PayRecordSaveBeforeArgs beforeArgs = new PayRecordSaveBeforeArgs();
        beforeArgs.setOperateKey(DECLARE);
        pluginProxy.callReplaceIfPresent(plugin -> {
            plugin.beforeSave(beforeArgs);
            return null;
        });

        // Headers are saved first, then the new pay records, then the sub-entries; the after-save
        // hook receives the ids returned by saving the records, so it sees only records created by
        // this call.
        SaveServiceHelper.save(nsrxxList.toArray(new DynamicObject[]{}));
        Object[] save = SaveServiceHelper.save(payRecordList.toArray(new DynamicObject[]{}));
        updateSubEntryList(subEntryMap);
        PayRecordSaveAfterArgs afterArgs = new PayRecordSaveAfterArgs();
        List<Long> payRecordIds = Stream.of(save).map(o -> (DynamicObject) o).map(o -> o.getLong("id")).collect(Collectors.toList());
        afterArgs.setOperateKey(DECLARE);
        afterArgs.setPayRecordIds(payRecordIds);
        pluginProxy.callReplaceIfPresent(plugin -> {
            plugin.afterSave(afterArgs);
            return null;
        });

    }

    /**
     * Resets the paid and owed amounts on every sub-entry of the given headers, saves the headers
     * and sub-entries, then deletes every pay record whose sbbid is among the headers, whatever
     * its pay status. No plugin hooks run in this flow.
     */
    @Override
    public void cancelDeclare(List<DynamicObject> nsrxxList) {
        Map<Long, List<DynamicObject>> subEntryMap = getSubEntryMap(nsrxxList, "sbbid");
        for (DynamicObject nsrxx : nsrxxList) {
            List<DynamicObject> subEntryList = subEntryMap.get(nsrxx.getLong("id"));
            // Headers without sub-entries have nothing to reset, but their records are still
            // deleted below.
            if (!EmptyCheckUtils.isNotEmpty(subEntryList)) {
                continue;
            }
            if (needUpdateSubEntry()) {
                subEntryList.forEach(subEntry -> {
                    subEntry.set(KEY_SJJE, BigDecimal.ZERO);
                    subEntry.set(KEY_QJJE, BigDecimal.ZERO);
                });
            }
        }
        SaveServiceHelper.save(nsrxxList.toArray(new DynamicObject[]{}));
        updateSubEntryList(subEntryMap);
        List<String> sbbIds = nsrxxList.stream().map(d -> d.getString("id")).collect(Collectors.toList());
        // sbbid is matched against the headers' ids read as strings.
        DeleteServiceHelper.delete(PAY_RECORD_ENTITY, new QFilter[]{new QFilter("sbbid", "in", sbbIds)});
    }

    /**
     * Flattens all sub-entry groups into one batch save. It does nothing when the map is empty or
     * needUpdateSubEntry is false, so callers can invoke it unconditionally.
     */
    private void updateSubEntryList(Map<Long, List<DynamicObject>> subEntryMap) {
        if (EmptyCheckUtils.isNotEmpty(subEntryMap) && needUpdateSubEntry()) {
            List<DynamicObject> subEntryList = new ArrayList<>();
            subEntryMap.forEach((k, v) -> {
                subEntryList.addAll(v);
            });
            SaveServiceHelper.save(subEntryList.toArray(new DynamicObject[]{}));
        }
    }

    /**
     * Marks every pay record of the given headers as paid (status 1), with paid set to the
     * record's yjje and remaining set to zero. The payer comes from the header, and the pay date
     * comes from its paydate or the current time.
     */
    @Override
    public void manualPay(List<DynamicObject> nsrxxList) {
        List<String> sbbIds = nsrxxList.stream().map(d -> d.getString("id")).collect(Collectors.toList());
        DynamicObject[] payRecords = BusinessDataServiceHelper.load(PAY_RECORD_ENTITY,
                MetadataUtil.getAllSubFieldString(PAY_RECORD_ENTITY),
                new QFilter[]{new QFilter("sbbid", "in", sbbIds)});
        Map<Long, List<DynamicObject>> subEntryMap = getSubEntryMap(nsrxxList, "id");
        // Collectors.toMap throws IllegalStateException if two headers share an id; each loaded
        // record is matched back to its header through sbbid.
        Map<Long, DynamicObject> nsrxxMap = nsrxxList.stream().collect(Collectors.toMap(d -> d.getLong("id"), v -> v));
        DynamicObject templatetype;
        for (DynamicObject payRecord : payRecords) {
            DynamicObject nsrxx = nsrxxMap.get(payRecord.getLong("sbbid"));
            // A header without paydate gets the current time as both paydate and entrydate on its
            // record.
            Date paydate = nsrxx.getDate("paydate") != null ? nsrxx.getDate("paydate") : new Date();
            BigDecimal ybtse = nsrxx.getBigDecimal("bqybtse");

            // When the sub-entry map is empty, records are simply marked paid. When it has entries
            // but none for this record, the record is skipped and saved unchanged as unpaid.
            if (EmptyCheckUtils.isNotEmpty(subEntryMap)) {
                templatetype = (DynamicObject) nsrxx.get("templatetype");
                String type = templatetype.getString("number");
                List<DynamicObject> subEntryList;
                // qtsf_ records are matched to sub-entries by header id and all others by their
                // own sbbentryid; only the first sub-entry in the group is updated.
                if (type.startsWith("qtsf_")) {
                    subEntryList = subEntryMap.get(payRecord.getLong("sbbid"));
                } else {
                    subEntryList = subEntryMap.get(payRecord.getLong("sbbentryid"));
                }
                if (!EmptyCheckUtils.isNotEmpty(subEntryList)) {
                    continue;
                }
                DynamicObject subEntry = subEntryList.get(0);
                BigDecimal bqdybtse;
                if (type.startsWith("qtsf_")) {
                    bqdybtse = subEntry.getBigDecimal("ybse");
                } else if (type.equals("dkdj")) {
                    bqdybtse = ybtse;
                } else if (type.equals("kjqysds")) {
                    bqdybtse = ybtse;
                } else {
                    bqdybtse = subEntry.getBigDecimal("bqdybtse");
                }
                updatePayRecord(payRecord, "1", payRecord.getBigDecimal("yjje"), BigDecimal.ZERO, nsrxx.get("payer"), paydate);
                // For dkdj the paid amount goes to xsjje and sjsezzs is zeroed, and for kjqysds
                // sjse is zeroed instead; other templates set sjje to the due amount and qjje to
                // zero. Example: a sub-entry with bqdybtse 80 ends with sjje 80 and qjje 0.
                if (needUpdateSubEntry()) {
                    if (type.equals("dkdj")) {
                        subEntry.set("xsjje", bqdybtse);
                        subEntry.set("sjsezzs", BigDecimal.ZERO);
                    } else if (type.equals("kjqysds")) {
                        subEntry.set("xsjje", bqdybtse);
                        subEntry.set("sjse", BigDecimal.ZERO);
                    } else {
                        subEntry.set(KEY_SJJE, bqdybtse);
                        subEntry.set(KEY_QJJE, BigDecimal.ZERO);
                    }
                }
            } else {
                updatePayRecord(payRecord, "1", payRecord.getBigDecimal("yjje"), BigDecimal.ZERO, nsrxx.get("payer"), paydate);
            }
        }
        IPayRecordSaveSubPlugin saveSubPlugin = new DefaultPayRecordSaveSubPlugin();
        PluginProxy<IPayRecordSaveSubPlugin> pluginProxy = PluginProxy.create(saveSubPlugin, IPayRecordSaveSubPlugin.class, "kd.taxc.bdtaxr.mservice.api.applypay.DeclarePayService", null);
        PayRecordSaveBeforeArgs beforeArgs = new PayRecordSaveBeforeArgs();
        beforeArgs.setOperateKey(PAY);
        // Unlike manualDeclare, the before-save hook here gets the ids of the loaded records,
        // since they already exist.
        List<Long> payRecordIds = Stream.of(payRecords).map(o -> o.getLong("id")).collect(Collectors.toList());
        beforeArgs.setPayRecordIds(payRecordIds);
        pluginProxy.callReplaceIfPresent(plugin -> {
            plugin.beforeSave(beforeArgs);
            return null;
        });
        // In both pay flows, records are saved before headers and sub-entries.
        Object[] save = SaveServiceHelper.save(payRecords);
        SaveServiceHelper.save(nsrxxList.toArray(new DynamicObject[]{}));
        updateSubEntryList(subEntryMap);
        PayRecordSaveAfterArgs afterArgs = new PayRecordSaveAfterArgs();
        List<Long> savedPayRecordIds = Stream.of(save).map(o -> (DynamicObject) o).map(o -> o.getLong("id")).collect(Collectors.toList());
        afterArgs.setOperateKey(PAY);
        afterArgs.setPayRecordIds(savedPayRecordIds);
        pluginProxy.callReplaceIfPresent(plugin -> {
            plugin.afterSave(afterArgs);
            return null;
        });
    }

    /**
     * Reverses manualPay: every loaded record returns to status 2 with paid set to zero, remaining
     * set to yjje, and payer and dates cleared. The record is reset even when its sub-entry cannot
     * be found, and sub-entries are looked up by sbbentryid for every template.
     */
    @Override
    public void cancelPay(List<DynamicObject> nsrxxList) {
        List<String> sbbIds = nsrxxList.stream().map(d -> d.getString("id")).collect(Collectors.toList());
        DynamicObject[] payRecords = BusinessDataServiceHelper.load(PAY_RECORD_ENTITY, MetadataUtil.getAllSubFieldString(PAY_RECORD_ENTITY),
                new QFilter[]{new QFilter("sbbid", "in", sbbIds)});
        Map<Long, List<DynamicObject>> subEntryMap = getSubEntryMap(nsrxxList, "id");
        Map<Long, DynamicObject> nsrxxMap = nsrxxList.stream().collect(Collectors.toMap(d -> d.getLong("id"), v -> v));
        DynamicObject templatetype;
        for (DynamicObject payRecord : payRecords) {
            DynamicObject nsrxx = nsrxxMap.get(payRecord.getLong("sbbid"));
            templatetype = (DynamicObject) nsrxx.get("templatetype");
            String type = templatetype.getString("number");
            BigDecimal ybtse = nsrxx.getBigDecimal("bqybtse");
            updatePayRecord(payRecord, "2", BigDecimal.ZERO, payRecord.getBigDecimal("yjje"), null, null);
            if (EmptyCheckUtils.isNotEmpty(subEntryMap)) {
                List<DynamicObject> subEntryList = subEntryMap.get(payRecord.getLong("sbbentryid"));
                if (!EmptyCheckUtils.isNotEmpty(subEntryList)) {
                    continue;
                }
                DynamicObject subEntry = subEntryList.get(0);
                BigDecimal bqdybtse;
                if (type.equals("dkdj")) {
                    bqdybtse = ybtse;
                } else if (type.equals("kjqysds")) {
                    bqdybtse = ybtse;
                } else {
                    bqdybtse = subEntry.getBigDecimal("bqdybtse");
                }
                // This is the inverse of the pay branch: the due amount returns to sjsezzs (dkdj),
                // sjse (kjqysds) or qjje, and the paid field goes to zero. Example: bqdybtse 80
                // gives sjje 0 and qjje 80.
                if (needUpdateSubEntry()) {
                    if (type.equals("dkdj")) {
                        subEntry.set("xsjje", BigDecimal.ZERO);
                        subEntry.set("sjsezzs", bqdybtse);
                    } else if (type.equals("kjqysds")) {
                        subEntry.set("xsjje", BigDecimal.ZERO);
                        subEntry.set("sjse", bqdybtse);
                    } else {
                        subEntry.set(KEY_SJJE, BigDecimal.ZERO);
                        subEntry.set(KEY_QJJE, bqdybtse);
                    }

                }
            }
        }
        IPayRecordSaveSubPlugin saveSubPlugin = new DefaultPayRecordSaveSubPlugin();
        PluginProxy<IPayRecordSaveSubPlugin> pluginProxy = PluginProxy.create(saveSubPlugin, IPayRecordSaveSubPlugin.class, "kd.taxc.bdtaxr.mservice.api.applypay.DeclarePayService", null);
        PayRecordSaveBeforeArgs beforeArgs = new PayRecordSaveBeforeArgs();
        beforeArgs.setOperateKey(CANCEL_PAY);
        List<Long> payRecordIds = Stream.of(payRecords).map(o -> o.getLong("id")).collect(Collectors.toList());
        beforeArgs.setPayRecordIds(payRecordIds);
        pluginProxy.callReplaceIfPresent(plugin -> {
            plugin.beforeSave(beforeArgs);
            return null;
        });

        Object[] save = SaveServiceHelper.save(payRecords);
        SaveServiceHelper.save(nsrxxList.toArray(new DynamicObject[]{}));
        updateSubEntryList(subEntryMap);
        PayRecordSaveAfterArgs afterArgs = new PayRecordSaveAfterArgs();
        List<Long> savedPayRecordIds = Stream.of(save).map(o -> (DynamicObject) o).map(o -> o.getLong("id")).collect(Collectors.toList());
        afterArgs.setOperateKey(CANCEL_PAY);
        afterArgs.setPayRecordIds(savedPayRecordIds);
        pluginProxy.callReplaceIfPresent(plugin -> {
            plugin.afterSave(afterArgs);
            return null;
        });
    }

    /**
     * Works out the due amount and tax type for one header or sub-entry, then delegates to the
     * full overload. Without a sub-entry the header's bqybtse is used; with one, the same template
     * rules as manualDeclare pick ybse, the header's bqybtse or the sub-entry's bqdybtse.
     */
    public void packRecordData(List<DynamicObject> payRecordList, DynamicObject nsrxx, DynamicObject subEntry) {
        if (subEntry == null) {
            packRecordData(payRecordList, nsrxx, null, getTaxType(nsrxx, subEntry), nsrxx.getBigDecimal("bqybtse"),
                    nsrxx.getString("taxlimit"));
        } else {
            BigDecimal bqybtse;
            DynamicObject templatetype = (DynamicObject) nsrxx.get("templatetype");
            String type = templatetype.getString("number");
            if (type.startsWith("qtsf_")) {
                bqybtse = subEntry.getBigDecimal("ybse");
            } else if (type.equals("dkdj")) {
                bqybtse = nsrxx.getBigDecimal("bqybtse");
            } else if (type.equals("kjqysds")) {
                bqybtse = nsrxx.getBigDecimal("bqybtse");
            } else {
                bqybtse = subEntry.getBigDecimal("bqdybtse");
            }
            String taxlimit = nsrxx.getString("taxlimit");
            Date skssqq = nsrxx.getDate("skssqq");
            Date skssqz = nsrxx.getDate("skssqz");
            String taxType = getTaxType(nsrxx, subEntry);
            packRecordData(payRecordList, nsrxx, subEntry, taxType, bqybtse, taxlimit);
        }
    }

    /**
     * Builds one new pay record with a code-rule number, the full amount owed and nothing paid,
     * then appends it to payRecordList without saving it. Example: ybtse 120.50 gives yjje 120.50,
     * sjje 0, syqjje 120.50, jkbl 1 and paystatus 2.
     */
    protected void packRecordData(List<DynamicObject> payRecordList, DynamicObject sbb, DynamicObject subEntry, String taxtype, BigDecimal ybtse, String taxlimit) {
        Date skssqq = null;
        Date skssqz = null;
        // Zero or negative amounts create no record and leave the list unchanged.
        if (ybtse.compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }
        Long orgId;
        Object org = sbb.get("org");
        // The org field may hold a raw id or a loaded object; either way this yields the Long id
        // used for the code rule and the account org lookup.
        if (org instanceof Long) {
            orgId = (Long) org;
        } else {
            orgId = ((DynamicObject) org).getLong("id");
        }
        Object sbbid = sbb.get("id");
        Long sbbEntryId = subEntry == null ? 0L : subEntry.getLong("id");
        DynamicObject payRecord = BusinessDataServiceHelper.newDynamicObject("bdtaxr_pay_record");
        DynamicObjectCollection entryentity = payRecord.getDynamicObjectCollection("entryentity");
        String number = CodeRuleServiceHelper.getNumber("bdtaxr_pay_record", payRecord, String.valueOf(orgId));
        DynamicObject templatetype = (DynamicObject) sbb.get("templatetype");
        String typenumber = templatetype.getString("number");
        // nsrtype is derived from the template number and decides sbbno, the deadline and which
        // detail rows are built.
        String nsrtype = TaxTypeUtils.getTaxType(typenumber, null);
        payRecord.set("billno", number);
        payRecord.set("yjje", ybtse);
        payRecord.set("jkbl", BigDecimal.ONE);
        payRecord.set("paystatus", "2");
        // zzsyjskb headers take the record's sbbno from serialno; all other headers take it from
        // billno.
        if ("zzsyjskb".equals(nsrtype)) {
            payRecord.set("sbbno", sbb.getString("serialno"));
        } else {
            payRecord.set("sbbno", sbb.getString("billno"));
        }
        payRecord.set("taxtype", taxtype);
        payRecord.set("sjje", BigDecimal.ZERO);
        payRecord.set("syqjje", ybtse);
        payRecord.set("sbbid", sbbid);
        payRecord.set("sbbentryid", sbbEntryId);
        payRecord.set("org", sbb.get("org"));
        // The period comes from the sub-entry only when the tax type is in TCRET_TAXTYPE and a
        // sub-entry was given (id not 0); otherwise the header's period is used.
        if (TCRET_TAXTYPE.contains(taxtype) && sbbEntryId != 0) {
            skssqq = subEntry.getDate("skssqq");
            skssqz = subEntry.getDate("skssqz");
            payRecord.set("skssqq", skssqq);
            payRecord.set("skssqz", skssqz);
        } else {
            skssqq = sbb.getDate("skssqq");
            skssqz = sbb.getDate("skssqz");
            payRecord.set("skssqq", skssqq);
            payRecord.set("skssqz", skssqz);
        }
        // The account org is looked up once the period is known, so only relations that cover the
        // record's period count.
        payRecord.set("accountorg", doSetAccountOrg(orgId, skssqq, skssqz));
        // sssq is the two period dates formatted with DateUtils.YYYYMMDD_CHINESE and joined by a
        // hyphen.
        String skssqqStr = DateUtils.format(payRecord.getDate("skssqq"), DateUtils.YYYYMMDD_CHINESE);
        String skssqzStr = DateUtils.format(payRecord.getDate("skssqz"), DateUtils.YYYYMMDD_CHINESE);
        payRecord.set("sssq", skssqqStr.concat("-").concat(skssqzStr));
        payRecord.set("nsrtype", nsrtype);
        payRecord.set("billstatus", "C");
        // The withholding types dkdj and kjqysds get a deadline seven days after the period end.
        if (TCNFEP_ITEM.contains(nsrtype)) {
            payRecord.set("deadline", DateUtils.addDay(skssqz, 7));
        }
        // Detail rows start fully owed, with paid at zero and remaining equal to ybtse.
        updateFormEntity(entryentity, nsrtype, taxtype, ybtse, BigDecimal.ZERO, ybtse, String.valueOf(sbbid), skssqq, skssqz);
        Object taxauthority = sbb.get("taxauthority");
        payRecord.set("taxauthority", taxauthority);
        payRecordList.add(payRecord);
    }

    /**
     * Sets status, amounts, payer and dates on the record, with entrydate mirroring paydate, then
     * syncs each detail row. Status 1 copies yjjemx into sjjemx and zeroes syqjjemx, and any other
     * status does the reverse; a record without detail rows gets only its own fields updated.
     */
    private void updatePayRecord(DynamicObject payRecord, String payStatus, BigDecimal sjje, BigDecimal syqjje, Object payer, Date payDate) {
        payRecord.set("paystatus", payStatus);
        payRecord.set("sjje", sjje);
        payRecord.set("syqjje", syqjje);
        payRecord.set("payer", payer);
        payRecord.set("paydate", payDate);
        payRecord.set("entrydate", payDate);
        DynamicObjectCollection entryentity = payRecord.getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(entryentity)) {
            return;
        }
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

    /**
     * 设置入账组织，取入账关系列表的第一条
     *
     * @param taxOrg  纳税组织
     * @param skssqq  所属期起
     * @param skssqz  所属期止
     */
    private Long doSetAccountOrg(Long taxOrg, Date skssqq, Date skssqz) {
        // setDefaultAccountOrg never returns an empty list, so get(0) yields the first related
        // org, or 0 when no relation covers the period.
        Long defaultAccountOrg = setDefaultAccountOrg(taxOrg, skssqq, skssqz).get(0);

        return defaultAccountOrg;
    }

    /**
     * 查询入账关系列表，无记录时返回0
     *
     * @param taxOrg  纳税组织
     * @param skssqq  所属期起
     * @param skssqz  所属期止
     */
    private List<Long> setDefaultAccountOrg(Long taxOrg, Date skssqq, Date skssqz) {
        List<Long> orgRelations = TaxOrgTakeRelationServiceHelper.getOrgTakeRelation(Collections.singletonList(taxOrg), skssqq, skssqz);

        // distinct keeps first-seen order, so the first related org stays first.
        return !CollectionUtils.isEmpty(orgRelations) ? orgRelations.stream().distinct().collect(Collectors.toList()) : Lists.newArrayList(0L);
    }

    /**
     * 修改申报分录表
     *
     * @param entryentity 分录
     * @param nsrtype     纳税人分类
     * @param taxtype     税种
     * @param yjje        应交金额
     * @param sjje        实缴金额
     * @param syqjje      剩余欠缴金额
     * @param sbbid       申报表头id
     * @param skssqq      所属期起
     * @param skssqz      所属期止
     */
    private void updateFormEntity(DynamicObjectCollection entryentity, String nsrtype, String taxtype, Object yjje, Object sjje, Object syqjje, String sbbid, Date skssqq, Date skssqz) {
        // Only four groups of nsrtype get detail rows. Single-entry types and the withholding
        // types each get one row keyed by taxtype, szys_a gets one row keyed by nsrtype, and ccxws
        // gets one row per matching sub-table row. Any other nsrtype leaves the record with no
        // detail rows, a case updatePayRecord handles.
        if (singleItem.contains(nsrtype)) {
            DynamicObject dynamicObject = entryentity.addNew();
            dynamicObject.set("taxitem", taxtype);
            dynamicObject.set("yjjemx", yjje);
            dynamicObject.set("sjjemx", sjje);
            dynamicObject.set("syqjjemx", syqjje);
            dynamicObject.set("delaypay", BigDecimal.ZERO);
            return;
        } else if ("szys_a".equals(nsrtype)) {
            DynamicObject dynamicObject = entryentity.addNew();
            dynamicObject.set("taxitem", nsrtype);
            dynamicObject.set("yjjemx", yjje);
            dynamicObject.set("sjjemx", sjje);
            dynamicObject.set("syqjjemx", syqjje);
            dynamicObject.set("delaypay", BigDecimal.ZERO);
            return;
        } else if ("ccxws".equals(nsrtype)) {
            String taxname = null;
            QFilter sbbidFilter = new QFilter("sbbid", "=", sbbid);
            QFilter skssqqFilter = new QFilter("startdate", "=", skssqq);
            QFilter skssqzFilter = new QFilter("enddate", "=", skssqz);
            // The ccxws sub-table is queried by localized tax name, so short codes are first
            // mapped to the codes DeclareTaxType recognizes; if no name is found, the taxtype
            // filter compares against null.
            if ("zys".equals(taxtype)) {
                taxtype = "tcrt";
            }
            //车船税
            if ("ccs".equals(taxtype)) {
                taxtype = "tcvvt";
            }
            //环保税
            if ("hbs".equals(taxtype)) {
                taxtype = "tcept";
            }
            //水资源税
            if ("szys".equals(taxtype)) {
                taxtype = "tcwat";
            }
            //按税种名称查询子表
            MultiLangEnumBridge multiLangEnumBridge = DeclareTaxType.nssbMatchBaseName(taxtype);
            if (null != multiLangEnumBridge) {
                taxname = multiLangEnumBridge.loadKDString();
            }
            QFilter taxtypeFilter = new QFilter("taxtype", "=", taxname);
            // Rows are matched on header id, tax name and an exact period. Each match adds a fully
            // owed detail row keyed by its sm field, with ybse as the due amount in place of the
            // passed yjje.
            DynamicObject[] sbb = BusinessDataServiceHelper.load("tcret_ccxws_zb_hb", MetadataUtil.getAllFieldString("tcret_ccxws_zb_hb"), new QFilter[]{sbbidFilter, taxtypeFilter, skssqqFilter, skssqzFilter});
            for (int i = 0; i < sbb.length; i++) {
                DynamicObject dynamicObject = entryentity.addNew();
                dynamicObject.set("taxitem", sbb[i].getString("sm"));
                BigDecimal yjjemx = (BigDecimal) sbb[i].getBigDecimal("ybse");
                dynamicObject.set("yjjemx", yjjemx);
                dynamicObject.set("sjjemx", BigDecimal.ZERO);
                dynamicObject.set("syqjjemx", yjjemx);
                dynamicObject.set("delaypay", BigDecimal.ZERO);
            }
            return;
        } else if (TCNFEP_ITEM.contains(nsrtype)) {
            DynamicObject dynamicObject = entryentity.addNew();
            dynamicObject.set("taxitem", taxtype);
            dynamicObject.set("yjjemx", yjje);
            dynamicObject.set("sjjemx", sjje);
            dynamicObject.set("syqjjemx", syqjje);
            dynamicObject.set("delaypay", BigDecimal.ZERO);
            return;
        } else {
            return;
        }
    }

    /**
     * Returns the first assist parameter found for the org and date range, or "0" when the query
     * returns none.
     */
    private String getPolicyParams(String param, String startdate, String enddate, String orgId) {
        List<String> paramList = AssistService.queryAssistParams(param, orgId, startdate, enddate);
        if (paramList.size() > 0) {
            return paramList.get(0);
        } else {
            return "0";
        }
    }
}
