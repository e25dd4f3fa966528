/*
 * Each constant pairs an entity id with a comma-separated string of invoice type numbers.
 * getEnumByEntityId scans the constants in declaration order and returns the number string of the
 * first constant whose entity id matches.
 */
package kd.taxc.bdtaxr.common.enums.tdm;

/**
 * Several constants share the same number string, so the string alone cannot identify a constant;
 * only the entity id can.
 */
public enum InvoiceTypeEnum {                                                // 税控发票类型
    SIM_VATINVOICE("sim_vatinvoice", "1,2,3,4,5,15,26,27"),             // 税控发票基础资料
    RIM_INV_SPECIAL("rim_inv_special", "2,4"),                          // 增值税专用发票查验明细表
    RIM_INV_ORDINARY("rim_inv_ordinary", "1,3"),                        // 增值税普通发票查验明细表
    INVOICE_INPUT("tdm_invoice_input", "2,4"),                          // 进项发票采集
    INVOICE_OUTPUT("tdm_invoice_output", "1,2,3,4"),                    // 销项发票采集
    INVOICE_OUTPUT_SIGN("sim_vatinvoice_output_sig", "1,2,3,4"),        // 销项台账
    INVOICE_SIGN_BILL("tcvat_invoice_sign_bill", "1,2,3,4,15,26,27"),   // 签票
    RIM_INVOICE("rim_invoice", "1,2,3,4,26,27"),                        // 发票类型
    RIM_INV_ELECTRIC("rim_inv_electric", "26,27"),                      // 增值税电子普通发票查验明细表
    RIM_INV_TRANSPORT("rim_inv_transport","16,20");                     // 运输发票查验明细表
    private String entityId;
    private String invoiceType;

    InvoiceTypeEnum(String entityId, String invoiceType) {
        this.entityId = entityId;
        this.invoiceType = invoiceType;
    }

    /**
     * Matching is case-insensitive, so "TDM_INVOICE_INPUT" returns "2,4". An unknown or null id
     * matches no constant, and the method returns null.
     */
    public static String getEnumByEntityId(String entityId) {
        for (InvoiceTypeEnum invoiceTypeEnum : InvoiceTypeEnum.values()) {
            if (invoiceTypeEnum.getEntityId().equalsIgnoreCase(entityId)) {
                return invoiceTypeEnum.getInvoiceType();
            }
        }
        return null;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getInvoiceType() {
        return invoiceType;
    }
}
