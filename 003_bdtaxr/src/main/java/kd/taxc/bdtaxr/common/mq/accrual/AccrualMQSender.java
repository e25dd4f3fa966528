/*
 * Builds one accrual message from a declaration record and publishes it to the accrual queue. Org,
 * tax system, tax area group and tax type go through MQSender.id, and the account set type is read
 * as a string. The two period bounds are passed as Date values, unlike the draft messages, which
 * carry them as formatted text.
 */
package kd.taxc.bdtaxr.common.mq.accrual;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.mq.MQSender;

/**
 * 计提底稿（tpo_declare_main_tsd）提交、删除等变更后发送计提消息，计提清单据此刷新对应行的单号与状态
 */
public class AccrualMQSender {

    public static final String QUEUE = "taxc_bdtaxr_accrual_queue";

    public static void sendMQ(DynamicObject declare) {
        AccrualMQMessage message = new AccrualMQMessage();
        message.setOrgid(MQSender.id(declare, "org"));
        message.setTaxsystem(MQSender.id(declare, "taxsystem"));
        message.setTaxareagroup(MQSender.id(declare, "taxareagroup"));
        message.setAccountsettype(declare.getString("accountsettype"));
        message.setTaxtype(MQSender.id(declare, "taxtype"));
        message.setSkssqq(declare.getDate("skssqq"));
        message.setSkssqz(declare.getDate("skssqz"));
        MQSender.publish(QUEUE, message);
    }
}
