/*
 * Resolves a template type code to its display name. The multi-table types listed here are checked
 * first, then the name map of TaxcTemplateTypeConstant.
 */
package kd.taxc.bdtaxr.common.taxdeclare.constant;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant;

/**
 * 模板类型编码与名称：多表申报的类型在此列出，其余类型取 TaxcTemplateTypeConstant 的名称。
 */
public enum TemplateTypeMappingEnum {
    /**
     * Each name is loaded through ResManager by its resource key when the enum class is
     * initialised.
     */
    TOTF_CJRJYBZJ("totf_cjrjybzj", ResManager.loadKDString("残疾人就业保障金", "TemplateTypeMappingEnum_0", "taxc-bdtaxr")),
    SDSJT_BD("sdsjt_bd", ResManager.loadKDString("所得税计提（本地账簿）", "TemplateTypeMappingEnum_1", "taxc-bdtaxr")),
    SDSJT_JT("sdsjt_jt", ResManager.loadKDString("所得税计提（集团账簿）", "TemplateTypeMappingEnum_2", "taxc-bdtaxr")),
    JTYSBBD_BD("jtysbbd_bd", ResManager.loadKDString("计提与申报比对（本地账簿）", "TemplateTypeMappingEnum_3", "taxc-bdtaxr")),
    JTYSBBD_JT("jtysbbd_jt", ResManager.loadKDString("计提与申报比对（集团账簿）", "TemplateTypeMappingEnum_4", "taxc-bdtaxr")),
    RDESD_YHMX("rdesd_yhmx", ResManager.loadKDString("研发加计优惠明细表", "TemplateTypeMappingEnum_5", "taxc-bdtaxr")),
    RDESD_GXQYYHMX("rdesd_gxqyyhmx", ResManager.loadKDString("高新技术企业优惠明细表", "TemplateTypeMappingEnum_6", "taxc-bdtaxr"));

    private final String code;
    private final String desc;

    TemplateTypeMappingEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /** 类型的名称，不认识的类型为 null。 */
    public static String getDescByCode(String code) {
        for (TemplateTypeMappingEnum e : values()) {
            // No entry's code is null, so a null code falls through to the constant map.
            if (e.code.equals(code)) {
                return e.desc;
            }
        }
        return TaxcTemplateTypeConstant.getMap().get(code);
    }
}
