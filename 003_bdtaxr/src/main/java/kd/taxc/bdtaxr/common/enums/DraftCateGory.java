/*
 * Maps draft categories to the app that builds the draft and the draft template type. Both lookups
 * compare with equals in declaration order and return null for an unknown or null value. Unlike
 * DeclareCateGory, the category here ("…dg") differs from the draft type ("draft_…").
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 应税清单的底稿类别：类别编码（bdtaxr_taxable_listing.dgcategory）、生成底稿的应用与底稿模板类型
 * （tctb_draft_main.templatetype）
 */
public enum DraftCateGory {

    ZZSYBNSR("zzsybnsrdg", "tcvat", "draft_zzsybnsr"),
    ZZSXGMNSR("zzsxgmnsrdg", "tcvat", "draft_zzsxgmnsr"),
    QYSDSJB("qysdsjbdg", "tccit", "draft_qysdsjb");

    private final String category;
    private final String appId;
    private final String draftType;

    DraftCateGory(String category, String appId, String draftType) {
        this.category = category;
        this.appId = appId;
        this.draftType = draftType;
    }

    public String getCategory() {
        return category;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Looks up by category code, e.g. "zzsybnsrdg" gives ZZSYBNSR.
     */
    public static DraftCateGory valueOfCode(String category) {
        for (DraftCateGory e : values()) {
            if (e.category.equals(category)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Looks up by draft type, e.g. "draft_qysdsjb" gives QYSDSJB. The draft type itself has no
     * getter.
     */
    public static DraftCateGory valueOfDraftType(String draftType) {
        for (DraftCateGory e : values()) {
            if (e.draftType.equals(draftType)) {
                return e;
            }
        }
        return null;
    }
}
