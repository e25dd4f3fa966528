/*
 * Publishes a synchronize parameter as it is to the data synchronize queue through
 * MQSender.publish; the queue name is the only thing this class adds.
 */
package kd.taxc.bdtaxr.common.mq.datasynchronize;

import kd.taxc.bdtaxr.common.mq.MQSender;

/**
 * 申报表保存后发送数据同步消息（申报表 id 与模板类型），由订阅的应用同步其数据
 */
public class DataSynchronizeMQSender {

    public static final String QUEUE = "taxc_bdtaxr_datasynchronize_queue";

    public static void sendMessage(SynchronizeParam param) {
        MQSender.publish(QUEUE, param);
    }
}
