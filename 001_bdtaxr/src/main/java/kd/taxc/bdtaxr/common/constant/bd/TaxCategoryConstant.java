/*
 * Names the bd_taxcategory entity and the keys of its fields, and joins those keys in declaration
 * order into QueryFiled, giving "id,number,name,...,taxprecision" with no spaces.
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 税种常量
 * 
 *
 */
public class TaxCategoryConstant {

	/**
	 * Entity key paired with the field keys below; ENABLE_VALUE and ISSYSTEM_VALUE are field
	 * values, not keys, and are left out of QueryFiled.
	 */
	public static final String ENTITYNAME = "bd_taxcategory";

	// 税种
	public static final String ID = "id";
	public static final String NUMBER = "number";
	public static final String NAME = "name";
	public static final String STATUS = "status";
	public static final String CREATOR = "creator";
	public static final String MODIFIER = "modifier";
	public static final String ENABLE = "enable";
	public static final String CREATETIME = "createtime";
	public static final String MODIFYTIME = "modifytime";
	public static final String MASTERID = "masterid";
	public static final String ISSYSTEM = "issystem";
	public static final String SIMPLECODE = "simplecode";
	public static final String TAXATIONSYSID = "taxationsysid";
	public static final String ACTIVEDATE = "activedate";
	public static final String EXPDATE = "expdate";
	/**
	 * Last key in QueryFiled; a new key is only part of that list once it is also appended to the
	 * concatenation.
	 */
	public static final String TAXPRECISION = "taxprecision";

	// query fields
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + ","
			+ MODIFIER + "," + ENABLE + "," + CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + ISSYSTEM + ","
			+ SIMPLECODE + "," + TAXATIONSYSID + "," + ACTIVEDATE + "," + EXPDATE + "," + TAXPRECISION;
	/** 启用 */
	public static final String ENABLE_VALUE = "1";
	/** 预置1，自定义0 */
	public static final String ISSYSTEM_VALUE = "1";
}
