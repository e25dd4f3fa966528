/*
 * Fixed set of lower-case tax-type code strings, one per constant, read through getType. There is
 * no lookup from a code back to its constant.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 税种编码（入账记录、申报明细的 taxtype）
 */
public enum CalendarTaxType {
    ZZS("zzs"),
    FJSF("fjsf"),
    YHS("yhs"),
    FCS("fcs"),
    CZTDSYS("cztdsys"),
    HBS("hbs"),
    ZYS("zys"),
    CCS("ccs"),
    QS("qs"),
    CLGZS("clgzs"),
    GDZYS("gdzys"),
    TDZZS("tdzzs"),
    YYS("yys");

    private final String type;

    CalendarTaxType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
