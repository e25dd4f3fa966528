/*
 * Names the tctb_task_monitor entity and its thirteen field keys as String constants;
 * TctbTaskMonitorConstant declares the same names with the same values.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class TaxcTaskMonitorConstant {
	public final static String ENTITYNAME="tctb_task_monitor";
	public final static String ID="id";
	public final static String DISPATCHTIME="dispatchtime";
	public final static String STARTTIME="starttime";
	public final static String ENDTIME="endtime";
	public final static String EXECUTETYPE="executetype";
	public final static String PROGRESS="progress";
	public final static String STATUS="status";
	public final static String OPERATER="operater";
	public final static String EXECUTEDETAIL="executedetail";
	public final static String TASKDEFINE="taskdefine";
	/**任务iD */
	public final static String TASKID="taskid";
	/**创建时间  */
	public final static String CREATEDATE="createdate";
	/**修改时间  */
	public final static String MODIFYDATE="modifydate";
	
	/**
	 * Joins all thirteen field keys in declaration order, every constant except ENTITYNAME,
	 * comma-separated with no trailing comma.
	 */
	public static final String QueryFiled=ID + "," +DISPATCHTIME+ "," + STARTTIME + "," + ENDTIME + ","+EXECUTETYPE + "," 
	+ PROGRESS+","+STATUS+","+OPERATER+","+ EXECUTEDETAIL + ","+TASKDEFINE+","+TASKID+","+CREATEDATE+","+MODIFYDATE;
}
