/*
 * Links each declaration report table type code to the template type string used for that report.
 * Both columns are plain strings, and lookups can go in either direction. Both static lookups pass
 * a case-insensitive predicate to `EnumUtils.getEnumByPredicate`, with `values()` as the candidate
 * supplier.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.utils.EnumUtils;

/**
 * 报表类型与模板类型映射
 */
public enum TableTypeMappingTemplateTypeEnum {

    ZZS_XGM_DG("3301","draft_zzsxgmnsr"),
    ZZS_YB_DG("3302","draft_zzsybnsr"),
    ZZS_HZ_YB_DG("3303","draft_zzsybnsr_ybhz"),
    ZZS_XGM_TZ("17","zzsaccount"),
    ZZS_XGM_TZ_YD("3304","zzsaccountmonth"),
    ZZS_XGM("11","zzsxgmnsr"),
    ZZS_XGM_JD("3305","zzsxgmnsrjidu"),
    ZZS_YB("4","zzsybnsr"),
    ZZS_YJ("3306","zzsyjskb"),
    ZZS_YB_FZJG_HZ("3307","zzsybnsr_fzjg"),
    ZZS_YB_ZJG_YB_HZ("3308","zzsybnsr_ybhz"),
    ZZS_YB_ZJG_HZ("3309","zzsybnsr_zjg"),
    ZZS_YBNSR_YZ_ZJG("9200","zzsybnsr_yz_zjg"),
    ZZS_YBNSR_YZ_FZJG("9201","zzsybnsr_yz_fzjg"),
    QYSDS_HDZS_JB("15","qysds_hdzs_jb"),
    QYSDS_HDZS_NB("16","qysds_hdzs_nb"),
    QYSDS_HDZS_YB("14","qysds_hdzs_yb"),
    QYSDS_JB("6","qysdsjb"),
    QYSDS_NB("7","qysdsnb"),
    QYSDS_YB("12","qysdsyb"),
    QYSDSNB_DG("6601","qysdsnb_dg"),
    QYSDSNB_FZJG("13","qysdsnb_fzjg"),
    QYSDS_YJ_DG("8","draft_qysdsjb"),

    YHS("9","yhs"),
    FJSF("20","fjsf"),
    FCSCZTDSYS("10","fcscztdsys"),
    TCEPT("3000","tcept"),
    TCRT("4000","tcrt"),
    TCVVT("5000","tcvvt"),
    XFS("6000","xfs"),
    XFS_JYPF("6001","xfsjypf"),
    YYS("7000","yys"),
    CCXWS("8000","ccxws"),
    CCXWS_DG("8001","8001"),
    SZYS_A("9000","szys_a");

    private String tableType;
    private String templateType;

    /**
     * Both values are strings even where they look numeric, so "3301" and "03301" are different
     * table types.
     */
    TableTypeMappingTemplateTypeEnum(String tableType, String templateType){
        this.tableType = tableType;
        this.templateType = templateType;
    }

    public String getTableType() {
        return tableType;
    }

    public String getTemplateType() {
        return templateType;
    }

    /**
     * The predicate calls `equalsIgnoreCase` on each constant's table type, so a null argument
     * matches no constant.
     */
    public static TableTypeMappingTemplateTypeEnum getEnumByTableType(String tableType){
        return EnumUtils.getEnumByPredicate(e->e.getTableType().equalsIgnoreCase(tableType),()->TableTypeMappingTemplateTypeEnum.values());
    }

    /**
     * Matches on template type, ignoring case. For example, "ZZSYBNSR" matches the constant whose
     * template type is "zzsybnsr", which is ZZS_YB with table type "4".
     */
    public static TableTypeMappingTemplateTypeEnum getEnumByTemplateType(String templateType){
        return EnumUtils.getEnumByPredicate(e->e.getTemplateType().equalsIgnoreCase(templateType),()->TableTypeMappingTemplateTypeEnum.values());
    }
}
