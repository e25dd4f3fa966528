/*
 * Maps tax-type codes to the main-card field setting used for each tax type. Several tax types
 * share TAXC_MAIN_CARD_FILED, while YHS, XFS, HJBHS and QTSF each have their own.
 * getFieldsByTaxType scans the constants in declaration order and returns the fields of the first
 * one whose tax type equals the argument.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;

/**
 * description: Enums of tax type
 */
public enum TaxcTaxTypeFieldsMappingEnum {

    TAXTYPE_QYSDS(TaxcMainConstant.TAXTYPE_QYSDS, TaxcMainConstant.TAXC_MAIN_CARD_FILED),
    TAXTYPE_YHS(TaxcMainConstant.TAXTYPE_YHS, TaxcMainConstant.TAXC_MAIN_CARD_FILED_YHS),
    TAXTYPE_FJSF(TaxcMainConstant.TAXTYPE_FJSF,TaxcMainConstant.TAXC_MAIN_CARD_FILED),
    TAXTYPE_FCSCZTDSYS(TaxcMainConstant.TAXTYPE_FCSCZTDSYS,TaxcMainConstant.TAXC_MAIN_CARD_FILED),
    TAXTYPE_XFS(TaxcMainConstant.TAXTYPE_XFS,TaxcMainConstant.TAXC_MAIN_CARD_FILED_XFS),
    TAXTYPE_HJBHS(TaxcMainConstant.TAXTYPE_HJBHS, TaxcMainConstant.TAXC_MAIN_CARD_FILED_HJBHS),
    TAXTYPE_SZYS(TaxcMainConstant.TAXTYPE_SZYS, TaxcMainConstant.TAXC_MAIN_CARD_FILED),
    TAXTYPE_QTSF(TaxcMainConstant.TAXTYPE_QTSF, TaxcMainConstant.TAXC_MAIN_CARD_FILED_QTSF),
    TAXTYPE_TDZZS(TaxcMainConstant.TAXTYPE_TDZZS, TaxcMainConstant.TAXC_MAIN_CARD_FILED),
    TAXTYPE_ZZS(TaxcMainConstant.TAXTYPE_ZZS, TaxcMainConstant.TAXC_MAIN_CARD_FILED);

    private String taxtype;

    private String fields;

    private TaxcTaxTypeFieldsMappingEnum(String taxtype, String fields) {
        this.taxtype = taxtype;
        this.fields = fields;
    }

    public String getTaxtype() {
        return taxtype;
    }

    public String getFields() {
        return fields;
    }

    /**
     * The lookup is an exact, case-sensitive equals on the stored code. A null or unmatched tax
     * type falls through to an empty string rather than null, so callers get "" and not an
     * exception for unknown types.
     */
    public static String getFieldsByTaxType(String taxtype) {
        for (TaxcTaxTypeFieldsMappingEnum value : values()) {
            if (value.getTaxtype().equals(taxtype)) {
                return value.getFields();
            }
        }

        return "";
    }
}
