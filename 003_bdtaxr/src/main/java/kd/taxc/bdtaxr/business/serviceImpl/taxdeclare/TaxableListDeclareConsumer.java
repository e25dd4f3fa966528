/*
 * Keeps the declaration and payment status of rows in bdtaxr_taxable_listing in step with
 * declaration messages that arrive as JSON text. onMessage parses the message and resolves a
 * DeclareCateGory from its declare type. It then routes on the category's app id. "totf" (except
 * WHSYJSF) and "tcret" use per-line updates for DELETE events and look up their source tables
 * otherwise. Every other category uses a single filter built from the message's period. Every
 * route ends in updateStatus, which loads the matching listing rows, writes either reset values or
 * values from the message, stamps modifytime and saves them. A message is acked only when its
 * category resolves and no error is thrown; otherwise it is discarded.
 */
package kd.taxc.bdtaxr.business.serviceImpl.taxdeclare;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.enums.DeclareCateGory;
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.mq.DeclareMQMessage;
import kd.taxc.bdtaxr.common.mq.DeclareMQMessageData;
import kd.taxc.bdtaxr.common.mq.DeclareTaxType;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

public class TaxableListDeclareConsumer implements MessageConsumer {

    private static final Log LOGGER = LogFactory.getLog(TaxableListDeclareConsumer.class);
    private static final String BDTAXR_TAXABLE_LISTING = "bdtaxr_taxable_listing";
    /**
     * Includes every field that updateStatus writes (paystatus, declarestatus, sbbno, modifytime),
     * so the loaded objects carry them when saved.
     */
    private static final String FIELDS = "org,skssqq,skssqz,paystatus,declarestatus,taxcatetory,taxauthority,month,sbbcategory,dgcategory,"
            + "draftstatus,sbbno,templateid,templatetype,modifytime";

    @Override
    public void onMessage(Object message, String messageId, boolean resend, MessageAcker acker) {
        String str = (String) message;
        LOGGER.info("TaxableListDeclareConsumer messageId:{}, message:{}", messageId, str);
        try {
            DeclareMQMessage declareMQMessage = SerializationUtils.fromJsonString(str, DeclareMQMessage.class);
            String templateType = declareMQMessage.getDeclareType();
            // When no category matches the template type, the null result skips all processing and
            // the message reaches the discard at the end.
            DeclareCateGory declareCateGory = DeclareCateGory.valueOfTemplateType(templateType);
            if (declareCateGory != null) {
                String sbbid = declareMQMessage.getSbbid();
                Long org = declareMQMessage.getOrg();
                Long taxauthority = declareMQMessage.getTaxauthority();
                String category = declareCateGory.getCategory();

                Date month = DateUtils.getFirstDateOfMonth(new Date());
                // WHSYJSF is kept out of this branch even when its app id is "totf", so it goes to
                // the generic branch below, where an extra tax-category condition is added.
                if ("totf".equals(declareCateGory.getAppId()) && declareCateGory != DeclareCateGory.WHSYJSF) {
                    if (DeclareMQEvent.DELETE.name().equals(declareMQMessage.getEvent())) {
                        doEntryDataUpdate(declareMQMessage, org, taxauthority, category, month);
                    } else {
                        doTotfUpdate(declareMQMessage, sbbid, category, month);
                    }

                } else if ("tcret".equals(declareCateGory.getAppId())) {
                    if (DeclareMQEvent.DELETE.name().equals(declareMQMessage.getEvent())) {
                        doEntryDataUpdate(declareMQMessage, org, taxauthority, category, month);
                    } else {
                        doTcretUpdate(declareMQMessage, sbbid, org, taxauthority, category, month);
                    }
                } else {
                    Date skssqq = DateUtils.stringToDate(declareMQMessage.getSkssqq());
                    Date skssqz = DateUtils.stringToDate(declareMQMessage.getSkssqz());
                    // For PAY topics the message's period is replaced by the period of the
                    // tcvat_nsrxx record whose id is sbbid; if no record matches, reading dates
                    // from the null result throws and the catch leads to a discard.
                    if (DeclareMQEvent.PAY.name().equals(declareMQMessage.getTopic())) {
                        QFilter qFilter = new QFilter("id", QCP.equals, Long.parseLong(sbbid));
                        DynamicObject tcvat_nsrxx = QueryServiceHelper.queryOne("tcvat_nsrxx", "id,org,skssqq,skssqz", new QFilter[]{qFilter});
                        skssqq = tcvat_nsrxx.getDate("skssqq");
                        skssqz = tcvat_nsrxx.getDate("skssqz");

                    }
                    // The start date must match exactly, but the end date is first moved to the
                    // truncated last day of its month. So a mid-month end date still matches a row
                    // whose end is that month's last day.
                    QFilter filter = new QFilter("org", QCP.equals, org).and("skssqq", QCP.equals, skssqq)
                            .and("skssqz", QCP.equals, DateUtils.trunc(DateUtils.getLastDateOfMonth(skssqz)))
                            .and("sbbcategory", QCP.equals, category);
                    if (declareCateGory == DeclareCateGory.WHSYJSF) {
                        filter.and("taxcatetory", "=", DeclareTaxType.WHSYJSF.getBaseTaxId());
                    }
                    // Tax authority narrows the match only for app ids other than "tcvat" and
                    // "tccit"; for those two, rows of any authority in the period are updated.
                    if (!"tcvat".equals(declareCateGory.getAppId()) && !"tccit".equals(declareCateGory.getAppId())) {
                        filter.and("taxauthority", QCP.equals, taxauthority);
                    }
                    updateStatus(declareMQMessage, filter);
                }
                // Returning right after the ack keeps a processed message from also reaching the
                // discard below.
                acker.ack(messageId);
                LOGGER.info("TaxableListDeclareConsumer ack messageId:{}, message:{}", messageId, str);
                return;
            }
        } catch (Throwable throwable) {
            LOGGER.error(String.format("TaxableListDeclareConsumer execute error!messageId:%s, message:%s", messageId, str), throwable);
            // After an error the message falls through to the single discard below.
        }
        acker.discard(messageId);
        LOGGER.info("TaxableListDeclareConsumer discard messageId:{}, message:{}", messageId, str);
    }

    /**
     * 按消息明细逐条更新清单状态
     */
    private void doEntryDataUpdate(DeclareMQMessage declareMQMessage, Long org, Long taxauthority, String category, Date month) {
        // Each data line gets its own filter and save. A line matches rows with the same truncated
        // start and an end on or before the line's end, so one line can update several
        // consecutive-period rows.
        List<DeclareMQMessageData> datas = declareMQMessage.getData();
        for (DeclareMQMessageData data : datas) {
            Date skssqq = DateUtils.stringToDate(data.getSkssqq());
            Date skssqz = DateUtils.stringToDate(data.getSkssqz());
            Object taxcatetory = getTaxcatetory(data);
            QFilter filter = new QFilter("org", QCP.equals, org).and("skssqq", QCP.equals, DateUtils.trunc(skssqq))
                    .and("skssqz", "<=", DateUtils.trunc(skssqz))
                    .and("sbbcategory", QCP.equals, category)
                    .and("taxcatetory", QCP.equals, taxcatetory)
                    .and("taxauthority", QCP.equals, taxauthority);
            updateStatus(declareMQMessage, filter);
        }
    }

    /**
     * 解析税种
     */
    private Long getTaxcatetory(DeclareMQMessageData data) {
        // A tax type that does not parse as a long (including null) is logged and mapped to 0, so
        // the filter then looks for rows with taxcatetory 0 rather than failing the whole message.
        try {
            return Long.parseLong(data.getTaxType());
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            return 0L;
        }
    }


    /**
     * Derives listing updates from the tcret_ccxws_zb_hb lines whose sbbid matches, translating
     * each line's tax type name into a base tax id. Org, tax authority and category come from the
     * message.
     */
    private void doTcretUpdate(DeclareMQMessage declareMQMessage, String sbbid, Long org, Long taxauthority, String category, Date month) {
        // SAVE events wait 3000 ms before querying; an interruption is only logged, and processing
        // continues.
        if (DeclareMQEvent.SAVE.name().equals(declareMQMessage.getEvent())) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage());
            }
        }

        QFilter sbbidFilter = new QFilter("sbbid", "=", sbbid);
        DynamicObjectCollection tcretCcxwsZbTds = QueryServiceHelper.query("tcret_ccxws_zb_hb", "sbbid,taxtype,startdate as skssqq,enddate as skssqz", new QFilter[]{sbbidFilter});

        // Maps local tax name to base tax id, keeping only enum values that have both. If two
        // values share a name, the first one wins.
        Map<String, Long> taxtypeMap = Arrays.stream(DeclareTaxType.values())
                .filter(a -> a.getLocalTaxName() != null && a.getBaseTaxId() != null)
                .collect(Collectors.toMap(k -> k.getLocalTaxName(), v -> v.getBaseTaxId(), (m, n) -> m));

        // The header record's period forms a second date filter. It is used only for lines whose
        // own start and end fall on the same day.
        DynamicObject tcvat_nsrxx = QueryServiceHelper.queryOne("tcvat_nsrxx", "id,org,skssqq,skssqz,declaredate", new QFilter[]{new QFilter("id", "=", Long.parseLong(sbbid))});
        Date skssqq1 = tcvat_nsrxx.getDate("skssqq");
        Date skssqz1 = tcvat_nsrxx.getDate("skssqz");
        QFilter dataFilter1 = new QFilter("skssqq", "=", skssqq1).and("skssqz", "<=", skssqz1);

        for (DynamicObject tcvatNsrxx : tcretCcxwsZbTds) {
            if (tcvatNsrxx.getString("taxtype") == null) {
                continue;
            }
            Date skssqq = DateUtils.trunc(tcvatNsrxx.getDate("skssqq"));
            Date skssqz = DateUtils.trunc(tcvatNsrxx.getDate("skssqz"));
            QFilter dataFilter = new QFilter("skssqq", "=", skssqq).and("skssqz", "<=", skssqz);
            // For a line whose truncated start equals its end, such as a one-day period, rows
            // matching the header period are accepted too. The date condition becomes (line
            // period) OR (header period) before it is ANDed onto the other conditions.
            if (skssqq.equals(skssqz)) {
                dataFilter.or(dataFilter1);
            }
            // Lines whose tax type name has no base tax id are skipped, so they update nothing.
            Object taxcatetory = taxtypeMap.get(tcvatNsrxx.getString("taxtype"));
            if (taxcatetory == null) {
                continue;
            }
            QFilter filter = new QFilter("org", "=", org).and("sbbcategory", "=", category)
                    .and("taxcatetory", "=", taxcatetory).and("taxauthority", "=", taxauthority);
            filter.and(dataFilter);
            updateStatus(declareMQMessage, filter);
        }
    }


    /**
     * Reads the totf_tysb_declare_main record with id sbbid, one result row per entry line. It
     * maps each line's zspm name to a tax type through enabled tpo_zspm base data, then updates
     * matching listing rows per line.
     */
    private void doTotfUpdate(DeclareMQMessage declareMQMessage, String sbbid, String category, Date month) {
        if (DeclareMQEvent.SAVE.name().equals(declareMQMessage.getEvent())) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage());
            }
        }
        QFilter qFilter = new QFilter("id", QCP.equals, Long.parseLong(sbbid));
        DynamicObjectCollection tcvat_nsrxx = QueryServiceHelper.query("totf_tysb_declare_main", "id,org,billno,type,declaredate,taxauthority,declarestatus,paystatus," +
                "entryentity.startdate as skssqq,entryentity.enddate as skssqz,entryentity.zspm as zspm", new QFilter[]{qFilter});
        LOGGER.info("tcvat_nsrxx.size():{}", tcvat_nsrxx.size());
        if (tcvat_nsrxx.size() > 0) {
            // Zspm names from all lines are gathered into a set so that base data is fetched in
            // one query. If two enabled records share a name, the later one wins in the map.
            Set<String> zspm = tcvat_nsrxx.stream().map(a -> a.getString("zspm")).collect(Collectors.toSet());
            DynamicObjectCollection zspmBasedata = QueryServiceHelper.query("tpo_zspm", "id,number,name,taxtype",
                    new QFilter("name", QCP.in, zspm).and("enable", "=", "1").toArray());

            Map<String, Object> zspmMap = zspmBasedata.stream().collect(Collectors.toMap(k -> k.getString("name"), v -> v.get("taxtype"), (oldV, newV) -> newV));
            for (DynamicObject tcvatNsrxx : tcvat_nsrxx) {
                if (tcvatNsrxx.getString("zspm") == null) {
                    continue;
                }
                Date skssqq = tcvatNsrxx.getDate("skssqq");
                Date skssqz = tcvatNsrxx.getDate("skssqz");
                // Unlike the tcret route, org and tax authority are taken from each source row
                // instead of the message.
                Long org = tcvatNsrxx.getLong("org");
                Long taxauthority = tcvatNsrxx.getLong("taxauthority");
                Object taxcatetory = zspmMap.get(tcvatNsrxx.getString("zspm"));
                // Lines whose zspm name has no enabled base data match are skipped.
                if (taxcatetory == null) {
                    continue;
                }
                QFilter filter = new QFilter("org", QCP.equals, org).and("skssqq", QCP.equals, DateUtils.trunc(skssqq))
                        .and("skssqz", "<=", DateUtils.trunc(skssqz))
                        .and("sbbcategory", QCP.equals, category)
                        .and("taxcatetory", QCP.equals, taxcatetory)
                        .and("taxauthority", QCP.equals, taxauthority);
                updateStatus(declareMQMessage, filter);
            }
        }
    }


    /**
     * Loads all listing rows matching the filter and saves them in one batch. DELETE events reset
     * rows to "unpaid"/"nodata" with no sbbno. Any other event copies pay status, declare status
     * and bill number from the message. All rows in the batch share one modifytime.
     */
    private void updateStatus(DeclareMQMessage declareMQMessage, QFilter filter) {
        DynamicObject[] load = BusinessDataServiceHelper.load(BDTAXR_TAXABLE_LISTING, FIELDS, filter.toArray());
        if (load != null) {
            Date now = new Date();
            for (DynamicObject dynamicObject : load) {
                if (DeclareMQEvent.DELETE.name().equals(declareMQMessage.getEvent())) {
                    dynamicObject.set("paystatus", "unpaid");
                    dynamicObject.set("declarestatus", "nodata");
                    dynamicObject.set("sbbno", null);
                } else {
                    dynamicObject.set("paystatus", declareMQMessage.getPaystatus());
                    dynamicObject.set("declarestatus", declareMQMessage.getDeclarestatus());
                    dynamicObject.set("sbbno", declareMQMessage.getBillno());
                }
                dynamicObject.set("modifytime", now);
            }
            SaveServiceHelper.save(load);
        }
    }
}
