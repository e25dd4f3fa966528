/*
 * Gives the bd_currency entity and its field keys as named strings, plus three field values.
 * QueryFiled joins the 21 field keys, from "id" to "sortcode", with bare commas. The value
 * constants declared after SORTCODE are left out of it because they are values, not keys.
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 币别
 */
public class CurrencyConstant {
	//实体名
	public static final String ENTITYNAME = "bd_currency";
	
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
	public static final String AMTPRECISION = "amtprecision";//金额精度
	public static final String PRICEPRECISION = "priceprecision";//单价精度
	public static final String ISSHOWSIGN = "isshowsign";//是否显示货币符号
	public static final String FORMAT = "format";//格式
	public static final String SIGN = "sign";//标志
	public static final String DESCRIPTION = "description";//描述
	public static final String LOGO = "logo";//logo
	public static final String ISSYSTEM = "issystem";//是否预置
	/**
	 * SORTCODE is the last key in QueryFiled.
	 */
	public static final String SORTCODE = "sortcode";//排序码
	
	/**
	 * These three hold field values rather than keys, as the strings "0" and "1", so checks
	 * against them must compare strings; ISSYSTEM_ON and ISSYSTEM_YES go with the issystem field
	 * and ENABLE_VALUE with the enable field.
	 */
	public static final String ISSYSTEM_ON = "0"; //是否预置 否
	public static final String ISSYSTEM_YES = "1"; //是否预置 是
	public static final String ENABLE_VALUE = "1"; //可用的
	
	
	//查询属性
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + "," + MODIFIER + "," + ENABLE + "," 
			+ CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + DISABLER + "," + DISABLEDATE + "," 
			+ AMTPRECISION + "," + PRICEPRECISION + "," + ISSHOWSIGN + "," + FORMAT + "," + SIGN + "," + DESCRIPTION 
			+ "," + LOGO + "," + ISSYSTEM + "," + SORTCODE;
			
}
