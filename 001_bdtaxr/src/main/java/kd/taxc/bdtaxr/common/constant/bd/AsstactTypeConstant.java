/*
 * Gives the bd_asstacttype entity and its field keys as named strings: base fields, value-source
 * settings, numeric limits, filter condition, control and display keys. QueryFiled joins every
 * field key of the class except the entity name with bare commas, in declaration order, into one
 * selection string that starts "id,number" and ends "billstatusfield". Keys added later must also
 * be appended there to be selected.
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 核算项目
 */
public class AsstactTypeConstant {
	//实体名
	public static final String ENTITYNAME = "bd_asstacttype";
	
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
	
	//基本属性
	public static final String FLEXID = "flexid";//核算项目类型Id
	public static final String VALUETYPE = "valuetype";//值类型
	public static final String VALUESOURCE = "valuesource";//数据来源
	public static final String ASSISTANTTYPE = "assistanttype";//辅助项目类型
	public static final String FILTERDESC = "filterdesc";//过滤条件描述
	
	//手工录入属性
	public static final String MANUALLYVALTYPE = "manuallyvaltype";//值类型
	public static final String DATAMAXLEN = "datamaxlen";//最大数据长度
	
	//基础资料属性
	public static final String FLEXFIELD = "flexfield";//数据源
	
	//数值属性
	public static final String INDEX = "index";//Index
	public static final String PRECISION = "precision";//Precision
	public static final String SCALE = "scale";//Scale
	public static final String MAXVALUE = "maxvalue";//MaxValue
	public static final String MINVALUE = "minvalue";//MinValue
	
	//手工录入属性
	public static final String MANUALLYDATATYPE = "manuallydatatype";//数据类型
	//过滤条件
	public static final String FILTERCONDITION = "filtercondition";
	/**
	 * FILTERCONDITION_TAG is the filtercondition key with a _tag suffix; QueryFiled selects both,
	 * one right after the other.
	 */
	public static final String FILTERCONDITION_TAG = "filtercondition_tag";
	
	//控制属性
	public static final String CREATEORG = "createorg";//创建组织
	public static final String CTRLSTRATEGY = "ctrlstrategy";//控制策略
	
	//显示属性
	public static final String DISPLAYPROPERTY = "displayproperty";//显示属性
	/**
	 * DISPROPS is selected between displayproperty and orgfunc in QueryFiled.
	 */
	public static final String DISPROPS = "disprops";
	public static final String ORGFUNC = "orgfunc";//过滤组织范围
	/**
	 * BILLSTATUSFIELD is the last item of QueryFiled.
	 */
	public static final String BILLSTATUSFIELD = "billstatusfield";//单据状态字段
	
	//查询属性
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + "," + MODIFIER + "," + ENABLE + "," 
			+ CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + FLEXID+ "," + VALUETYPE+ "," + VALUESOURCE + "," 
			+ ASSISTANTTYPE+ "," + FILTERDESC+ "," + MANUALLYVALTYPE + "," + DATAMAXLEN + "," + FLEXFIELD + "," 
			+ INDEX + "," + PRECISION + "," + SCALE + "," + MAXVALUE + "," + MINVALUE + "," + MANUALLYDATATYPE 
			+ "," + FILTERCONDITION + "," + FILTERCONDITION_TAG + "," + CREATEORG + "," + CTRLSTRATEGY + "," + DISPLAYPROPERTY 
			+ "," + DISPROPS + "," + ORGFUNC + "," + BILLSTATUSFIELD;
}
