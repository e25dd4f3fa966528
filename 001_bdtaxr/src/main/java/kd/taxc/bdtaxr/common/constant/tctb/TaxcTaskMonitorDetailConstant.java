/*
 * Names the tctb_task_monitor_detail entity, its field keys and two flag words as compile-time
 * String constants.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class TaxcTaskMonitorDetailConstant {
	public final static String ENTITYNAME="tctb_task_monitor_detail";
	public final static String ID="id";
	public final static String TASKDEFINE="taskdefine";
	public final static String STARTTIME="starttime";
	public final static String ENDTIME="endtime";
	public final static String PROGRESS="progress";
	public final static String STATUS="status";
	public final static String TASKID="taskid";
	public final static String TAXORG="taxorg";
	public final static String SKSSQQ="skssqq";
	public final static String EXECUTEDETAIL="executedetail";
	public final static String PARENTID="parentid";
	
	public final static String TASKNAME="taskname";
	public final static String TASKCLASSNAME="taskclassname";
	public final static String BUSINESSPARAMS="businessparams";
	public final static String SKSSQZ="skssqz";
	public final static String APPID="appid";
	public final static String CREATEDATE="createdate";
	public final static String MODIFYDATE="modifydate";
	public final static String TASKAPPID="taskappid";
	public final static String DISPATCHFLAG="dispatchflag";
	public final static String BATCHNUMBER="batchnumber";
	public final static String OPERATER="operater";
	/**
	 * Path to the id of the operater field, written as a literal; it equals OPERATER + "." + ID.
	 */
	public final static String OPERATER_ID = "operater.id";
	
	/**
	 * Upper-case words rather than field keys; neither is in QueryFiled.
	 */
	public static final String YES="YES";
	public static final String NO="NO";
	
	/**
	 * Joins 22 keys in declaration order with no trailing comma: every field key declared above
	 * except ENTITYNAME and OPERATER_ID. The operater field is therefore selected by its bare key.
	 */
	public static final String QueryFiled=ID + "," +TASKDEFINE+ "," + STARTTIME + "," + ENDTIME+ "," + PROGRESS + ","+ STATUS+ "," + TASKID + "," + TAXORG + ","
	                           + SKSSQQ + ","+EXECUTEDETAIL+","+ PARENTID+","+ TASKNAME+","+ TASKCLASSNAME + ","
	                           + BUSINESSPARAMS + ","+SKSSQZ+","+APPID+","+CREATEDATE+","+MODIFYDATE+","+TASKAPPID+","+DISPATCHFLAG+","+BATCHNUMBER+","+OPERATER;
}
