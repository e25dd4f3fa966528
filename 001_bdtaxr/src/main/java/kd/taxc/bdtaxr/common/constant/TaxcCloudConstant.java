/*
 * Holds a fixed cloud code, a cloud id and an organisation function code string.
 */
package kd.taxc.bdtaxr.common.constant;

public class TaxcCloudConstant {
    public final static String CLOUDCODE = "taxc";
    public final static String ORG_FUNCTION_TAXC = "40";
    public final static String CLOUDID = "/RFOWJE1X=MZ";

}
