/*
 * Names the fields of the bastax_taxorg entity in two forms. One form is dotted
 * "entryentity.entry_*" paths used in QueryFiled, the other is bare entry field names. It also
 * holds the org view type code, "40", the same text as TaxcCloudConstant.ORG_FUNCTION_TAXC.
 */
package kd.taxc.bdtaxr.common.constant.bastax;

/**
 * @description：纳税主体各字段、各常量信息
 */
public class TaxcOrgConstant {
	/**
	 * ENTITYNAME and ID are not final. QueryFiled copies the value ID has when the class loads, so
	 * a later assignment to ID does not change QueryFiled.
	 */
	public static String ENTITYNAME = "bastax_taxorg";
	public final static String ORG_VIEWTYPE_TAXC = "40";
	public static String ID = "id";
	/**
	 * Paths through the org reference to its id, name and number.
	 */
	public static final String ORG = "org.id";
	public static final String ORG_NAME = "org.name";
	public static final String ORG_NUM = "org.number";
	/**
	 * These are full paths into entryentity. STATUS here is the entry row's status, not a header
	 * status field.
	 */
	public static final String TAXPAYER = "entryentity.entry_taxpayer";
	public static final String ISTAXPAYER = "entryentity.entry_istaxpayer";
	
	public static final String UNIFIEDSOCIALCODE = "entryentity.entry_unifiedsocialcode";
	public static final String CMBORGTYPE = "cmborgtype";
	public static final String STATUS = "entryentity.entry_status";
	public static final String ISVIRTUAL = "isvirtual";
	public static final String TAXPAYERDETAIL = "entryentity.entry_taxpayerdetail";
	public static final String LICENSESTATUS = "licensestatus";
	public static final String TAXATIONSYS = "entryentity.entry_taxationsys";
	public static final String TAXAREA = "entryentity.entry_taxarea";
	public static final String APPLYTAXTYPE = "entryentity.entry_applytaxtype";
	
	/**
	 * The same entry fields as above without the "entryentity." prefix. None of them are part of
	 * QueryFiled.
	 */
	public static final String ENTRY_ENTITY = "entryentity";
	public static final String ENTRY_TAXPAYER = "entry_taxpayer";
	public static final String ENTRY_ISTAXPAYER = "entry_istaxpayer";
	public static final String ENTRY_UNIFIEDSOCIALCODE = "entry_unifiedsocialcode";
	public static final String ENTRY_STATUS = "entry_status";
	public static final String TENTRY_AXPAYERDETAIL = "entry_taxpayerdetail";
	public static final String ENTRY_TAXATIONSYS = "entry_taxationsys";
	/**
	 * Path to the id of the entry's taxation system reference.
	 */
	public static final String ENTRY_TAXATIONSYS_ID = "entry_taxationsys.id";
	public static final String ENTRY_TAXAREA = "entry_taxarea";
	public static final String ENTRY_APPLYTAXTYPE = "entry_applytaxtype";

	
	/**
	 * Selects 15 names: id, the org id, name and number, header fields and entryentity paths.
	 * ENTITYNAME, ORG_VIEWTYPE_TAXC and the bare entry names are not included.
	 */
	public final static String QueryFiled = ID + "," +
			ORG +"," +
			ORG_NAME +"," +
			ORG_NUM +"," +
			TAXPAYER +"," +
			ISTAXPAYER +"," +
			UNIFIEDSOCIALCODE +"," +
			CMBORGTYPE +"," +
			LICENSESTATUS +"," +
			TAXPAYERDETAIL +"," +
			ISVIRTUAL +"," +
			STATUS +"," +
			TAXATIONSYS +"," +
			TAXAREA +"," +
			APPLYTAXTYPE;

}
