/*
 * Serializable detail entry of a declaration message: a period start, a period end and a tax type,
 * all as strings.
 */
package kd.taxc.bdtaxr.common.mq;

import java.io.Serializable;

/**
 * 申报消息明细：属期（yyyy-MM-dd）与基础税种 id
 */
public class DeclareMQMessageData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String skssqq;
    private String skssqz;
    /**
     * DeclareMQSender stores the numeric tax type id as its decimal string, or null when the
     * declaration has none.
     */
    private String taxType;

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

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }
}
