/*
 * Links each rule form id to the rule type code used for it. The mapping is many-to-one:
 * VAT_PREPAY and VAT_PREPAY_GX share "RULE-VAT-PREPAY-0001", and the apportion and wkpsr pairs
 * likewise each share one code. A code therefore cannot be turned back into a single form id.
 * Every non-null entry in RuleTypeEnum appears here as a form id.
 */
package kd.taxc.bdtaxr.common.enums.ruletemplate;

/**
 * @ClassName: RuleCodeEnum
 */
public enum RuleCodeEnum {
    CIT_PREFERENTIAL("tccit_preferential_item", "RULE-CIT-YJ-YHXM"),
    CIT_DEPRECIATE("tccit_depreciate_rule", "RULE-CIT-YJ-ZCJSZJTX"),

    VAT_INCOME("tcvat_rule_income", "RULE-VAT-INCOME-0001"),
    VAT_ROLL_OUT("tcvat_rule_rollout", "RULE-VAT-TOIT-0000"),
    VAT_DIFF("tcvat_rule_diff", "RULE-VAT-DIFF-0000"),
    VAT_REDUCE("tcvat_rule_deduction", "RULE-VAT-RELEFS-0000"),
    VAT_PREPAY("tcvat_rule_prepay", "RULE-VAT-PREPAY-0001"),
    VAT_PREPAY_GX("tcvat_rule_prepay_inh", "RULE-VAT-PREPAY-0001"),
    VAT_INPUT("tcvat_rule_deduct", "RULE-VAT-INPUT-0001"),
    ICTM_PRICE("ictm_pricing_rules", "RULE-ICTM-PRICE-0001"),
    CIT_PROFITS_RULE("tccit_profits_rule", "RULE-PROFITS-0001"),
    CIT_OTHER_RULE("tccit_other_rule", "RULE-CIT-YJ-QT"),
    CIT_STANDBOOK_RULE("tccit_standbook_rule_item", "RULE-STANDBOOK-SKFTBLSYS"),
    LVAT_YJ("tcret_lvat_rule", "RULE_TCRET_LVAT_YJ"),
    VAT_TZ_APPORTION("tcvat_rule_apportion", "RULE-VAT-APPORTION-0001"),
    VAT_TZ_APPORTION_INH("tcvat_rule_apportion_inh", "RULE-VAT-APPORTION-0001"),
    // 房产城镇土地使用税申报 民政福利性房产项目 RULE_TCRET_FCCZZJ
    RULE_TCRET_FCCZZJ("tcret_rule_fcczzj", "RULE_TCRET_FCCZZJ"),

    // 水利基金申报 从量计征规则  RULE_OTF_WATERFUND
    OTF_WATERFUND("totf_rule_waterfund", "RULE_OTF_WATERFUND"),

    VAT_TZ_WKPSR("tcvat_rule_wkpsr", "RULE-VAT-UNINRE-0001"),
    VAT_TZ_WKPSR_INH("tcvat_rule_wkpsr_inh", "RULE-VAT-UNINRE-0001"),

    OTF_WHSYJSF("totf_rule_whsyjsf", "RULE_OTF_WHSYJSFACCOUNT"),

    VAT_NCP_PRODUCT("tcvat_ncp_product_rule", "RULE-VAT-NCP-0001"),
    VAT_NCP("tcvat_ncp_rule", "RULE-VAT-NCP-0002"),
    VAT_REFUND("tcvat_rule_refund", "RULE-VAT-REFUND-0001"),
    VAT_INVOICEE("tcvat_rule_incomeproject", "RULE-VAT-INVOICE-0001");

    // 申报表对应规则类型
    private String formId;
    private String ruleTypeCode;

    /**
     * The first argument, named entry, is stored as formId.
     */
    RuleCodeEnum(String entry, String ruleTypeCode) {
        this.formId = entry;
        this.ruleTypeCode = ruleTypeCode;
    }

    public String getFormId() {
        return formId;
    }

    public String getRuleTypeCode() {
        return ruleTypeCode;
    }

    /**
     * This does a linear, case-sensitive scan and returns the code of the first matching form id.
     * Unknown ids return null. For example, "tcvat_rule_prepay_inh" gives "RULE-VAT-PREPAY-0001",
     * the same as "tcvat_rule_prepay". RuleTypeEnum.DEDUCT's entry, "tcvat_rule_deduct", gives
     * "RULE-VAT-INPUT-0001". ALL's null entry returns null, because no formId equals null.
     */
    public static String getRuleType(String formId) {
        for (RuleCodeEnum item : values()) {
            if (item.getFormId().equals(formId)) {
                return item.ruleTypeCode;
            }
        }
        return null;
    }
}
