/*
 * Serializable body published for each changed draft. The period bounds are plain strings rather
 * than Date values, because DraftMQSender formats them through MQSender.date before setting them.
 * Topic carries the message type name and event the upper-cased operation code, both set by
 * DraftMQSender.
 */
package kd.taxc.bdtaxr.common.mq.draft;

import java.io.Serializable;

/**
 * 底稿变更消息：底稿模板类型、组织、属期（yyyy-MM-dd）、单据状态、消息类型与事件（操作编码大写）
 */
public class DraftMQMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Draft template type copied from the draft's templatetype field.
     */
    private String drafttype;
    private Long org;
    private String skssqq;
    private String skssqz;
    /**
     * Bill status text copied from the draft as it stands at send time.
     */
    private String billstatus;
    private String topic;
    /**
     * Null when the sender was given no operation code.
     */
    private String event;

    public String getDrafttype() {
        return drafttype;
    }

    public void setDrafttype(String drafttype) {
        this.drafttype = drafttype;
    }

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    public String getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(String skssqq) {
        this.skssqq = skssqq;
    }

    public String getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(String skssqz) {
        this.skssqz = skssqz;
    }

    public String getBillstatus() {
        return billstatus;
    }

    public void setBillstatus(String billstatus) {
        this.billstatus = billstatus;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
