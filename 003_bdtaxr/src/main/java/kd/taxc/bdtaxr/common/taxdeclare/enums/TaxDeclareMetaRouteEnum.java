/*
 * Maps a declaration page to the entity of the three-metadata page that opens it instead. A caller
 * looks up the declaration page with getEnumByDeclarePage and reads getThreeMetaEntity from the
 * result.
 */
package kd.taxc.bdtaxr.common.taxdeclare.enums;

/**
 * 申报页面改由三元数据页面（申报模型的展示页）打开的路由。
 */
public enum TaxDeclareMetaRouteEnum {
    DKDJ("tcnfep_declare_dkdj", "tpo_declare_dkdj"),
    KJQYSDS("tcnfep_declare_kjqysds", "tpo_declare_kjqysds");

    private final String declarePage;
    private final String threeMetaEntity;

    TaxDeclareMetaRouteEnum(String declarePage, String threeMetaEntity) {
        this.declarePage = declarePage;
        this.threeMetaEntity = threeMetaEntity;
    }

    /** 申报页面的路由，没有时为 null。 */
    public static TaxDeclareMetaRouteEnum getEnumByDeclarePage(String declarePage) {
        // Linear scan over the two constants. A null declarePage never matches and so returns
        // null.
        for (TaxDeclareMetaRouteEnum e : values()) {
            if (e.declarePage.equals(declarePage)) {
                return e;
            }
        }
        return null;
    }

    public String getThreeMetaEntity() {
        return threeMetaEntity;
    }
}
