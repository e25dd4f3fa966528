/*
 * Defines error codes for checks on an organisation's tax attributes. They cover a missing
 * organisation, not a taxpayer, not a key tax source, not a thousand-household group, no financial
 * statement submission, and a tax type not enabled. Its structure matches TaxcErrorCode: a string
 * code plus a MultiLangEnumBridge read by getMessage.
 */
package kd.taxc.bdtaxr.common.errorcode;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * @desc: 错误代码
 */
public enum TctbErrorCode {

    /**
     * Codes run from "100001" to "100006" in declaration order, keeping them apart from the
     * "0000xx" codes of TaxcErrorCode.
     */
    TCTB_ORG_NULL_CODE("100001", new MultiLangEnumBridge(ResManager.loadKDString("该组织不是数据不存在", "TctbErrorCode_0", "taxc-bdtaxr-base", new Object[0]),"TctbErrorCode_1", "taxc-bdtaxr")),
    TCTB_ISTAXPAYER_CODE("100002", new MultiLangEnumBridge(ResManager.loadKDString("该组织不是纳税主体", "TctbErrorCode_1", "taxc-bdtaxr-base", new Object[0]), "TctbErrorCode_2", "taxc-bdtaxr")),
    TCTB_IS_TRAS_CODE("100003", new MultiLangEnumBridge(ResManager.loadKDString("该组织不是重点税源", "TctbErrorCode_2", "taxc-bdtaxr-base", new Object[0]), "TctbErrorCode_3", "taxc-bdtaxr")),
    TCTB_QHCLIQUE_CODE("100004", new MultiLangEnumBridge(ResManager.loadKDString("该组织不是千户集团", "TctbErrorCode_3", "taxc-bdtaxr-base", new Object[0]),"TctbErrorCode_3", "taxc-bdtaxr")),
    TCTB_IS_FINANCIALSTATEMENT_CODE("100005", new MultiLangEnumBridge(ResManager.loadKDString("该组织不是财务报表报送", "TctbErrorCode_4", "taxc-bdtaxr-base", new Object[0]),"TctbErrorCode_3", "taxc-bdtaxr")),
    TCTB_IS_TAXTYPE_STATUS_CODE("100006", new MultiLangEnumBridge(ResManager.loadKDString("该组织税种没有启用", "TctbErrorCode_5", "taxc-bdtaxr-base", new Object[0]),"TctbErrorCode_3", "taxc-bdtaxr"));

    private String code;
    private MultiLangEnumBridge message;

    TctbErrorCode(String code, MultiLangEnumBridge message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the bridge's loadKDString result on each call; nothing is stored in the enum.
     */
    public String getMessage() {
        return message.loadKDString();
    }
}
