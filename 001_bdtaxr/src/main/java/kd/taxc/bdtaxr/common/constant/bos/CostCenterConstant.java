/*
 * Names the bos_costcenter entity, its head field keys, two collection keys, entryentity and
 * name$version, and the dotted keys of the fields under them, then joins them all into QueryFiled
 * with commas and no spaces, in declaration order. Each child key is the collection key, a dot and
 * the field, so ENTRYENTITY_DATA is "entryentity.data" and NAME$VERSION_SEQ is "name$version.seq".
 * The name$version children use the same layout as in BosOrgConstant, e.g.
 * "name$version.name$version$name".
 */
package kd.taxc.bdtaxr.common.constant.bos;

/**
 * 成本中心常量
 * 
 *
 */
public class CostCenterConstant {
	
	/**
	 * Entity key; QueryFiled starts at ID and leaves this key out.
	 */
	public static final String ENTITYNAME = "bos_costcenter";

	//成本中心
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

	public static final String LONGNUMBER = "longnumber";
	public static final String LEVEL = "level";
	public static final String FULLNAME = "fullname";
	public static final String ISLEAF = "isleaf";
	
	public static final String PARENT = "parent";
	public static final String ORGDUTY = "orgduty";
	public static final String DESCRIPTION = "description";
	
	/**
	 * Collection key; QueryFiled lists it among the head keys, between DESCRIPTION and DISABLER,
	 * while its dotted children come only after NAME$VERSION.
	 */
	public static final String ENTRYENTITY = "entryentity";
	
	public static final String DISABLER = "disabler";
	public static final String DISABLEDATE = "disabledate";
	public static final String ACCOUNTORG = "accountorg";
	public static final String SHOWORGDUTY = "showorgduty";
	public static final String ADDTYPE = "addtype";
	
	/**
	 * Key of the name$version collection; $ is a legal identifier character in Java, so the
	 * constant name matches the key text, and QueryFiled lists it as the last head key, after
	 * ADDTYPE.
	 */
	public static final String NAME$VERSION = "name$version";
	
	
	/**
	 * Resolves to "entryentity.seq"; the same seq field also appears under name$version as
	 * "name$version.seq", so only the prefix tells the two apart.
	 */
	public static final String ENTRYENTITY_SEQ = ENTRYENTITY + ".seq";
	public static final String ENTRYENTITY_ENTRYID = ENTRYENTITY + ".entryid";
	public static final String ENTRYENTITY_SOURCETYPEOBJ = ENTRYENTITY + ".sourcetypeobj";
	public static final String ENTRYENTITY_DATA = ENTRYENTITY + ".data";
	public static final String ENTRYENTITY_SOURCETYPE = ENTRYENTITY + ".sourcetype";
	/**
	 * Resolves to "entryentity.sourcedata" and closes the entryentity group in QueryFiled, right
	 * before NAME$VERSION_SEQ.
	 */
	public static final String ENTRYENTITY_SOURCEDATA = ENTRYENTITY + ".sourcedata";
	
	
	/**
	 * The name$version children form the last group in QueryFiled, after the entryentity children.
	 */
	public static final String NAME$VERSION_SEQ = NAME$VERSION + ".seq";
	public static final String NAME$VERSION_NAME$VERSION$NAME = NAME$VERSION + ".name$version$name";
	public static final String NAME$VERSION_NAME$VERSION$STARTDATE = NAME$VERSION + ".name$version$startdate";
	public static final String NAME$VERSION_NAME$VERSION$ENDDATE = NAME$VERSION + ".name$version$enddate";
	public static final String NAME$VERSION_NAME$VERSION$ENABLE = NAME$VERSION + ".name$version$enable";
	public static final String NAME$VERSION_NAME$VERSION$MODIFIER = NAME$VERSION + ".name$version$modifier";
	public static final String NAME$VERSION_NAME$VERSION$MODIFYTIME = NAME$VERSION + ".name$version$modifytime";
	public static final String NAME$VERSION_NAME$VERSION$CREATOR = NAME$VERSION + ".name$version$creator";
	/**
	 * Final item of QueryFiled; a key appended after it needs its own leading comma.
	 */
	public static final String NAME$VERSION_NAME$VERSION$CREATETIME = NAME$VERSION + ".name$version$createtime";

	//query fields
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + "," + MODIFIER + "," + ENABLE + ","
			+ CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + LONGNUMBER + "," + LEVEL + "," + FULLNAME + "," + ISLEAF + "," + PARENT
			+ "," + ORGDUTY + "," + DESCRIPTION + "," + ENTRYENTITY + "," + DISABLER + "," + DISABLEDATE + "," + ACCOUNTORG + "," + SHOWORGDUTY
			+ "," + ADDTYPE + "," + NAME$VERSION + "," + ENTRYENTITY_SEQ + "," + ENTRYENTITY_ENTRYID + "," + ENTRYENTITY_SOURCETYPEOBJ + "," + ENTRYENTITY_DATA + "," + ENTRYENTITY_SOURCETYPE + "," + ENTRYENTITY_SOURCEDATA
			+ "," + NAME$VERSION_SEQ + "," + NAME$VERSION_NAME$VERSION$NAME + "," + NAME$VERSION_NAME$VERSION$STARTDATE + "," + NAME$VERSION_NAME$VERSION$ENDDATE
			+ "," + NAME$VERSION_NAME$VERSION$ENABLE + "," + NAME$VERSION_NAME$VERSION$MODIFIER + "," + NAME$VERSION_NAME$VERSION$MODIFYTIME + "," + NAME$VERSION_NAME$VERSION$CREATOR
			+ "," + NAME$VERSION_NAME$VERSION$CREATETIME;
}
