/*
 * Maps each accrual list category to the app that builds its draft, a base tax id, a tax-type code
 * and an account-set type. The two lookups scan values() in declaration order and return the first
 * match, or null. getEntryentity gives one shared draft bill for every category.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 计提清单的申报类别：类别编码、生成计提底稿的应用、基础税种 id（bd_taxcategory）、税种编码
 * （tctb 纳税主体与税务组织组的 taxtype）、账套类型（集团 jt / 本地 bd，不分账套为空）与计提底稿的单据
 */
public enum AccrualListEnum {

    ZZS("zzs", "tcvat", 1L, "zzs", ""),
    QYSDS("qysds", "tccit", 2L, "qysds", ""),
    /**
     * SDSJT_BD and SDSJT_JT share baseTaxId 2 with QYSDS. Only accountsettype ("bd", "jt" or "")
     * tells them apart in valueOfBaseTaxIdAndAccountsettype.
     */
    SDSJT_BD("sdsjt_bd", "itp", 2L, "qysds", "bd"),
    SDSJT_JT("sdsjt_jt", "itp", 2L, "qysds", "jt"),
    FCS("fcs", "tcret", 5L, "fcs", ""),
    YHS("yhs", "tcret", 7L, "yhs", ""),
    SZYS("szys", "tcwat", 11L, "szys", "");

    private final String category;
    private final String appId;
    private final Long baseTaxId;
    private final String taxtype;
    private final String accountsettype;

    AccrualListEnum(String category, String appId, Long baseTaxId, String taxtype, String accountsettype) {
        this.category = category;
        this.appId = appId;
        this.baseTaxId = baseTaxId;
        this.taxtype = taxtype;
        this.accountsettype = accountsettype;
    }

    public String getCategory() {
        return category;
    }

    public String getAppId() {
        return appId;
    }

    public Long getBaseTaxId() {
        return baseTaxId;
    }

    public String getTaxtype() {
        return taxtype;
    }

    public String getAccountsettype() {
        return accountsettype;
    }

    /** 计提底稿的单据（计提生成的业务单据类型） */
    public String getEntryentity() {
        // Does not depend on the constant, so every category returns the same main table.
        return MultiTableEnumBase.TSD001.getDeclareMainTable();
    }

    public static AccrualListEnum valueOfCateGory(String category) {
        for (AccrualListEnum e : values()) {
            // A null or unknown category matches nothing, so the method returns null.
            if (e.category.equals(category)) {
                return e;
            }
        }
        return null;
    }

    /** 基础税种与账套类型（null 同空）都相同的类别，没有为 null */
    public static AccrualListEnum valueOfBaseTaxIdAndAccountsettype(Long baseTaxId, String accountsettype) {
        // Null counts as "". For example, (2L, null) finds QYSDS and (2L, "jt") finds SDSJT_JT. A
        // null baseTaxId never matches, because Long.equals(null) is false.
        String type = accountsettype == null ? "" : accountsettype;
        for (AccrualListEnum e : values()) {
            if (e.baseTaxId.equals(baseTaxId) && e.accountsettype.equals(type)) {
                return e;
            }
        }
        return null;
    }
}
