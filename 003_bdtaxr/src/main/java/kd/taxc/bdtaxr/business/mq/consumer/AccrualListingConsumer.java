/*
 * Copies the matching declaration's bill number and status onto the matching accrual listing row
 * when an accrual message arrives. The JSON payload supplies org, tax system, area group, account
 * set type, tax type and period start and end. The same six filters select one row from
 * tpo_declare_main_tsd and one from the listing entity, so both records must agree on all six. The
 * message is acked after the update and discarded on any error.
 */
package kd.taxc.bdtaxr.business.mq.consumer;

import kd.bos.dataentity.entity.DynamicObject;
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
import kd.taxc.bdtaxr.common.mq.accrual.AccrualMQMessage;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;

public class AccrualListingConsumer implements MessageConsumer {

    private static final Log LOGGER = LogFactory.getLog(AccrualListingConsumer.class);
    /**
     * Entity whose billno and billstatus this consumer overwrites with the declaration's values.
     */
    private static final String BDTAXR_TAXABLE_LISTING = "bdtaxr_accrual_listing";

    @Override
    public void onMessage(Object message, String messageId, boolean resend, MessageAcker messageAcker) {
        String messageBody = (String) message;
        LOGGER.info("AccrualListingConsumer messageId:{}, message:{}", messageId, messageBody);
        try {
            //1.解析消息
            AccrualMQMessage accrualMQMessage = SerializationUtils.fromJsonString(messageBody, AccrualMQMessage.class);
            //组织
            QFilter q1 = new QFilter("org", QCP.equals, accrualMQMessage.getOrgid());
            //征期类型
            QFilter q2 = new QFilter("taxsystem", QCP.equals, accrualMQMessage.getTaxsystem());
            //组织组合
            QFilter q3 = new QFilter("taxareagroup", QCP.equals, accrualMQMessage.getTaxareagroup());
            //帐套属性 若为空则只查帐套属性为空的
            String accountsettype = accrualMQMessage.getAccountsettype();
            QFilter q4 = new QFilter("accountsettype", QCP.equals, EmptyCheckUtils.isNotEmpty(accountsettype) ? accountsettype : "");
            //税种
            QFilter q5 = new QFilter("taxtype", QCP.equals, accrualMQMessage.getTaxtype());
            //所属期起 所属期止
            QFilter q6 = new QFilter("skssqq", QCP.equals, accrualMQMessage.getSkssqq()).and("skssqz", QCP.equals, accrualMQMessage.getSkssqz());

            //2.获取数据申报中申报状态及申报单编号
            DynamicObject tsd = QueryServiceHelper.queryOne("tpo_declare_main_tsd", "billno,billstatus", new QFilter[]{q1, q2, q3, q4, q5, q6});
            // These defaults apply when no declaration matches: the listing then gets an empty
            // bill number and status "nodata", so any earlier bill number on it is cleared.
            String billno = "";
            String billstatus = "nodata";
            if (tsd != null) {
                billno = tsd.getString("billno");
                billstatus = tsd.getString("billstatus");
            }

            //3.更新申报单编号和申报状态
            DynamicObject object = BusinessDataServiceHelper.loadSingle(BDTAXR_TAXABLE_LISTING, "billno,billstatus", new QFilter[]{q1, q2, q3, q4, q5, q6});
            // If no listing row matches, nothing is saved, but the message is still acked below.
            if (object != null) {
                object.set("billno", billno);
                object.set("billstatus", billstatus);
                SaveServiceHelper.save(new DynamicObject[]{object});
            }

            messageAcker.ack(messageId);
        } catch (Throwable throwable) {
            LOGGER.error(String.format("AccrualListingConsumer execute error!messageId:%s, message:%s",
                    messageId, messageBody), throwable);
            messageAcker.discard(messageId);
        }
    }
}
