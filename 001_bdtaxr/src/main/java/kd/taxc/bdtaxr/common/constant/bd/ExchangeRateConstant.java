/*
 * Gives the bd_exrate_tree entity and its field keys as named strings: base fields, rate table,
 * currencies, rate type and value, validity dates, conversion mode and precision. QueryFiled joins
 * every field key except the entity name with bare commas, in declaration order, into one
 * selection string from "id" to "precision".
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 汇率
 */
public class ExchangeRateConstant {
	
	//实体名
	public static final String ENTITYNAME = "bd_exrate_tree";
	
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
	/**
	 * EXCTABLE is declared among the base fields and is selected right after masterid in
	 * QueryFiled.
	 */
	public static final String EXCTABLE = "exctable";//汇率表
	
	//禁用属性
	public static final String DISABLER = "disabler";//禁用人
	public static final String DISABLEDATE = "disabledate";//禁用日期
	
	//其他属性
	public static final String ORGCUR = "orgcur";//本位币币别
	public static final String CUR = "cur";//币别
	public static final String EXCTYPE = "exctype";//汇率类型
	public static final String EXCVAL = "excval";//固定汇率
	public static final String FOREIGNEXCID = "foreignexcid";//外部汇率ID
	public static final String EFFECTDATE = "effectdate";//生效日期
	public static final String CONVERTMODE = "convertmode";//折算方式
	public static final String DATASOURCE = "datasource";//数据来源
	public static final String EXPIRYDATE = "expirydate";//失效日期
	public static final String INDIRECTEXRATE = "indirectexrate";//间接汇率
	/**
	 * PRECISION holds the same key string as AsstactTypeConstant.PRECISION; it closes QueryFiled.
	 */
	public static final String PRECISION = "precision";//精度
	//查询属性
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + "," + MODIFIER + "," + ENABLE + "," 
			+ CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + EXCTABLE + "," + DISABLER + "," + DISABLEDATE + "," 
			+ ORGCUR + ","  +CUR + ","+ EXCTYPE + "," + EXCVAL + "," + FOREIGNEXCID + "," + EFFECTDATE + "," + CONVERTMODE + "," 
			+ DATASOURCE + "," + EXPIRYDATE + "," + INDIRECTEXRATE + "," + PRECISION;
}
