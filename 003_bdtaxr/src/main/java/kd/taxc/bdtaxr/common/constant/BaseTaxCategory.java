package kd.taxc.bdtaxr.common.constant;

/**
 * 基础税种（bd_taxcategory 预置数据）的 id，与 AccrualListEnum 的基础税种一致
 */
public class BaseTaxCategory {
    /** 增值税 */
    public static final Long ZZS = 1L;
    /** 水资源税 */
    public static final Long SZYS = 11L;

    /**
     * This class holds constants only and is never instantiated.
     */
    private BaseTaxCategory() {
    }
}
