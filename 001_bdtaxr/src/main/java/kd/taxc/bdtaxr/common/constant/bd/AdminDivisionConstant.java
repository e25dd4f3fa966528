/*
 * Gives the bd_admindivision entity and its field keys as named strings: base fields, tree fields,
 * disable fields and region properties. QueryFiled joins all 29 field keys, in declaration order
 * and with bare commas, into one selection string from "id" to "timezone"; the entity name is left
 * out. A new key reaches the query only if it is added to that concatenation.
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 行政区划
 */
public class AdminDivisionConstant {
	
	//实体名
	public static final String ENTITYNAME = "bd_admindivision";
	
	//基础字段
	public static final String ID = "id";//ID
	public static final String NUMBER = "number";//编码
	public static final String NAME = "name";//名称
	public static final String STATUS = "status";//数据状态
	public static final String CREATOR = "creator";//创建人
	public static final String MODIFIER = "modifier";//修改人
	public static final String ENABLE = "enable";//使用状态
	public static final String CREATETIME = "createtime";//创建时间
	public static final String MODIFYTIME = "modifytime";//修改时间
	public static final String MASTERID = "masterid";//主版本ID
	
	//控制属性
	public static final String LONGNUMBER = "longnumber";//长编码
	public static final String LEVEL = "level";//级次
	public static final String FULLNAME = "fullname";//全称
	public static final String ISLEAF = "isleaf";//是否末级
	/**
	 * PARENT is grouped with the tree keys here, unlike AccountViewConstant where it sits among
	 * the account properties; in QueryFiled it follows isleaf.
	 */
	public static final String PARENT = "parent";//上级
	
	//禁用属性
	public static final String DISABLER = "disabler";//禁用人
	public static final String DISABLEDATE = "disabledate";//禁用日期
	
	//其他属性
	public static final String DESCRIPTION = "description";//描述
	public static final String FULLSPELL = "fullspell";//拼写
	public static final String SIMPLESPELL = "simplespell";//简单拼写
	public static final String CITYNUMBER = "citynumber";//电话区号
	public static final String ISCITY = "iscity";//直辖市
	public static final String BASEDATAFIELD = "basedatafield";//行政区划
	public static final String COUNTRY = "country";//国家地区
	public static final String AREACODE = "areacode";//网络区号
	public static final String UPLEVELTYPE = "upleveltype";//上级地址类型
	public static final String ISSYSTEM = "issystem";//是否系统预置
	public static final String UPLEVELNUM = "uplevelnum";//上级地址个数
	/**
	 * TIMEZONE is the last key joined into QueryFiled, so the string ends with timezone and has no
	 * trailing comma.
	 */
	public static final String TIMEZONE = "timezone";//时区
	
	
	//查询属性
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + "," + MODIFIER + "," + ENABLE + "," 
			+ CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + LONGNUMBER + "," + LEVEL + "," + FULLNAME + "," + ISLEAF + ","+ PARENT + "," 
			+ DISABLER + "," + DISABLEDATE + "," + DESCRIPTION + "," + FULLSPELL + "," + SIMPLESPELL + "," + CITYNUMBER + "," + ISCITY + "," 
			+ BASEDATAFIELD + "," + COUNTRY + "," + AREACODE + "," + UPLEVELTYPE + "," + ISSYSTEM + "," 
			+ UPLEVELNUM + "," + TIMEZONE ;
}
