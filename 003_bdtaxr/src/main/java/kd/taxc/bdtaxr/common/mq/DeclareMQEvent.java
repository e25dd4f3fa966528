/*
 * Event names for declaration messages. They match the upper-cased operation keys that
 * DeclareMQSender puts in the message event field.
 */
package kd.taxc.bdtaxr.common.mq;

/**
 * 申报消息事件：触发消息的操作，消息中为其名称
 */
public enum DeclareMQEvent {
    SAVE, DELETE, PAY, CANCELAPPLY, IMPORT, SUBMIT, UNSUBMIT, AUDIT, UNAUDIT
}
