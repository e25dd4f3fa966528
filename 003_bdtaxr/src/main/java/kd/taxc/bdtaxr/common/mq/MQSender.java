/*
 * Static helpers for the message code. publish sends one message to a queue in the taxc region,
 * and the other two methods turn fields of a record into the Long or String form that messages
 * carry.
 */
package kd.taxc.bdtaxr.common.mq;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.mq.MQFactory;
import kd.bos.mq.MessagePublisher;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 消息发送：消息序列化为 JSON 发布到 taxc 区域的队列
 */
public final class MQSender {

    public static final String REGION = "taxc";

    private MQSender() {
    }

    public static void publish(String queue, Object message) {
        // A new publisher is created for each call and closed in finally, so it is released even
        // when publish throws.
        MessagePublisher publisher = MQFactory.get().createSimplePublisher(REGION, queue);
        try {
            // A String message is sent as it is. Any other object is serialised to JSON first.
            publisher.publish(message instanceof String ? message : SerializationUtils.toJsonString(message));
        } finally {
            publisher.close();
        }
    }

    /** 单据字段为基础资料或 id 时均取 id，没有时为 null */
    public static Long id(DynamicObject row, String field) {
        // A missing property, a null value or an empty string gives null. Any other value goes
        // through getLong, which for a base-data field yields its id.
        if (!row.containsProperty(field) || row.get(field) == null || "".equals(row.get(field))) {
            return null;
        }
        return row.getLong(field);
    }

    public static String date(Date date) {
        // Null in gives null out. Otherwise the date is formatted by DateUtils.format.
        return date == null ? null : DateUtils.format(date);
    }
}
