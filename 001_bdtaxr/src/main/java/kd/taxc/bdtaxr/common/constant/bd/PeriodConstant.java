/*
 * Gives the bd_period entity and its period field keys as named strings. QueryFiled joins all 13
 * field keys with bare commas in declaration order; the entity name is left out.
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 会计期间
 */
public class PeriodConstant {
	
	public static final String ENTITYNAME = "bd_period";//实体名
	
	public static final String ID = "id";//ID
	public static final String CREATETIME = "createtime";//创建时间
	public static final String CREATOR = "creator";//创建人
	public static final String PERIODTYPE = "periodtype";//会计期间类型
	public static final String NAME = "name";//期间名称
	
	public static final String PERIODQUARTER = "periodquarter";//会计期间季度
	public static final String PERIODNUMBER = "periodnumber";//期间编号
	public static final String BEGINDATE = "begindate";//开始日期
	public static final String ENDDATE = "enddate";//结束日期
	
	public static final String ISADJUSTPERIOD = "isadjustperiod";//是否调整期间
	public static final String PERIODOUTLINE = "periodoutline";//会计期间大纲
	/**
	 * NUMBER is declared near the end, so in QueryFiled it follows periodoutline instead of coming
	 * second as it does in the other classes.
	 */
	public static final String NUMBER = "number";//编号
	public static final String PERIODYEAR = "periodyear";//会计期间年度
		
	public static final String QueryFiled = ID + "," + CREATETIME + "," + CREATOR + "," + PERIODTYPE + "," 
			+ NAME + "," + PERIODQUARTER + "," + PERIODNUMBER + "," + BEGINDATE + "," + ENDDATE + "," 
			+ ISADJUSTPERIOD + "," + PERIODOUTLINE + "," + NUMBER + "," + PERIODYEAR;
}
