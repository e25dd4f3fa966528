/*
 * Holds the field keys of the tctb_orgmapentity entity and joins them into QueryFiled. Each header
 * carries a map object and a taxorgentity collection. Each taxorgentity row names a tax org and
 * holds its own busobjectsubentity collection, whose rows give a business number, name, id, start
 * and end dates and a tax category. Keys for those inner rows carry both prefixes,
 * taxorgentity.busobjectsubentity.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 组织映射表 tctb_orgmapentity
 */
public class OrgMappingConstant {

	// 实体

	public static final String ENTITYNAME = "tctb_orgmapentity";

	// 字段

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
	/**
	 * Row collection key, selected on its own and used as the prefix of every taxorgentity key
	 * below.
	 */
	public static final String TAXORGENTITY = "taxorgentity";/* 税务主体 */
	public static final String MAPOBJECT = "mapobject";/* 映射对象 */
	
	public static final String TAXORGENTITY_SEQ = "taxorgentity.seq";
	/**
	 * Nested collection inside each taxorgentity row; its fields need the two-level path.
	 */
	public static final String TAXORGENTITY_BUSOBJECTSUBENTITY = "taxorgentity.busobjectsubentity";/* 业务主体子实体 */
	public static final String TAXORGENTITY_TAXORG = "taxorgentity.taxorg";/* 纳税组织 */
	public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_SEQ = "taxorgentity.busobjectsubentity.seq";
	public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_BUSINESSNUMBER = "taxorgentity.busobjectsubentity.businessnumber";/* 主体编号 */
	public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_BUSINESSNAME = "taxorgentity.busobjectsubentity.businessname";/* 主体名称 */
	/**
	 * The dates live on the inner busobjectsubentity rows, so a filter on them must use the full
	 * two-level path.
	 */
	public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_STARTDATE = "taxorgentity.busobjectsubentity.startdate";/* 开始日期 */
	public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_ENDDATE = "taxorgentity.busobjectsubentity.enddate";/* 截止日期 */
	public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_TAXCATEGORY = "taxorgentity.busobjectsubentity.taxcategory";/* 纳税义务 */
	/**
	 * Last key in QueryFiled, appended after taxcategory.
	 */
	public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_BUSINESSID = "taxorgentity.busobjectsubentity.businessid";
	
	/**
	 * 查询字段
	 */
	public static final String QueryFiled = ID + "," + NUMBER + 
			"," + NAME + "," + STATUS + 
			"," + CREATOR + "," + MODIFIER + 
			"," + ENABLE + "," + CREATETIME + 
			"," + MODIFYTIME + "," + MASTERID + 
			"," + TAXORGENTITY + "," + MAPOBJECT
			+ "," + TAXORGENTITY_SEQ+"," + TAXORGENTITY_BUSOBJECTSUBENTITY
			+ "," + TAXORGENTITY_TAXORG+"," + TAXORGENTITY_BUSOBJECTSUBENTITY_SEQ
			+ "," + TAXORGENTITY_BUSOBJECTSUBENTITY_BUSINESSNUMBER+"," + TAXORGENTITY_BUSOBJECTSUBENTITY_BUSINESSNAME
			+ "," + TAXORGENTITY_BUSOBJECTSUBENTITY_STARTDATE+"," + TAXORGENTITY_BUSOBJECTSUBENTITY_ENDDATE
			+ "," + TAXORGENTITY_BUSOBJECTSUBENTITY_TAXCATEGORY
			+ "," + TAXORGENTITY_BUSOBJECTSUBENTITY_BUSINESSID;


	
}
