/*
 * Lists the VAT rule categories, each with a short name and the form id of its rule entity. ALL
 * stands for every category and has no entity. valueOfName resolves a stored name to its constant.
 */
package kd.taxc.bdtaxr.common.enums.ruletemplate;

/**
 * @ClassName: RuleTypeEnum
 * @Description: 增值税规则类型
 */
public enum RuleTypeEnum {
    ALL("all", null),
    INCOME("income", "tcvat_rule_income"),
    DEDUCT("deduct", "tcvat_rule_deduct"),
    ROLL_OUT("rollout", "tcvat_rule_rollout"),
    DIFF("diff", "tcvat_rule_diff"),
    REDUCE("deduction", "tcvat_rule_deduction"),
    PREPAY("prepay", "tcvat_rule_prepay"),
    APPORTION("apportion", "tcvat_rule_apportion"),
    WKPSR("wkpsr", "tcvat_rule_wkpsr"),
    REFUND("refund", "tcvat_rule_refund"),
    JXXM("jxxm", "tcvat_rule_incomeproject");
    private String name;
    private String entry;

    RuleTypeEnum(String name, String entry) {
        this.name = name;
        this.entry = entry;
    }

    public String getName() {
        return name;
    }

    public String getEntry() {
        return entry;
    }

    /**
     * Unlike the other lookups, an unknown or null name falls back to ALL instead of null. For
     * example, "income" gives INCOME but "xyz" gives ALL, whose getEntry() is null.
     */
    public static RuleTypeEnum valueOfName(String name) {
        for (RuleTypeEnum item : values()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return ALL;
    }
}
