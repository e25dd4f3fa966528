/*
 * Maps each declaration tax type to its base tax id and, for some types, to an app code and a
 * localized tax name. getLocalTaxName resolves the name on each call through MultiLangEnumBridge,
 * and nssbMatchBaseName scans the constants to turn an app code back into that bridge.
 */
package kd.taxc.bdtaxr.common.mq;

import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * 申报税种与其基础税种（bd_taxcategory 预置数据）id；财产行为税的税种另有申报表中的税种名称
 * (localTaxName，tcret_ccxws_zb_hb.taxtype) 与其应用编码 (nssbCode)
 */
public enum DeclareTaxType {

    /**
     * QYSDS and WHSYJSF carry neither code nor name, so getLocalTaxName gives null for them and
     * nssbMatchBaseName can never return them.
     */
    QYSDS(2L, null, null),
    TDZZS(4L, "tdzzs", new MultiLangEnumBridge("土地增值税", "DeclareTaxType_0", "taxc-bdtaxr-common")),
    FCS(5L, "fcs", new MultiLangEnumBridge("房产税", "DeclareTaxType_1", "taxc-bdtaxr-common")),
    CZTDSYS(6L, "cztdsys", new MultiLangEnumBridge("城镇土地使用税", "DeclareTaxType_2", "taxc-bdtaxr-common")),
    YHS(7L, "yhs", new MultiLangEnumBridge("印花税", "DeclareTaxType_3", "taxc-bdtaxr-common")),
    /**
     * From ZYS on, the codes (tcrt, tcvvt, tcept, tcwat) differ from the constant names, so
     * lookups must pass exactly these strings.
     */
    ZYS(8L, "tcrt", new MultiLangEnumBridge("资源税", "DeclareTaxType_4", "taxc-bdtaxr-common")),
    CCS(9L, "tcvvt", new MultiLangEnumBridge("车船税", "DeclareTaxType_5", "taxc-bdtaxr-common")),
    HBS(10L, "tcept", new MultiLangEnumBridge("环境保护税", "DeclareTaxType_6", "taxc-bdtaxr-common")),
    SZYS(11L, "tcwat", new MultiLangEnumBridge("水资源税", "DeclareTaxType_7", "taxc-bdtaxr-common")),
    WHSYJSF(15L, null, null);

    private final Long baseTaxId;

    private final String nssbCode;

    private final MultiLangEnumBridge localTaxName;

    DeclareTaxType(Long baseTaxId, String nssbCode, MultiLangEnumBridge localTaxName) {
        this.baseTaxId = baseTaxId;
        this.nssbCode = nssbCode;
        this.localTaxName = localTaxName;
    }

    public Long getBaseTaxId() {
        return baseTaxId;
    }

    /** 财产行为税申报表中的税种名称，其他税种为 null */
    public String getLocalTaxName() {
        return localTaxName == null ? null : localTaxName.loadKDString();
    }

    /** 按应用编码（tcrt、tcvvt、tcept、tcwat 等）取税种名称，不认识的编码为 null */
    public static MultiLangEnumBridge nssbMatchBaseName(String nssbCode) {
        // Returns the first match in declaration order; a null argument matches nothing, since
        // equals(null) is false, and yields null.
        for (DeclareTaxType type : values()) {
            if (type.nssbCode != null && type.nssbCode.equals(nssbCode)) {
                return type.localTaxName;
            }
        }
        return null;
    }
}
