/*
 * Holds the field keys of the tctb_taxyear entity as compile-time String constants: sixteen header
 * fields, the dotted row fields of its two entry lists, and ENABLE_VALUE, "1", which is a data
 * value rather than a key. Row paths are the entry name, a dot and the field, so
 * ENTRYENTITY_STARTYEAR is "entryentity.startyear" and ORGENTRYENTITY_ORG is "orgentryentity.org".
 * Each of the two lists also exposes its seq row number, while applicationscope appears by name
 * only, with no row fields.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class TaxcYearConstant {
	/**实体标识*/
	public static final String ENTITYNAME="tctb_taxyear";
	/**主键id*/
	public static final String ID="id";
	/**编码*/
	public static final String NUMBER="number";
	/**名称*/
	public static final String NAME="name";
	/**单据状态*/
	public static final String STATUS="status";
	/**创建人*/
	public static final String CREATOR="creator";
	/**修改人*/
	public static final String MODIFIER="modifier";
	/**启用状态*/
	public static final String ENABLE="enable";
	/**创建时间*/
	public static final String CREATETIME="createtime";
	/**修改时间*/
	public static final String MODIFYTIME="modifytime";
	/**主数据内码*/
	public static final String MASTERID="masterid";
	/**集团*/
	public static final String GROUP="group";
	/**起始日期*/
	public static final String STARTDATE="startdate";
	/**纳税年度配置核算组织分录*/
	public static final String ENTRYENTITY="entryentity";
	/**是否预置*/
	public static final String ISPRESET="ispreset";
	/**适用核算组织分录*/
	public static final String ORGENTRYENTITY="orgentryentity";
	/**应用范围分录*/
	public static final String APPLICATIONSCOPE="applicationscope";
	
	//纳税年度配置核算组织分录值
	/** 纳税年度配置核算组织分录行号 */
	public static final String ENTRYENTITY_SEQ = ENTRYENTITY+'.'+"seq";
	/** 实际起始年度 */
	public static final String ENTRYENTITY_STARTYEAR = ENTRYENTITY+'.'+"startyear";
	/** 配置起始月日 */
	public static final String ENTRYENTITY_STARTMONTHANDDAY = ENTRYENTITY+'.'+"startmonthandday";
	/** 自然年 */
	public static final String ENTRYENTITY_STARTTOEND = ENTRYENTITY+'.'+"starttoend";
	/** 结束年度 */
	public static final String ENTRYENTITY_ENDYEAR = ENTRYENTITY+'.'+"endyear";
	/** 配置结束月日 */
	public static final String ENTRYENTITY_ENDMONTHANDDAY = ENTRYENTITY+'.'+"endmonthandday";
	/** 按月 */
	public static final String ENTRYENTITY_MONTHLY = ENTRYENTITY+'.'+"monthly";
	/** 按季 */
	public static final String ENTRYENTITY_QUARTER = ENTRYENTITY+'.'+"quarter";
	/** 按半年 */
	public static final String ENTRYENTITY_HALFYEAR = ENTRYENTITY+'.'+"halfyear";
	
	//适用核算组织分录值
	/** 适用核算组织分录行号 */
	public static final String ORGENTRYENTITY_SEQ = ORGENTRYENTITY+'.'+"seq";
	/**组织*/
	public static final String ORGENTRYENTITY_ORG = ORGENTRYENTITY+'.'+"org";
	
	// 有关属性相关值
	/**启用*/
	public static final String ENABLE_VALUE = "1";
	
	/**
	 * Joins 27 keys: the sixteen header fields, then nine entryentity paths from seq to halfyear,
	 * then the two orgentryentity paths. Each entry's bare name comes earlier in the list than its
	 * dotted paths. ENTITYNAME and ENABLE_VALUE are left out, since "1" is not a key.
	 */
	public static final String QueryFiled = ID + "," +NUMBER+ "," + NAME + "," + STATUS + "," + CREATOR + ","
			+ MODIFIER + "," + ENABLE + "," +CREATETIME + ","+MODIFYTIME + "," + MASTERID + "," + GROUP + "," +STARTDATE
			+ "," + ENTRYENTITY + "," + ISPRESET + "," + ORGENTRYENTITY + "," + APPLICATIONSCOPE
			+ "," + ENTRYENTITY_SEQ + "," + ENTRYENTITY_STARTYEAR
			+ "," + ENTRYENTITY_STARTMONTHANDDAY + "," + ENTRYENTITY_STARTTOEND
			+ "," + ENTRYENTITY_ENDYEAR + "," + ENTRYENTITY_ENDMONTHANDDAY + "," + ENTRYENTITY_MONTHLY
			+ "," + ENTRYENTITY_QUARTER + "," + ENTRYENTITY_HALFYEAR + ","
			+ ORGENTRYENTITY_SEQ + "," + ORGENTRYENTITY_ORG;
}
