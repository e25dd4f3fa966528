/*
 * Collects short lowercase tax category codes as String constants, with no methods and no fields
 * of other types. A constant's name need not match its value: TAX_CATEGORY_FJS holds "fjsf", and
 * the three FJS_ constants after it hold values that do not start with "fjs".
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class TaxCategoryConstant {

	/**  增值税常量编码*/
    public static final String TAX_CATEGORY_ZZS="zzs";
	/**  企业所得税常量编码*/
    public static final String TAX_CATEGORY_QYSDS="qysds";
	/**  企业所得税(小型微利) 常量编码*/
    public static final String TAX_CATEGORY_QYSDSJB="qysdsjb";
	/** 企业所得税新企业*/
	public static final String TAX_CATEGORY_QYSDSNB = "qysdsnb";
	/**  印花税 */
   	public static final String TAX_CATEGORY_YHS="yhs";
	/**  消费税 */
   	public static final String TAX_CATEGORY_XFS="xfs";
	/**  其他 */
   	public static final String TAX_CATEGORY_QTSF="qtsf";
	/**  环保税 */
   	public static final String TAX_CATEGORY_HBS="hbs";
   	/**
   	 * These two codes carry no description. As with the rest, String.equals against them is
   	 * case-sensitive, so "TCWAT" would not match.
   	 */
   	public static final String TAX_CATEGORY_TCWAT="tcwat";
   	public static final String TAX_CATEGORY_CCXWS="ccxws";
	/**  土地增值税 */
   	public static final String TAX_CATEGORY_TDZZS="tdzzs";
	/**  FCSCZTDSYS */
   	public static final String TAX_CATEGORY_FCSCZTDSYS="fcscztdsys";
	/**  fcs */
   	public static final String TAX_CATEGORY_FCS="fcs";
	/**  tdsys */
   	public static final String TAX_CATEGORY_tdsys="tdsys";

    /** 附加税费 */
	public static final String TAX_CATEGORY_FJS = "fjsf";
	/** 城建维护建设税 */
	public static final String TAX_CATEGORY_FJS_CITY = "cswhjss";
	/** 教育费附加 */
	public static final String TAX_CATEGORY_FJS_EDU = "jyffj";
	/** 地方教育费附加 */
	public static final String TAX_CATEGORY_FJS_LOCAL_EDU = "dfjyffj";
	
}
