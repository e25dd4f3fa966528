/*
 * Turns page operation codes into display names for operation logs. Known codes give a localised
 * name; any other code, including null, is returned unchanged.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 申报页面操作的名称（操作日志用）。
 */
public enum OperateCodeEnum {
    EDIT("edit", "编辑"),
    SAVE("save", "保存"),
    SUBMIT("submit", "提交"),
    AUDIT("audit", "审核"),
    RECALC("recalc", "重新计算"),
    PRINT("print", "打印");

    private final String code;
    private final String name;

    OperateCodeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /** 操作的名称；不在其中的操作为其编码。 */
    public static String getByCode(String code) {
        for (OperateCodeEnum e : values()) {
            if (e.code.equals(code)) {
                // The resource key is built from the code, e.g. "OperateCodeEnum_save", and the
                // Chinese name is passed along as the default text.
                return ResManager.loadKDString(e.name, "OperateCodeEnum_" + e.code, "taxc-bdtaxr");
            }
        }
        return code;
    }
}
