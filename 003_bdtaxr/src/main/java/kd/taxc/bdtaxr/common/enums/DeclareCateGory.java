/*
 * Maps declaration-table categories to the app that builds the table and its template type. Both
 * lookups use exact equals in declaration order and return null when nothing matches, including
 * for null input. Each constant's category equals its templateType, so both lookups give the same
 * constant for the same string.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 应税清单的申报表类别：类别编码（bdtaxr_taxable_listing.sbbcategory）、生成申报表的应用与申报表模板类型
 */
public enum DeclareCateGory {

    ZZSYBNSR("zzsybnsr", "tcvat", "zzsybnsr"),
    ZZSXGMNSR("zzsxgmnsr", "tcvat", "zzsxgmnsr"),
    QYSDSJB("qysdsjb", "tccit", "qysdsjb"),
    CCXWS("ccxws", "tcret", "ccxws"),
    TYSB("tysb", "totf", "tysb"),
    WHSYJSF("whsyjsf", "totf", "whsyjsf");

    private final String category;
    private final String appId;
    private final String templateType;

    DeclareCateGory(String category, String appId, String templateType) {
        this.category = category;
        this.appId = appId;
        this.templateType = templateType;
    }

    public String getCategory() {
        return category;
    }

    public String getAppId() {
        return appId;
    }

    public static DeclareCateGory valueOfCode(String category) {
        for (DeclareCateGory e : values()) {
            if (e.category.equals(category)) {
                return e;
            }
        }
        return null;
    }

    /**
     * templateType has no getter and is read only by this lookup.
     */
    public static DeclareCateGory valueOfTemplateType(String templateType) {
        for (DeclareCateGory e : values()) {
            if (e.templateType.equals(templateType)) {
                return e;
            }
        }
        return null;
    }
}
