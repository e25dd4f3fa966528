/*
 * Enumerates organization function types, each identified by a short numeric-string code and
 * carrying a localized name. `getEnumByNumber` resolves a code back to its constant, and `getName`
 * gives the display text through the bridge. The codes keep their leading zeros and must be
 * matched as exact strings, so "1" does not find ADMINISTRATION ("01"). A number with no constant,
 * including null, returns null.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * 用于区分“组织机构”职能类型
 */
public enum OrgFuncEnum {

    TAX("40", new MultiLangEnumBridge(ResManager.loadKDString("税务组织", "OrgFuncEnum_0", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_0", "taxc-bdtaxr-common")),
    ACCOUNT("10", new MultiLangEnumBridge(ResManager.loadKDString("核算组织", "OrgFuncEnum_1", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_1", "taxc-bdtaxr-common")),
    ADMINISTRATION("01", new MultiLangEnumBridge(ResManager.loadKDString("行政组织", "OrgFuncEnum_2", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_2", "taxc-bdtaxr-common")),
    PURCHASING("02", new MultiLangEnumBridge(ResManager.loadKDString("采购组织", "OrgFuncEnum_3", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_3", "taxc-bdtaxr-common")),
    SALES("03", new MultiLangEnumBridge(ResManager.loadKDString("销售组织", "OrgFuncEnum_4", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_4", "taxc-bdtaxr-common")),
    PRODUCTION("04", new MultiLangEnumBridge(ResManager.loadKDString("生产组织", "OrgFuncEnum_5", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_5", "taxc-bdtaxr-common")),
    INVENTORY("05", new MultiLangEnumBridge(ResManager.loadKDString("库存组织", "OrgFuncEnum_6", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_6", "taxc-bdtaxr-common")),
    QUALITY("06", new MultiLangEnumBridge(ResManager.loadKDString("质检组织", "OrgFuncEnum_7", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_7", "taxc-bdtaxr-common")),
    CAPITAL("08", new MultiLangEnumBridge(ResManager.loadKDString("资金组织", "OrgFuncEnum_8", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_8", "taxc-bdtaxr-common")),
    ASSET("09", new MultiLangEnumBridge(ResManager.loadKDString("资产组织", "OrgFuncEnum_9", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_9", "taxc-bdtaxr-common")),
    HR("11", new MultiLangEnumBridge(ResManager.loadKDString("HR组织", "OrgFuncEnum_10", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_10", "taxc-bdtaxr-common")),
    SHARING("12", new MultiLangEnumBridge(ResManager.loadKDString("共享中心", "OrgFuncEnum_11", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_11", "taxc-bdtaxr-common")),
    RESPONSIBILITY("21", new MultiLangEnumBridge(ResManager.loadKDString("组织规划责任单位", "OrgFuncEnum_12", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_12", "taxc-bdtaxr-common")),
    STAFFING("25", new MultiLangEnumBridge(ResManager.loadKDString("人事组织", "OrgFuncEnum_13", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_13", "taxc-bdtaxr-common")),
    PAYROLL("29", new MultiLangEnumBridge(ResManager.loadKDString("算发薪组织", "OrgFuncEnum_14", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_14", "taxc-bdtaxr-common")),
    PERSONALTAX("30", new MultiLangEnumBridge(ResManager.loadKDString("个税组织", "OrgFuncEnum_15", "taxc-bdtaxr-base", new Object[0]), "OrgFuncEnum_15", "taxc-bdtaxr-common"));


    /**
     * 表示职能类型
     */
    private String number;

    /**
     * Supplies the display text. It is read again on each `getName()` call rather than stored in
     * the constant as a string.
     */
    private MultiLangEnumBridge bridge;

    OrgFuncEnum(String number , MultiLangEnumBridge bridge) {
        this.number = number;
        this.bridge = bridge;
    }

    /**
     * Scans the constants in declaration order and returns the first whose number equals the
     * argument, ignoring case. Because `equalsIgnoreCase(null)` is false, a null argument falls
     * through to null.
     */
    public static OrgFuncEnum getEnumByNumber(String number){
        for(OrgFuncEnum orgFuncEnum : values()){
            if(orgFuncEnum.getNumber().equalsIgnoreCase(number)){
                return orgFuncEnum;
            }
        }
        return null;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Enum constants are shared across the whole JVM, so a change here affects every later
     * `getNumber()` and `getEnumByNumber()` call. For example, after `TAX.setNumber("41")`,
     * looking up "40" returns null.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The text comes from the bridge's `loadKDString()`, whereas `DataType` builds its captions
     * from `getDescription()`.
     */
    public String getName(){
        return bridge.loadKDString();
    }
}
