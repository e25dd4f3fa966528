/*
 * Maps each tax application id to the template types its declaration list may show. valueOfAppId
 * finds the entry for an app, and getTemplates hands out a copy of that entry's types.
 */
package kd.taxc.bdtaxr.common.taxdeclare.constant;

import static kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant.*;

/**
 * 各税种应用（appId）的申报表查询列表可查的申报表类型。
 */
public enum TaxTypeEnum {
    TCVAT("tcvat", ZZSYBNSR, ZZSXGMNSR, ZZSYBNSR_ZJG, ZZSYBNSR_YBHZ, ZZSYBNSR_HZ_ZJG, ZZSYBNSR_FZJG, ZZSYBNSR_YZ_ZJG,
            ZZSYBNSR_YZ_FZJG, ZZSYJSKB, FJSF),
    TCCIT_YJ("tccit_yj", QYSDSJB, QYSDS_HDZS_JB),
    TCCIT_HJ("tccit_hj", QYSDSNB, QYSDSNB_FZJG, QYSDS_HDZS_NB),
    /**
     * tccit lists every type of tccit_yj and tccit_hj, so one template type can belong to several
     * apps.
     */
    TCCIT("tccit", QYSDSJB, QYSDS_HDZS_JB, QYSDSNB, QYSDSNB_FZJG, QYSDS_HDZS_NB),
    TCRET_LAT("tcret_lat", LATYJ, LATWP),
    TCRET("tcret", CCXWS, FCS, CZTDSYS, FCSCZTDSYS, YHS),
    TCCT("tcct", XFS, XFSJYPF);

    private final String appId;
    private final String[] templates;

    TaxTypeEnum(String appId, String... templates) {
        this.appId = appId;
        this.templates = templates;
    }

    /** 应用的项，没有时为 null。 */
    public static TaxTypeEnum valueOfAppId(String appId) {
        for (TaxTypeEnum e : values()) {
            // No entry's appId is null, so a null argument finds nothing and the method returns
            // null.
            if (e.appId.equals(appId)) {
                return e;
            }
        }
        return null;
    }

    public String[] getTemplates() {
        return templates.clone();
    }
}
