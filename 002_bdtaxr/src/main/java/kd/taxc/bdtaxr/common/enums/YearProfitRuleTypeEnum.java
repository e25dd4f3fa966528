/*
 * Maps each rule entity to the entry type of its detail rows. get scans the three constants in
 * order.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 年度汇算取数规则类型：规则单据对应的明细分录类型
 */
public enum YearProfitRuleTypeEnum {

    PROFITS("tccit_profits_rule", "profits"),
    OTHER("tccit_other_rule", "other"),
    DEPRECIATE("tccit_depreciate_rule", "depreciate");

    private final String entityType;

    private final String entryType;

    YearProfitRuleTypeEnum(String entityType, String entryType) {
        this.entityType = entityType;
        this.entryType = entryType;
    }

    /**
     * 按单据找类型，没有对应类型时返回 null
     */
    public static YearProfitRuleTypeEnum get(String entityType) {
        for (YearProfitRuleTypeEnum value : values()) {
            // Exact, case-sensitive match. For example, get("tccit_other_rule") returns OTHER,
            // whose entry type is "other", while a null or unknown entity gives null.
            if (value.entityType.equals(entityType)) {
                return value;
            }
        }
        return null;
    }

    public String getEntryType() {
        return entryType;
    }
}
