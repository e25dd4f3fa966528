/*
 * Keeps the draft status of bdtaxr_taxable_listing rows in step with draft messages that arrive as
 * JSON text. onMessage resolves a DraftCateGory from the message's draft type. It then selects
 * rows by org, exact period start, the period end moved to its month's last day, and the
 * category's dgcategory. DELETE events set draftstatus to "nodata"; other events copy the
 * message's bill status. Each row's modifytime is stamped with one shared time, and the rows are
 * saved together. Unlike the declaration consumer, only draftstatus and modifytime change here, so
 * declaration and payment fields are left as loaded.
 */
package kd.taxc.bdtaxr.business.serviceImpl.taxdeclare;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.enums.DraftCateGory;
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.mq.draft.DraftMQMessage;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

public class TaxableListDraftConsumer implements MessageConsumer {

    private static final Log LOGGER = LogFactory.getLog(TaxableListDraftConsumer.class);
    private static final String BDTAXR_TAXABLE_LISTING = "bdtaxr_taxable_listing";
    private static final String FIELDS = "org,skssqq,skssqz,paystatus,declarestatus,taxcatetory,taxauthority,month,sbbcategory,dgcategory,"
            + "draftstatus,sbbno,templateid,templatetype,modifytime";

    @Override
    @SuppressWarnings("Duplicates")
    public void onMessage(Object message, String messageId, boolean resend, MessageAcker acker) {
        String str = (String) message;
        LOGGER.info("TaxableListDraftConsumer messageId:{}, message:{}", messageId, str);
        try {
            DraftMQMessage draftMQMessage = SerializationUtils.fromJsonString(str, DraftMQMessage.class);
            String drafttype = draftMQMessage.getDrafttype();
            DraftCateGory draftCateGory = DraftCateGory.valueOfDraftType(drafttype);
            if (draftCateGory != null) {
                Date skssqq = DateUtils.stringToDate(draftMQMessage.getSkssqq());
                Date skssqz = DateUtils.stringToDate(draftMQMessage.getSkssqz());
                Date now = new Date();
                Long org = draftMQMessage.getOrg();

                // The end date is normalized to the truncated last day of its month, so a message
                // ending mid-month still matches a row stored with the month end. The start date
                // must match exactly as parsed.
                QFilter filter = new QFilter("org", QCP.equals, org).and("skssqq", QCP.equals, skssqq)
                        .and("skssqz", QCP.equals, DateUtils.trunc(DateUtils.getLastDateOfMonth(skssqz)))
                        .and("dgcategory", QCP.equals, draftCateGory.getCategory());
                DynamicObject[] load = BusinessDataServiceHelper.load(BDTAXR_TAXABLE_LISTING, FIELDS, filter.toArray());
                if (load != null) {
                    for (DynamicObject dynamicObject : load) {
                        // The event name is compared against DeclareMQEvent, so draft deletions
                        // use the same DELETE name as declaration messages.
                        if (DeclareMQEvent.DELETE.name().equals(draftMQMessage.getEvent())) {
                            dynamicObject.set("draftstatus", "nodata");
                        } else {
                            dynamicObject.set("draftstatus", draftMQMessage.getBillstatus());
                        }
                        // Every row in this batch gets the same timestamp, taken once before the
                        // loop.
                        dynamicObject.set("modifytime", now);
                    }
                    SaveServiceHelper.save(load);
                }
                // Only a resolved draft type is acked; an unknown type or any error reaches
                // the single discard below instead.
                acker.ack(messageId);
                LOGGER.info("TaxableListDraftConsumer ack messageId:{}, message:{}", messageId, str);
                return;
            }
        } catch (Throwable throwable) {
            LOGGER.error(String.format("TaxableListDraftConsumer execute error!messageId:%s, message:%s", messageId, str), throwable);
        }
        acker.discard(messageId);
        LOGGER.info("TaxableListDraftConsumer discard messageId:{}, message:{}", messageId, str);
    }
}
