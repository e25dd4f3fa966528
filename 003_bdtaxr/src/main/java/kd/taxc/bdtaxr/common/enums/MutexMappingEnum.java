/*
 * Lookup table from declaration page entities to the entity that is locked while a page is edited.
 * Several pages share "tcvat_nsrxx", so editing any of them locks the same entity.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 申报页面实体与编辑时加互斥锁的申报表实体。
 */
public enum MutexMappingEnum {
    TCVAT_DECLARE_YBNSR("tcvat_declare_ybnsr", "tcvat_nsrxx"),
    TCVAT_DECLARE_XGMNSR("tcvat_declare_xgmnsr", "tcvat_nsrxx"),
    TCVAT_DECLARE_FJSF("tcvat_declare_fjsf", "tcvat_nsrxx"),
    TCCIT_DECLARE_JB("tccit_declare_jb", "tcvat_nsrxx"),
    TCCIT_DECLARE_NB("tccit_declare_nb", "tcvat_nsrxx"),
    TOTF_JYBZ_DECLARE("totf_jybz_declare", "tpo_declare_main_tsc");

    private final String page;
    private final String entity;

    MutexMappingEnum(String page, String entity) {
        this.page = page;
        this.entity = entity;
    }

    /** 申报页面实体加锁的实体，页面不在其中时为 null（不加锁）。 */
    public static String getEntity(String page) {
        // Exact equals in declaration order. A null page matches no constant and also gets null.
        for (MutexMappingEnum e : values()) {
            if (e.page.equals(page)) {
                return e.entity;
            }
        }
        return null;
    }
}
