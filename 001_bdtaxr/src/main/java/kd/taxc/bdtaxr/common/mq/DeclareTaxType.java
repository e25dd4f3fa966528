package kd.taxc.bdtaxr.common.mq;

/**
 * 申报税种与其基础税种（bd_taxcategory 预置数据）id
 */
public enum DeclareTaxType {

    QYSDS(2L);

    private final Long baseTaxId;

    DeclareTaxType(Long baseTaxId) {
        this.baseTaxId = baseTaxId;
    }

    public Long getBaseTaxId() {
        return baseTaxId;
    }
}
