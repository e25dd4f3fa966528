/*
 * Lists the engine result types, each holding the string code of its entity, which getEntityType
 * hands to callers.
 */
package kd.taxc.bdtaxr.common.constant;

/**
 * 规则引擎的取数结果类型，决定结果明细的分录类型和事项编码
 */
public enum RuleEnginEntityTypeEnum {

    /**
     * Each code is its constant name in lower case.
     */
    YEAR_ACC_ENGINE("year_acc_engine"),
    TCCIT_YJ_PROFITS_ACCDET("tccit_yj_profits_accdet"),
    TCCIT_YJ_ASSETS_ACCDET("tccit_yj_assets_accdet"),
    TCCIT_YJ_OTHER_ACCDET("tccit_yj_other_accdet"),
    TCCIT_TECHTRANS_ACCDETAIL("tccit_techtrans_accdetail"),
    TCCIT_INCRED_ACCDETAIL("tccit_incred_accdetail"),
    TCCIT_TREDUCED_ACCDETAIL("tccit_treduced_accdetail"),
    TCCIT_NONTAX_ACCDETAIL("tccit_nontax_accdetail"),
    TCCIT_ADD_DEDUCTION_DETAIL("tccit_add_deduction_detail");

    private final String entityType;

    RuleEnginEntityTypeEnum(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityType() {
        return entityType;
    }
}
