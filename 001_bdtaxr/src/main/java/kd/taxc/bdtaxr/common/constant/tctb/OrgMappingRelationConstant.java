/*
 * Holds the field keys of the tctb_orgmaprelation entity and joins them into QueryFiled, along
 * with a comma separator, a parameter key, status codes and a delete operation key. Header fields
 * include a group reference, whose mapobject id and number are reached by dotted paths, and a
 * useorg. Entry rows hold business number, name, id, start and end dates and tax category. Several
 * entry fields also have an unprefixed key with the same field name. The status codes A, B and C
 * match those in BillStatusConstant.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 组织映射关系表 tctb_orgmaprelation
 */
public class OrgMappingRelationConstant {

	/**
	 * Comma separator, the same one QueryFiled places between keys.
	 */
	public static final String SPLIT=",";
	
	// 实体
	public static final String ENTITYNAME = "tctb_orgmaprelation";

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
	public static final String GROUP = "group";
	/**
	 * Dotted paths through the group reference to its mapobject's id and number.
	 */
	public static final String GROUP_MAPOBJECT_ID = "group.mapobject.id";
	public static final String GROUP_MAPOBJECT_NUMBER = "group.mapobject.number";

	public static final String USEORG = "useorg";
	public static final String ENTRYENTITY = "entryentity";
	public static final String ENTRYENTITY_SEQ = "entryentity.seq";
	public static final String ENTRYENTITY_BUSINESSNUMBER = "entryentity.businessnumber";
	/**
	 * Unprefixed twins of the entry keys; QueryFiled uses only the entryentity. forms.
	 */
	public static final String BUSINESSNUMBER = "businessnumber";
	public static final String ENTRYENTITY_BUSINESSNAME = "entryentity.businessname";
	public static final String BUSINESSNAME = "businessname";
	public static final String ENTRYENTITY_BUSINESSID = "entryentity.businessid";
	public static final String BUSINESSID = "businessid";
	public static final String ENTRYENTITY_STARTDATE = "entryentity.startdate";
	public static final String STARTDATE = "startdate";
	public static final String ENTRYENTITY_ENDDATE = "entryentity.enddate";
	public static final String ENDDATE = "enddate";
	public static final String ENTRYENTITY_TAXCATEGORY = "entryentity.taxcategory";
	public static final String TAXCATEGORY = "taxcategory";
	/**
	 * These three keys and APPLYTAXTYPE are not part of QueryFiled.
	 */
	public static final String TAXCATEGORYNUBMER = "taxcategorynumber";
	public static final String TAXCATEGORYNAME = "taxcategoryname";
	public static final String APPLYTAXTYPE="applytaxtype";//适用纳税业务
	
	/**
	 * 查询字段
	 */
	public static final String QueryFiled = ID + "," + NUMBER + 
			"," + NAME + "," + STATUS + 
			"," + CREATOR + "," + MODIFIER + 
			"," + ENABLE + "," + CREATETIME + 
			"," + MODIFYTIME + "," + MASTERID + 
			"," + GROUP + "," + GROUP+ "," + GROUP_MAPOBJECT_ID+ "," + GROUP_MAPOBJECT_NUMBER
			+ "," + USEORG+"," + ENTRYENTITY+"," + ENTRYENTITY_SEQ
			+ "," + ENTRYENTITY_BUSINESSNUMBER+"," + ENTRYENTITY_BUSINESSNAME+"," + ENTRYENTITY_BUSINESSID
			+ "," + ENTRYENTITY_STARTDATE+"," + ENTRYENTITY_ENDDATE+"," + ENTRYENTITY_TAXCATEGORY;
	
	/**
	 * 组织映射配置增加参数：是否已存在条件下级+显示所有关系映射
	 */
	public static final String ISCONTAINLOWER="iscontainlower";
	
	/**
	 * 状态-新建
	 */
	public static final String  STATUS_NEWADD="A";
	/**
	 * 状态-提交
	 */
	public static final String  STATUS_SUBMIT="B";
	/**
	 * 状态-审核
	 */
	public static final String  STATUS_AUDIT="C";
	/**
	 * 列表删除分录
	 */
	public static final String OPT_ENTRY_DELETE="delentry";
}
