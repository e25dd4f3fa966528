/*
 * Supplies the type lists used by import: financial report types from the template type constants,
 * the types that get declared details prefilled, and the periods each type may be imported for.
 * The type arrays are handed out as copies. The period map is filled once when the class loads and
 * is returned as the same instance each time.
 */
package kd.taxc.bdtaxr.common.taxdeclare.constant;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant;

/**
 * 申报表导入的类型常量：财务报表类型（组织与属期取自 tdm_finance_main）、按已申报预填的类型、
 * 各类型允许的属期（month、season、halfyear、year、first_three_quarter；未列出的类型按月）。
 */
public class ImportDataConstant {

    /**
     * Returned only as a clone, so callers cannot change this array.
     */
    private static final String[] DECLARED_TYPES = {
            TaxcTemplateTypeConstant.FCSCZTDSYS, TaxcTemplateTypeConstant.YHS, TaxcTemplateTypeConstant.TCEPT,
            TaxcTemplateTypeConstant.TCRT, TaxcTemplateTypeConstant.YYS, TaxcTemplateTypeConstant.TCVVT,
            TaxcTemplateTypeConstant.TVPT};

    /**
     * LinkedHashMap keeps the types, and so the map's iteration, in the order they are put below.
     */
    private static final Map<String, String[]> PERIOD_TYPE_MAP = new LinkedHashMap<>();

    static {
        PERIOD_TYPE_MAP.put(TaxcTemplateTypeConstant.ZZSXGMNSR, new String[]{"month", "season"});
        PERIOD_TYPE_MAP.put(TaxcTemplateTypeConstant.FJSF, new String[]{"month", "season"});
        PERIOD_TYPE_MAP.put(TaxcTemplateTypeConstant.QYSDSJB, new String[]{"season", "month"});
        PERIOD_TYPE_MAP.put(TaxcTemplateTypeConstant.QYSDS_HDZS_JB, new String[]{"season", "month"});
        PERIOD_TYPE_MAP.put(TaxcTemplateTypeConstant.QYSDSNB, new String[]{"year"});
        PERIOD_TYPE_MAP.put(TaxcTemplateTypeConstant.QYSDS_HDZS_NB, new String[]{"year"});
        PERIOD_TYPE_MAP.put(TaxcTemplateTypeConstant.YHS, new String[]{"month", "season", "year"});
        PERIOD_TYPE_MAP.put(TaxcTemplateTypeConstant.FCSCZTDSYS, new String[]{"month", "season", "halfyear", "year"});
        PERIOD_TYPE_MAP.put(TaxcTemplateTypeConstant.TCEPT, new String[]{"season"});
        PERIOD_TYPE_MAP.put(TaxcTemplateTypeConstant.TCRT, new String[]{"month", "season"});
        PERIOD_TYPE_MAP.put(TaxcTemplateTypeConstant.TCVVT, new String[]{"year"});
        // This type is keyed by its literal code, the same code as TOTF_CJRJYBZJ in
        // TemplateTypeMappingEnum.
        PERIOD_TYPE_MAP.put("totf_cjrjybzj", new String[]{"year"});
        PERIOD_TYPE_MAP.put(TaxcTemplateTypeConstant.SDSJT_BD, new String[]{"month", "season", "year", "first_three_quarter"});
        PERIOD_TYPE_MAP.put(TaxcTemplateTypeConstant.SDSJT_JT, new String[]{"month", "season", "year", "first_three_quarter"});
    }

    /** 财务报表的模板类型（资产负债表、利润表等，含合并报表）。 */
    public static String[] getFinancialTypes() {
        // A fresh array is built from the finance map's keys on each call.
        return TaxcTemplateTypeConstant.getFinanceMap().keySet().toArray(new String[0]);
    }

    /** 导入后按已申报预填（申报日期、申报人）的模板类型。 */
    public static String[] getDeclaredTypes() {
        return DECLARED_TYPES.clone();
    }

    /** 模板类型 -> 允许的属期。 */
    public static Map<String, String[]> getPeriodTypeMap() {
        // Returns the shared map itself, not a copy, so a caller's change is seen by every later
        // caller.
        return PERIOD_TYPE_MAP;
    }
}
