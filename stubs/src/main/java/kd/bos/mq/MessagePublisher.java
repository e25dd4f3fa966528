// Stand-in for the platform's message publisher: what a publisher of MQFactory does.
package kd.bos.mq;

public interface MessagePublisher {
    void publish(Object message);

    void close();
}
