/*
 * Describes the four workflow operations on a declaration table. Each carries an operation number,
 * a localised name, the bill status it requires beforehand and the status it leaves behind.
 * Callers find an operation by number and compare or set statuses with getFromStatus and
 * getToStatus.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * 申报表的流转操作：提交、撤销提交、审核、反审核，以及各自要求的单据状态和完成后的单据状态
 */
public enum OperationsEnum {
    /**
     * The statuses form a cycle. SUBMIT moves A→B, UNSUBMIT moves B→A, AUDIT moves B→C and UNAUDIT
     * moves C→A. So a bill in C must be unaudited back to A before it can be submitted again.
     */
    SUBMIT("submit", new MultiLangEnumBridge("提交", "OperationsEnum_0", "taxc-bdtaxr-common"), "A", "B"),
    UNSUBMIT("unsubmit", new MultiLangEnumBridge("撤销", "OperationsEnum_1", "taxc-bdtaxr-common"), "B", "A"),
    AUDIT("audit", new MultiLangEnumBridge("审核", "OperationsEnum_2", "taxc-bdtaxr-common"), "B", "C"),
    UNAUDIT("unaudit", new MultiLangEnumBridge("反审核", "OperationsEnum_3", "taxc-bdtaxr-common"), "C", "A");

    private final String number;
    private final MultiLangEnumBridge name;
    private final String fromStatus;
    private final String toStatus;

    OperationsEnum(String number, MultiLangEnumBridge name, String fromStatus, String toStatus) {
        this.number = number;
        this.name = name;
        this.fromStatus = fromStatus;
        this.toStatus = toStatus;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        // The name is loaded again on each call, so it follows the language in effect at that
        // moment.
        return name.loadKDString();
    }

    /** 操作前要求的单据状态 */
    public String getFromStatus() {
        return fromStatus;
    }

    /** 操作后的单据状态 */
    public String getToStatus() {
        return toStatus;
    }

    /**
     * Returns null for an unknown or null number.
     */
    public static OperationsEnum getOperationsEnumByNumber(String number) {
        for (OperationsEnum e : values()) {
            if (e.number.equals(number)) {
                return e;
            }
        }
        return null;
    }
}
