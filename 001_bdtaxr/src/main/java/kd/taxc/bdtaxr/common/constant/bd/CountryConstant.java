/*
 * Gives the bd_country entity and its field keys as named strings: base fields, disable fields,
 * country codes, formats and time zone. QueryFiled joins every field key except the entity name
 * with bare commas, in declaration order, into one selection string from "id" to "regionalformat".
 * Adding a key here does not select it until it is also joined into that string.
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 国家地区
 */
public class CountryConstant {
	
	//实体名
	public static final String ENTITYNAME = "bd_country";
	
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
	
	//禁用属性
	public static final String DISABLER = "disabler";//禁用人
	public static final String DISABLEDATE = "disabledate";//禁用日期
	
	//其他属性
	public static final String LOGO = "logo";//logo
	public static final String SIMPLESPELL = "simplespell";//简单拼写
	/**
	 * TWOCOUNTRYCODE and THREECOUNTRYCODE sit next to each other in QueryFiled as well.
	 */
	public static final String TWOCOUNTRYCODE = "twocountrycode";//两位国家代码
	public static final String THREECOUNTRYCODE = "threecountrycode";//三位国家代码
	public static final String FULLNAME = "fullname";//全称
	public static final String FORMATPLANID = "formatplanid";//地址模版方案
	/**
	 * AREACODE holds the same key string as AdminDivisionConstant.AREACODE.
	 */
	public static final String AREACODE = "areacode";//网络区号
	public static final String DESCRIPTION = "description";//描述
	public static final String NUMERICCODE = "numericcode";//数字代码
	public static final String ISSYSTEM = "issystem";//是否预置
	public static final String TIMEZONE = "timezone";//时区
	/**
	 * REGIONALFORMAT closes QueryFiled, which therefore has no trailing comma.
	 */
	public static final String REGIONALFORMAT = "regionalformat";//地区格式
	
	
	//查询属性
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + "," + MODIFIER + "," + ENABLE + "," 
			+ CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + DISABLER + "," + DISABLEDATE + "," + LOGO + "," 
			+ SIMPLESPELL + ","  +TWOCOUNTRYCODE + ","+ THREECOUNTRYCODE + "," + FULLNAME + "," + FORMATPLANID + "," 
			+ AREACODE + "," + DESCRIPTION + "," + NUMERICCODE + "," + ISSYSTEM + "," + TIMEZONE 
			+ "," + REGIONALFORMAT;
}
