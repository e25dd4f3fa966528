/*
 * Links each declaration type to its draft type and to the pages for the draft, the declaration,
 * the draft list and the display. Types without a draft use empty strings for the draft fields,
 * not null. Both lookups return the first constant in declaration order that matches.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 申报表类型与其底稿类型、底稿页面、申报页面、底稿列表与申报展示页面。
 */
public enum TemplateEnum {
    ZZSYBNSR("zzsybnsr", "draft_zzsybnsr", "tcvat_dg_ybnsr", "tcvat_declare_ybnsr", "tcvat_draft_query", "tcvat_declare_show"),
    ZZSXGMNSR("zzsxgmnsr", "draft_zzsxgmnsr", "tcvat_dg_xgmnsr", "tcvat_declare_xgmnsr", "tcvat_draft_query", "tcvat_declare_show"),
    /**
     * FJSF, DKDJ, KJQYSDS and TOTF_CJRJYBZJ have no draft, so their draft type and draft pages are
     * "".
     */
    FJSF("fjsf", "", "", "tcvat_declare_fjsf", "", "tcvat_declare_show"),
    QYSDSJB("qysdsjb", "draft_qysdsjb", "tccit_seasonal_dg_bill", "tccit_declare_jb", "tccit_draft_query", "tccit_declare_show"),
    QYSDSNB("qysdsnb", "draft_qysdsnb", "tccit_year_dg_bill", "tccit_declare_nb", "tccit_draft_query", "tccit_declare_show"),
    /**
     * The SJJT constants reuse the declaration types "zzsybnsr" and "zzsxgmnsr".
     * getEnumByDeclareType("zzsybnsr") therefore returns the earlier ZZSYBNSR, and the SJJT
     * variants can only be found by draft type.
     */
    ZZSYBNSR_SJJT("zzsybnsr", "draft_zzsybnsr_sjjt", "tcvat_dg_ybnsr", "tcvat_declare_ybnsr", "tcvat_sjjt_draft_query", "tcvat_declare_show"),
    ZZSXGMNSR_SJJT("zzsxgmnsr", "draft_zzsxgmnsr_sjjt", "tcvat_dg_xgmnsr", "tcvat_declare_xgmnsr", "tcvat_sjjt_draft_query", "tcvat_declare_show"),
    DKDJ("dkdj", "", "", "tcnfep_declare_dkdj", "", "multi_declare_show"),
    KJQYSDS("kjqysds", "", "", "tcnfep_declare_kjqysds", "", "multi_declare_show"),
    TOTF_CJRJYBZJ("totf_cjrjybzj", "", "", "totf_jybz_declare", "", "multi_declare_show");

    private final String declareType;
    private final String draftType;
    private final String draftPage;
    private final String declarePage;
    private final String draftQueryPage;
    private final String declareShowPage;

    TemplateEnum(String declareType, String draftType, String draftPage, String declarePage, String draftQueryPage, String declareShowPage) {
        this.declareType = declareType;
        this.draftType = draftType;
        this.draftPage = draftPage;
        this.declarePage = declarePage;
        this.draftQueryPage = draftQueryPage;
        this.declareShowPage = declareShowPage;
    }

    /** 申报表类型的项，没有时为 null。 */
    public static TemplateEnum getEnumByDeclareType(String declareType) {
        // Matches on declaration type only. A null argument returns null.
        for (TemplateEnum e : values()) {
            if (e.declareType.equals(declareType)) {
                return e;
            }
        }
        return null;
    }

    /** 底稿类型的项，没有时为 null。 */
    public static TemplateEnum getEnumByDraftType(String draftType) {
        for (TemplateEnum e : values()) {
            // The isEmpty guard keeps getEnumByDraftType("") from returning FJSF, the first
            // constant with an empty draft type. It returns null instead.
            if (!e.draftType.isEmpty() && e.draftType.equals(draftType)) {
                return e;
            }
        }
        return null;
    }

    public String getDraftType() {
        return draftType;
    }

    public String getDraftPage() {
        return draftPage;
    }

    public String getDeclarePage() {
        return declarePage;
    }

    public String getDraftQueryPage() {
        return draftQueryPage;
    }

    public String getDeclareShowPage() {
        return declareShowPage;
    }
}
