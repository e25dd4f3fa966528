/*
 * Lists the draft templates that can be looked up per application and per draft type or purpose.
 * Each constant pairs an appId and a type string with a varargs list of template-type constants. A
 * caller resolves the pair with valueOfAppId and then reads the templates.
 */
package kd.taxc.bdtaxr.common.taxdeclare.enums;

import static kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant.*;

/**
 * 底稿清册可查的底稿类型：按应用（appId）与底稿类型或底稿用途（nssb 纳税申报、sjjt 税金计提）。
 */
public enum DraftTypeEnum {
    /**
     * The two tcvat entries use the literal purposes "nssb" and "sjjt" as their type. The other
     * entries use a template-type constant instead.
     */
    TCVAT_NSSB("tcvat", "nssb", DRAFT_ZZSYBNSR, DRAFT_ZZSXGMNSR, DRAFT_ZZSYBNSR_YBHZ, DRAFT_ZZSYBNSR_HZ_ZJG,
            DRAFT_ZZSYBNSR_YZ_ZJG, DRAFT_ZZSYBNSR_YZ_FZJG),
    TCVAT_SJJT("tcvat", "sjjt", DRAFT_ZZSYBNSR_SJJT, DRAFT_ZZSXGMNSR_SJJT, DRAFT_ZZSYBNSR_YBHZ_SJJT, DRAFT_ZZSYBNSR_HZ_ZJG_SJJT,
            DRAFT_ZZSYBNSR_YZ_ZJG_SJJT, DRAFT_ZZSYBNSR_YZ_FZJG_SJJT),
    TCCIT_QYSDSJB("tccit", QYSDSJB, DRAFT_QYSDSJB),
    TCCIT_QYSDSNB("tccit", QYSDSNB, DRAFT_QYSDSNB),
    TCRET_YHS("tcret", YHS, DRAFT_YHS),
    TCCT_XFS("tcct", XFS, DRAFT_XFS, DRAFT_XFSJYPF);

    private final String appId;
    private final String type;
    private final String[] templates;

    DraftTypeEnum(String appId, String type, String... templates) {
        this.appId = appId;
        this.type = type;
        this.templates = templates;
    }

    /** 应用与底稿类型（或用途）的项，没有时为 null。 */
    public static DraftTypeEnum valueOfAppId(String appId, String type) {
        for (DraftTypeEnum e : values()) {
            if (e.appId.equals(appId) && e.type.equals(type)) {
                return e;
            }
        }
        return null;
    }

    public String[] getTemplates() {
        // Returns a clone, so callers cannot change the array that the constant shares.
        return templates.clone();
    }
}
