/*
 * Holds the field keys of the itp_gaap_difference entity and joins them into QueryFiled, one
 * comma-separated select list. Plain keys name header fields. Keys prefixed with entryentity. name
 * fields of each entry row. Keys prefixed with entryentity.subentryentity. reach one level deeper,
 * into the sub-entry rows held by each entry. The list starts with the header keys and ends with
 * the deepest sub-entry keys, so it reads id,billno,billstatus and runs on to
 * entryentity.subentryentity.localaccountvalue.
 */
package kd.taxc.bdtaxr.common.constant.itp;

public class ItpGaapDifferenceConstant {

	/**
	 * 实体
	 */
	public static final String ENTITYNAME = "itp_gaap_difference";
	
	/**
	 * 字段
	 */
	public static final String ID = "id";
	public static final String BILLNO = "billno";
	public static final String BILLSTATUS = "billstatus";
	public static final String CREATOR = "creator";
	public static final String MODIFIER = "modifier";
	public static final String AUDITOR = "auditor";
	public static final String AUDITDATE = "auditdate";
	public static final String MODIFYTIME = "modifytime";
	public static final String CREATETIME = "createtime";
	/**
	 * Collection key for the entry rows; it is selected on its own as well as through the
	 * entryentity. paths below.
	 */
	public static final String ENTRYENTITY = "entryentity";
	public static final String ORG = "org";
	public static final String GROUPACCOUNT = "groupaccount";
	public static final String LOCALACCOUNT = "localaccount";
	public static final String KJND = "kjnd";
	
	public static final String ENTRYENTITY_SEQ="entryentity.seq";
	public static final String ENTRYENTITY_MODIFIERFIELD="entryentity.modifierfield";
	public static final String ENTRYENTITY_MODIFYDATEFIELD="entryentity.modifydatefield";
	public static final String ENTRYENTITY_COMPAREFORM="entryentity.compareform";
	public static final String ENTRYENTITY_COMPAREFIELD="entryentity.comparefield";
	public static final String ENTRYENTITY_GROUPSUBJECTSID="entryentity.groupsubjectsid";
	public static final String ENTRYENTITY_GROUPACCOUNTVALUE="entryentity.groupaccountvalue";
	public static final String ENTRYENTITY_GAAPDIFFERENCE="entryentity.gaapdifference";//差异值
	/**
	 * Sub-entry collection nested inside each entry row, so its own fields carry both prefixes.
	 */
	public static final String ENTRYENTITY_SUBENTRYENTITY="entryentity.subentryentity";
	public static final String ENTRYENTITY_SUBENTRYENTITY_SEQ="entryentity.subentryentity.seq";
	public static final String ENTRYENTITY_SUBENTRYENTITY_LOCALSUBJECTSID="entryentity.subentryentity.localsubjectsid";//科目名称
	/**
	 * QueryFiled is built only from the constants named in its expression, so a new key must also
	 * be appended there, or queries using it will not return that field.
	 */
	public static final String ENTRYENTITY_SUBENTRYENTITY_LOCALACCOUNTVALUE="entryentity.subentryentity.localaccountvalue";//账户/代码
	
	/**
	 * 查询字段
	 */
	public static final String QueryFiled = ID + "," + BILLNO + 
						"," + BILLSTATUS + "," + CREATOR + 
						"," + MODIFIER + "," + AUDITOR + 
						"," + AUDITDATE + "," + MODIFYTIME + 
						"," + CREATETIME + "," + ENTRYENTITY + 
						"," + ORG + "," + GROUPACCOUNT + 
						"," + LOCALACCOUNT + "," + KJND
			
						+ "," + ENTRYENTITY_SEQ
						+ "," + ENTRYENTITY_MODIFIERFIELD
						+ "," + ENTRYENTITY_MODIFYDATEFIELD 
						+ "," + ENTRYENTITY_COMPAREFORM
						+ "," + ENTRYENTITY_COMPAREFIELD
						+ "," + ENTRYENTITY_GROUPSUBJECTSID
						+ "," + ENTRYENTITY_GROUPACCOUNTVALUE
						+ "," + ENTRYENTITY_GAAPDIFFERENCE
						+ "," + ENTRYENTITY_SUBENTRYENTITY
						+ "," + ENTRYENTITY_SUBENTRYENTITY_SEQ
						+ "," + ENTRYENTITY_SUBENTRYENTITY_LOCALSUBJECTSID
						+ "," + ENTRYENTITY_SUBENTRYENTITY_LOCALACCOUNTVALUE ;
	
}
