/*
 * Lists the report fill-in bases, such as current-period total and year-to-date cumulative. Each
 * has a short code and a localized display name. The static getRuleConfigName resolves a code
 * straight to that name's description text, so callers that store only the code can show the
 * label.
 */
package kd.taxc.bdtaxr.common.enums.ruletemplate;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * @ClassName: RuleConfigEnum
 * @Description: 报表填报口径
 */
public enum RuleConfigEnum {
    /**
     * ResManager.loadKDString runs once, when the enum class is initialized. Its result, along
     * with a second resource key and project, is handed to MultiLangEnumBridge, which later
     * supplies the description.
     */
    TOTAL("bqhj", new MultiLangEnumBridge(ResManager.loadKDString("本期合计", "RuleConfigEnum_0", "taxc-bdtaxr-base", new Object[0]),
            "RuleConfigEnum1","taxc-bdtaxr-common")),
    CUMULATIVE("bnlj", new MultiLangEnumBridge(ResManager.loadKDString("本年累计", "RuleConfigEnum_1", "taxc-bdtaxr-base", new Object[0]),
            "RuleConfigEnum2","taxc-bdtaxr-common")),
    TOEND("jzqms", new MultiLangEnumBridge(ResManager.loadKDString("截至期末数", "RuleConfigEnum_2", "taxc-bdtaxr-base", new Object[0]),
            "RuleConfigEnum3","taxc-bdtaxr-common")),
    TOBEGIN("jzqcs", new MultiLangEnumBridge(ResManager.loadKDString("截至期初数", "RuleConfigEnum_3", "taxc-bdtaxr-base", new Object[0]),
            "RuleConfigEnum4","taxc-bdtaxr-common")),
    SQQMS("sqqms", new MultiLangEnumBridge(ResManager.loadKDString("上期期末数", "RuleConfigEnum_4", "taxc-bdtaxr-base", new Object[0]),
            "RuleConfigEnum5","taxc-bdtaxr-common")),
    SNLJS("snljs", new MultiLangEnumBridge(ResManager.loadKDString("上年累计数", "RuleConfigEnum6", "taxc-bdtaxr-base", new Object[0]),
            "RuleConfigEnum6","taxc-bdtaxr-common"));

    private String ruleConfigCode;
    private MultiLangEnumBridge ruleConfigName;

    RuleConfigEnum(String ruleConfigCode, MultiLangEnumBridge ruleConfigName) {
        this.ruleConfigCode = ruleConfigCode;
        this.ruleConfigName = ruleConfigName;
    }

    public String getRuleConfigCode() {
        return ruleConfigCode;
    }

    public MultiLangEnumBridge getRuleConfigName() {
        return ruleConfigName;
    }

    /**
     * This overloads the instance getter's name but takes a code and returns the description
     * string rather than the bridge. For example, "bnlj" gives CUMULATIVE's description. A null or
     * unknown code gives null.
     */
    public static String getRuleConfigName(String ruleConfigCode) {
        for (RuleConfigEnum item : values()) {
            if (item.getRuleConfigCode().equals(ruleConfigCode)) {
                return item.ruleConfigName.getDescription();
            }
        }
        return null;
    }
}
