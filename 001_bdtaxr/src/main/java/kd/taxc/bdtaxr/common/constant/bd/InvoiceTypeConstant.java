/*
 * Gives the bd_invoicetype entity and its field keys as named strings, plus two field values.
 * QueryFiled joins the 15 field keys with bare commas, from "id" to "taxcontrolcode".
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 发票类型
 */
public class InvoiceTypeConstant {
	
	//实体名
	public static final String ENTITYNAME = "bd_invoicetype";

	//基础字段
	public static final String ID = "id";// ID
	public static final String NUMBER = "number";// 编码
	public static final String NAME = "name";// 名称
	public static final String STATUS = "status";// 数据状态
	public static final String CREATOR = "creator";// 创建人
	public static final String MODIFIER = "modifier";// 修改人
	public static final String ENABLE = "enable";// 使用状态
	public static final String CREATETIME = "createtime";// 创建时间
	public static final String MODIFYTIME = "modifytime";// 修改时间
	public static final String MASTERID = "masterid";// 主版本ID

	
	//其他属性
	public static final String GROUP = "group";//组
	public static final String DESC = "desc";//描述
	public static final String BD_APPLICATIONFIELD = "bd_applicationfield";//应用字段
	public static final String ISSYSTEM = "issystem";//是否系统预定义
	public static final String TAXCONTROLCODE = "taxcontrolcode";//金税编码
	
	
	//查询属性
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," 
			+ CREATOR + "," + MODIFIER + "," + ENABLE + "," + CREATETIME + "," + MODIFYTIME 
			+ "," + MASTERID + "," + GROUP + "," + DESC + "," + BD_APPLICATIONFIELD + "," + ISSYSTEM + "," + TAXCONTROLCODE;
	
	/**
	 * These are field values, not keys; they are declared after QueryFiled and kept out of it, and
	 * both are the string "1", for comparing with the enable and issystem fields as their labels
	 * state.
	 */
	public static final String ENABLE_VALUE = "1"; //可用的
	public static final String ISSYSTEM_VALUE = "1"; //预置
}
