/*
 * Publishes one draft message per draft to the draft queue. Each message is filled from the
 * draft's template type, org id, formatted period dates and bill status, plus the caller's message
 * type and operation code.
 */
package kd.taxc.bdtaxr.common.mq.draft;

import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.mq.MQSender;

/**
 * 底稿（tctb_draft_main）提交、审核、删除等操作后发送底稿消息，应税清单据此更新底稿状态
 */
public class DraftMQSender {

    public static final String QUEUE = "taxc_bdtaxr_draft_queue";

    /**
     * 每张底稿一条消息
     *
     * @param drafts     底稿
     * @param type       消息类型，DeclareMQType 的名称
     * @param operateKey 操作编码，大写后为消息事件
     */
    public static void sendMQ(List<DynamicObject> drafts, String type, String operateKey) {
        // Messages are published inside the loop, so a failure partway through leaves the earlier
        // drafts already sent; an empty list sends nothing.
        for (DynamicObject draft : drafts) {
            DraftMQMessage message = new DraftMQMessage();
            message.setDrafttype(draft.getString("templatetype"));
            message.setOrg(MQSender.id(draft, "org"));
            message.setSkssqq(MQSender.date(draft.getDate("skssqq")));
            message.setSkssqz(MQSender.date(draft.getDate("skssqz")));
            message.setBillstatus(draft.getString("billstatus"));
            message.setTopic(type);
            // Locale.ROOT makes the case mapping independent of the server's default locale; a
            // null operation code leaves the event null.
            message.setEvent(operateKey == null ? null : operateKey.toUpperCase(Locale.ROOT));
            MQSender.publish(QUEUE, message);
        }
    }
}
