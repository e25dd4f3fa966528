/*
 * Maps each tax application id to its tax category code and resolves the code for a report
 * template type.
 */
package kd.taxc.bdtaxr.common.constant;

/**
 * 税种应用与其在纳税主体中的税种编码（tctb_tax_main.categoryentryentity.taxtype）。
 */
public enum TaxAppEnum {
    TCVAT("tcvat", "zzs"),
    TCCIT("tccit", "qysds"),
    TOTF("totf", "cjrjybzj");

    private final String appId;
    private final String categoryCode;

    TaxAppEnum(String appId, String categoryCode) {
        this.appId = appId;
        this.categoryCode = categoryCode;
    }

    /** 应用的项，没有时为 null。 */
    public static TaxAppEnum getEnumInstanceByAppid(String appId) {
        // Linear search over the constants. A null or unknown appId returns null rather than
        // throwing, since equals is called on the constant.
        for (TaxAppEnum e : values()) {
            if (e.appId.equals(appId)) {
                return e;
            }
        }
        return null;
    }

    /** 申报表类型的税种编码：附加税费为 fjsf，其他为应用的税种编码；应用不在其中时为 null。 */
    public static String getCategoryType(String appId, String templateType) {
        // Template types starting with fjsf map to fjsf whatever the application, e.g. ("tcvat",
        // "fjsf_x") gives fjsf.
        if (templateType != null && templateType.startsWith("fjsf")) {
            return "fjsf";
        }
        TaxAppEnum app = getEnumInstanceByAppid(appId);
        return app == null ? null : app.categoryCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }
}
