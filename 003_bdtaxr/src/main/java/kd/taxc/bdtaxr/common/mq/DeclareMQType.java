/*
 * Message topic values. DeclareMQSender copies the caller's type string into the topic without
 * checking it against these names.
 */
package kd.taxc.bdtaxr.common.mq;

/**
 * 申报消息类型（消息的 topic）：缴款、申报表、底稿
 */
public enum DeclareMQType {
    PAY, DECLARE, DRAFT
}
