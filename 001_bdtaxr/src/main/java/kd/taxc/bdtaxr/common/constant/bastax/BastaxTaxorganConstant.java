/*
 * Names the fields of the bastax_taxorgan entity and joins 17 of them into QueryFiled, one
 * comma-separated select list for queries. ENTITYNAME and PARENT_ID are not part of that list.
 */
package kd.taxc.bdtaxr.common.constant.bastax;

public class BastaxTaxorganConstant {
	public final static String ENTITYNAME = "bastax_taxorgan";
	public final static String ID = "id";
	public final static String NUMBER = "number";
	public final static String NAME = "name";
	public final static String STATUS = "status";
	public final static String CREATOR = "creator";
	public final static String MODIFIER = "modifier";
	public final static String ENABLE = "enable";
	public final static String CREATETIME = "createtime";
	public final static String MODIFYTIME = "modifytime";
	public final static String MASTERID = "masterid";
	public final static String LONGNUMBER = "longnumber";
	public final static String LEVEL = "level";
	public final static String FULLNAME = "fullname";
	public final static String ISLEAF = "isleaf";
	public final static String PARENT = "parent";
	/**
	 * A dotted path to the parent's id. QueryFiled selects PARENT, not this path.
	 */
	public final static String PARENT_ID = "parent.id";
	public final static String PRESET = "preset";
	public final static String TAXORGANADDRESS = "taxorganaddress";
	
	
	/**
	 * Built once at class load in the order written, e.g.
	 * "id,number,name,...,preset,taxorganaddress" with no trailing comma. A new field constant
	 * appears in queries only if it is appended here too.
	 */
	public final static String QueryFiled = ID + "," +
			NUMBER +"," +
			NAME +"," +
			STATUS +"," +
			CREATOR +"," +
			MODIFIER +"," +
			ENABLE +"," +
			CREATETIME +"," +
			MODIFYTIME +"," +
			MASTERID +"," +
			LONGNUMBER +"," +
			LEVEL +"," +
			FULLNAME +"," +
			ISLEAF +"," +
			PARENT +"," +
			PRESET +"," +
			TAXORGANADDRESS;

	
}
