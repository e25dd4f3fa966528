/*
 * Names the bd_taxrate entity, the keys of its head fields, the keys of the fields under its
 * entryentity key, and QueryFiled, which joins all of them with commas in declaration order. Each
 * child key is ENTRYENTITY plus a dot plus the field, so ENTRYENTITY_SEQ is "entryentity.seq", and
 * changing ENTRYENTITY changes every one of those prefixed keys at once. All values are
 * compile-time constants, so classes that read them must be recompiled to see a change.
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 税率常量
 * 
 *
 */
public class TaxRateConstant {
	/**
	 * 主表实体
	 */
	public static final String ENTITYNAME = "bd_taxrate";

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
	public static final String CREATEORG = "createorg";
	public static final String ORG = "org";
	public static final String USEORG = "useorg";
	public static final String CTRLSTRATEGY = "ctrlstrategy";
	public static final String SOURCEDATA = "sourcedata";
	public static final String BITINDEX = "bitindex";
	public static final String SRCINDEX = "srcindex";
	public static final String TAXCATEGORYID = "taxcategoryid";
	public static final String ISSYSTEM = "issystem";
	public static final String DISABLER = "disabler";
	public static final String DISABLEDATE = "disabledate";
	public static final String COUNTRY = "country";
	public static final String TAXATIONSYS = "taxationsys";
	public static final String TAXRATE = "taxrate";
	public static final String ACTIVEDATE = "activedate";
	public static final String EXPDATE = "expdate";
	/** 1-supply,2-purchase */
	public static final String VALUETYPE = "valuetype";
	/** 1-vat,2-RMB,3-free */
	public static final String TAXUNIT = "taxunit";
	/** 1-normalsingle,2-normalband,3-specialsingle,4-specialband */
	public static final String TAXRATETYPE = "taxratetype";
	/**
	 * Last head key; QueryFiled places entryentity and its dotted child keys right after it.
	 */
	public static final String TAXAREA = "taxarea";

	/**
	 * QueryFiled lists this bare key and then its dotted child keys, so the list carries the
	 * collection key itself as well as its fields.
	 */
	public static final String ENTRYENTITY = "entryentity";

	/**
	 * Resolves to "entryentity.seq", the first child key in QueryFiled.
	 */
	public static final String ENTRYENTITY_SEQ = ENTRYENTITY + ".seq";
	/** 适用范围段 */
	public static final String ENTRYENTITY_EXTENT = ENTRYENTITY + ".extent";
	/**
	 * Resolves to "entryentity.minimumtax"; QueryFiled places it between the extent and extentjson
	 * keys, matching declaration order.
	 */
	public static final String ENTRYENTITY_MINIMUMTAX = ENTRYENTITY + ".minimumtax";
	/** 适用范围段 */
	public static final String ENTRYENTITY_EXTENTJSON = ENTRYENTITY + ".extentjson";
	/**
	 * Resolves to "entryentity.extentjson_tag", a key separate from ENTRYENTITY_EXTENTJSON; it is
	 * the final item of QueryFiled, so anything appended after it needs its own leading comma.
	 */
	public static final String ENTRYENTITY_EXTENTJSON_TAG = ENTRYENTITY + ".extentjson_tag";

	// query fields
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + ","
			+ MODIFIER + "," + ENABLE + "," + CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + CREATEORG + ","
			+ ORG + "," + USEORG + "," + CTRLSTRATEGY + "," + SOURCEDATA + "," + BITINDEX + "," + SRCINDEX + ","
			+ TAXCATEGORYID + "," + ISSYSTEM + "," + DISABLER + "," + DISABLEDATE + "," + COUNTRY + "," + TAXATIONSYS
			+ "," + TAXRATE + "," + ACTIVEDATE + "," + EXPDATE + "," + VALUETYPE + "," + TAXUNIT + "," + TAXRATETYPE
			+ "," + TAXAREA + "," + ENTRYENTITY + "," + ENTRYENTITY_SEQ + "," + ENTRYENTITY_EXTENT + ","
			+ ENTRYENTITY_MINIMUMTAX + "," + ENTRYENTITY_EXTENTJSON + "," + ENTRYENTITY_EXTENTJSON_TAG;
}
