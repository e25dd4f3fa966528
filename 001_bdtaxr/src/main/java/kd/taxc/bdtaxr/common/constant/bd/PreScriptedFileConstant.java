/*
 * Gives the bdtaxr_prescriptedfile entity and its keys as named strings, along with two selection
 * strings.
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 预置脚本文件
 */
public class PreScriptedFileConstant {
	
	public static final String ENTITYNAME = "bdtaxr_prescriptedfile";//实体名
	
	public static final String ID = "id";//ID
	public static final String PRESCRIPTED = "prescripted";//脚本文件ID
	public static final String PRESCRIPTEDENTRY = "prescriptedentry";//预置文件ID
	public static final String CONTENT = "content";//文件内容
	public static final String CONTENT_TAG = "content_tag";//文件内容文本

	/**
	 * QueryField, spelled this way here rather than QueryFiled, leaves out both content keys,
	 * while QueryALLField adds content and content_tag after the same three keys.
	 */
	public static final String QueryField = ID + "," + PRESCRIPTED + "," + PRESCRIPTEDENTRY;
	public static final String QueryALLField = ID + "," + PRESCRIPTED + "," + PRESCRIPTEDENTRY + "," + CONTENT + "," + CONTENT_TAG;
	public static final int PARAM_SIZE = 2;
}
