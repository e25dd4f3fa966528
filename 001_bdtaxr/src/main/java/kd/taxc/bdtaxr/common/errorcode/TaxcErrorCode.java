/*
 * Lists the error codes of the tax base module. Each constant holds a string code and a
 * MultiLangEnumBridge built from a ResManager.loadKDString result plus a resource key and project.
 * getMessage reads its text through the bridge. Several messages contain a %s placeholder for an
 * organisation or parameter name; this enum never fills it.
 */
package kd.taxc.bdtaxr.common.errorcode;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * @desc: 错误代码
 */
public enum TaxcErrorCode {

    /**
     * Codes are six-digit strings, with "000000" meaning success. TAXC_FAILED_CODE at the end is
     * the only one that breaks this form, using "-1".
     */
    TAXC_SUCCESS_CODE("000000", new MultiLangEnumBridge(ResManager.loadKDString("成功", "TaxcErrorCode_0", "taxc-bdtaxr-base", new Object[0]),"TaxcErrorCode_0","taxc-bdtaxr")),
    TAXC_BILLSTATUS_CODE("000001", new MultiLangEnumBridge(ResManager.loadKDString("组织【%s】纳税主体信息状态非“已审核”，无法执行当前操作", "TaxcErrorCode_5", "taxc-bdtaxr-base", new Object[0]), "TaxcErrorCode_5", "taxc-bdtaxr")),
    TAXC_STATUS_CODE("000002", new MultiLangEnumBridge(ResManager.loadKDString("组织【%s】纳税主体信息状态非“可用”，无法执行当前操作", "TaxcErrorCode_1", "taxc-bdtaxr-base", new Object[0]), "TaxcErrorCode_1", "taxc-bdtaxr")),
    TAXC_PERMISSION_CODE_IS_EMPTY("000003", new MultiLangEnumBridge(ResManager.loadKDString("用户拥有的权限组织为空", "TaxcErrorCode_4", "taxc-bdtaxr-base", new Object[0]), "TaxcErrorCode_3", "taxc-bdtaxr")),
    TAXC_LICENSE_CODE_NOT_ACTIVATE("000004", new MultiLangEnumBridge(ResManager.loadKDString("组织【%s】许可尚未激活，请先进行许可激活。", "TaxcErrorCode_6", "taxc-bdtaxr-base", new Object[0]), "TaxcErrorCode_3", "taxc-bdtaxr")),
    TAXC_LICENSE_CODE_CANCELED("000005", new MultiLangEnumBridge(ResManager.loadKDString("组织【%s】许可已注销，不能进行相关操作。", "TaxcErrorCode_7", "taxc-bdtaxr-base", new Object[0]), "TaxcErrorCode_3", "taxc-bdtaxr")),
    TAXC_LICENSE_CODE_NOT_SAME("000006", new MultiLangEnumBridge(ResManager.loadKDString("组织【%s】统一社会信用代码与授权的不一致。", "TaxcErrorCode_8", "taxc-bdtaxr-base", new Object[0]), "TaxcErrorCode_3", "taxc-bdtaxr")),
    TAXC_LICENSE_CODE_NOT_TAXC_ORG("000007", new MultiLangEnumBridge(ResManager.loadKDString("该组织不存在或该组织不是税务组织。", "TaxcErrorCode_9", "taxc-bdtaxr-base", new Object[0]), "TaxcErrorCode_3", "taxc-bdtaxr")),
    /**
     * The "00009x" group covers required inputs left empty: organisation ID, application ID, and,
     * for 000092, a named parameter.
     */
    TAXC_ORG_ID_IS_NULL_CODE("000090", new MultiLangEnumBridge(ResManager.loadKDString("组织ID不能为空","TaxcErrorCode_10", "taxc-bdtaxr-base", new Object[0]), "TaxcErrorCode_10", "taxc-bdtaxr")),
    TAXC_APP_ID_IS_NULL_CODE("000091", new MultiLangEnumBridge(ResManager.loadKDString("应用ID不能为空", "TaxcErrorCode_11","taxc-bdtaxr-base", new Object[0]), "TaxcErrorCode_11", "taxc-bdtaxr")),
    /**
     * The %s stands for the name of the empty parameter and is returned unformatted by getMessage.
     */
    TAXC_PARAM_IS_NULL_CODE("000092", new MultiLangEnumBridge(ResManager.loadKDString("参数【%s】不能为空", "TaxcErrorCode_12","taxc-bdtaxr-base", new Object[0]), "TaxcErrorCode_12", "taxc-bdtaxr")),

    TAXC_FAILED_CODE("-1", new MultiLangEnumBridge(ResManager.loadKDString("失败", "TaxcErrorCode_13", "taxc-bdtaxr-base", new Object[0]),"TaxcErrorCode_13", "taxc-bdtaxr"));
    private String code;
    /**
     * Holds the bridge rather than a plain String, so the text is produced by the bridge each time
     * getMessage is called.
     */
    private MultiLangEnumBridge message;

    TaxcErrorCode(String code, MultiLangEnumBridge message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    /**
     * Delegates to the bridge's loadKDString on every call; no string is cached in the enum.
     */
    public String getMessage() {
        return message.loadKDString();
    }
}
