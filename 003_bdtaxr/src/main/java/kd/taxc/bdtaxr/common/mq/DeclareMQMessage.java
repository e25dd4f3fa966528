/*
 * Serializable payload for a declaration change message. It has only getters and setters. The ids
 * for organisation and tax authority are Longs, while the declaration id, the period and the pay
 * date are Strings. DeclareMQSender fills it and serialises it to JSON through MQSender.
 */
package kd.taxc.bdtaxr.common.mq;

import java.io.Serializable;
import java.util.List;

/**
 * 申报表变更消息：申报表模板类型、申报表 id、组织、主管税务机关、消息类型（DeclareMQType）、事件（DeclareMQEvent）、属期（yyyy-MM-dd）、缴款与申报状态、申报表编号、缴款期限与明细
 */
public class DeclareMQMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String declareType;
    /**
     * The declaration id is kept as a String, unlike org and taxauthority, which are Longs.
     */
    private String sbbid;
    private Long org;
    private Long taxauthority;
    /**
     * Holds the caller's message type string, such as a DeclareMQType name. It is not checked.
     */
    private String topic;
    /**
     * Upper-case operation key, e.g. "SUBMIT", or null if none was given.
     */
    private String event;
    /**
     * Dates are stored as formatted strings. DeclareMQSender fills them through MQSender.date,
     * which gives null for a missing date.
     */
    private String skssqq;
    private String skssqz;
    private String paystatus;
    private String declarestatus;
    private String billno;
    /**
     * Set only by the single-declaration send in DeclareMQSender. The other sends leave it null.
     */
    private String paydate;
    /**
     * DeclareMQSender always puts exactly one entry here, with the same period as the message.
     */
    private List<DeclareMQMessageData> data;

    public String getDeclareType() {
        return declareType;
    }

    public void setDeclareType(String declareType) {
        this.declareType = declareType;
    }

    public String getSbbid() {
        return sbbid;
    }

    public void setSbbid(String sbbid) {
        this.sbbid = sbbid;
    }

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    public Long getTaxauthority() {
        return taxauthority;
    }

    public void setTaxauthority(Long taxauthority) {
        this.taxauthority = taxauthority;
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

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getDeclarestatus() {
        return declarestatus;
    }

    public void setDeclarestatus(String declarestatus) {
        this.declarestatus = declarestatus;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public List<DeclareMQMessageData> getData() {
        return data;
    }

    public void setData(List<DeclareMQMessageData> data) {
        this.data = data;
    }
}
