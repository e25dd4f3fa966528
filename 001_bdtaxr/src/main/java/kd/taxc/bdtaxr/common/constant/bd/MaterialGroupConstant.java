/*
 * Gives the bd_materialgroup entity and its field keys as named strings: base fields, tree fields,
 * disable fields, preset and organization keys. QueryFiled joins every field key except the entity
 * name with bare commas, in declaration order, into one selection string from "id" to
 * "suppliervisible". Any key added later must be appended there as well to be selected.
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 物料分组
 */
public class MaterialGroupConstant {

	  //实体名
    public static final String ENTITYNAME = "bd_materialgroup";
    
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
	public static final String PARENT = "parent";//上级
	
	//禁用属性
	public static final String DISABLER = "disabler";//禁用人
	public static final String DISABLEDATE = "disabledate";//禁用日期
	
	//其他属性
	public static final String DESCRIPTION = "description";//描述
	public static final String STANDARD = "standard";//是否标准
	public static final String ISPRESET = "ispreset";//是否预置
	/**
	 * USEORG and CREATEORG hold the same key strings as in AccountViewConstant; QueryFiled selects
	 * them just before suppliervisible, its final key.
	 */
	public static final String USEORG = "useorg";//使用组织
	public static final String CREATEORG = "createorg";//创建组织
	public static final String SUPPLIERVISIBLE = "suppliervisible";//分组供应商可见

	//查询属性
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + "," + MODIFIER + "," + ENABLE + "," 
			+ CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + LONGNUMBER + "," + LEVEL + "," 
			+ FULLNAME + "," + ISLEAF+ "," + PARENT + ","  + DISABLER + "," 
			+ DISABLEDATE + "," + DESCRIPTION + "," + STANDARD + "," + ISPRESET 
			+ "," + USEORG + "," + CREATEORG +  "," + SUPPLIERVISIBLE;
}
