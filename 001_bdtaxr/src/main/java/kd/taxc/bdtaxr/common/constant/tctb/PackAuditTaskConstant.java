/*
 * Names the tctb_packaudittask entity, its id and org keys, and the values of the bdaudittype and
 * sourceType parameters.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 审核任务
 */
public class PackAuditTaskConstant {
	public static final String ENTITYNAME = "tctb_packaudittask";
	public static final String ID = "id";
	public static final String ORG = "org";
	public static final String ORG_ID = "org.id";
	public static final String QueryFIELD = "id,org";
	public static final String BDAUDITTYPE_PARAM = "bdaudittype";
	/**
	 * Values of BDAUDITTYPE_PARAM: 1 and 2 select the two audit scopes.
	 */
	public static final String UNPACKAUDIT_VALUE = "1";//非一揽子底稿任务审核范围
	public static final String PACKAUDIT_VALUE = "2";//一揽子底稿任务审核范围
	/**
	 * 审核时判断是否来自于tam做底稿调用
	 */
	public static final String SOURCETYPE = "sourceType";
	public static final String SOURCETYPE_TAM = "tam";
}
