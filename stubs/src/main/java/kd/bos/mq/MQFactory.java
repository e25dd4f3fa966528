// Stand-in for the platform's MQ factory. A publisher records each message it publishes and
// delivers it at once, in this thread, to the consumer that a part's mq/consumers.json
// ({"queue": "consumer class"}) registers for the queue, with an acker that records the answer.
// A queue no consumer of this module listens to (another app's) only records the message.
package kd.bos.mq;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.TypesContainer;
import kd.bos.standin.Recorder;

public class MQFactory {
    private static final MQFactory INSTANCE = new MQFactory();

    public static MQFactory get() {
        return INSTANCE;
    }

    public MessagePublisher createSimplePublisher(String region, String queue) {
        return new MessagePublisher() {
            @Override
            public void publish(Object message) {
                Recorder.record("mq " + queue + " published: " + message);
                deliver(queue, message);
            }

            @Override
            public void close() {
            }
        };
    }

    private static void deliver(String queue, Object message) {
        String consumer = consumerOf(queue);
        if (consumer == null) {
            return;
        }
        ((MessageConsumer) TypesContainer.createInstance(consumer)).onMessage(message, UUID.randomUUID().toString(), false,
                new MessageAcker() {
                    public void ack(String id) { Recorder.record("mq " + queue + " acked"); }
                    public void deny(String id) { Recorder.record("mq " + queue + " denied"); }
                    public void discard(String id) { Recorder.record("mq " + queue + " discarded"); }
                });
    }

    /** The consumer class registered for the queue in any mq/consumers.json on the class path. */
    private static String consumerOf(String queue) {
        try {
            Enumeration<URL> files = MQFactory.class.getClassLoader().getResources("mq/consumers.json");
            while (files.hasMoreElements()) {
                try (InputStream in = files.nextElement().openStream()) {
                    String consumer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), JSONObject.class).getString(queue);
                    if (consumer != null) {
                        return consumer;
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }
}
