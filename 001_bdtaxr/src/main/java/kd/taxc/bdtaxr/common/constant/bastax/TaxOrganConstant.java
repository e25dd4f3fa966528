/*
 * Names the fields of the same bastax_taxorgan entity and joins every field constant, 17 in all,
 * into QueryFiled. Only ENTITYNAME is left out of that comma-separated select list.
 */
package kd.taxc.bdtaxr.common.constant.bastax;

public class TaxOrganConstant {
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
	public final static String PRESET = "preset";
	public final static String TAXORGANADDRESS = "taxorganaddress";
	
	
	/**
	 * Joins the names in declaration order with commas and no trailing comma, giving
	 * "id,number,...,taxorganaddress". A field added above is not queried unless it is also added
	 * here.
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
