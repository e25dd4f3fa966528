/*
 * Names the header fields of the bastax_taxproject entity and joins all 14 of them, from id to
 * desc, into the QueryFiled select list.
 */
package kd.taxc.bdtaxr.common.constant.bastax;

/**
 * @description：税务项目各字段、各常量信息
 */
public class TaxcProjectConstant {
	public static String ENTITYNAME = "bastax_taxproject";
	public static String ID = "id";
	public static final String NUMBER = "number";
	public static final String NAME = "name";
	public static final String STATUS = "status";
	public static final String CREATOR = "creator";
	public static final String MODIFIER = "modifier";
	public static final String ENABLE = "enable";
	public static final String CREATETIME = "createtime";
	public static final String MODIFYTIME = "modifytime";
	public static final String MASTERID = "masterid";

	public static final String TAXORG = "taxorg";
	public static final String ORG = "org";
	public static final String BASEPROJECT = "baseproject";
	public static final String DESC = "desc";
	

	/**
	 * Computed once when the class loads, from ID's value at that time. Both are not final, so
	 * assigning either one elsewhere replaces the select string that every later caller reads.
	 */
	public static String QueryFiled = ID + "," +
			NUMBER +"," +
			NAME +"," +
			STATUS +"," +
			CREATOR +"," +
			MODIFIER +"," +
			ENABLE +"," +
			CREATETIME +"," +
			MODIFYTIME +"," +
			MASTERID +"," +
			TAXORG +"," +
			ORG +"," +
			BASEPROJECT +"," +
			DESC;

}
