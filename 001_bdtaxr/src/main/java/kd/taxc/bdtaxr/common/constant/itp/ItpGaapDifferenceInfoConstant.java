/*
 * Holds the field keys of the itp_gaap_difference_info entity and joins them into QueryFiled.
 * Unlike itp_gaap_difference, compare form, compare field, group subject, group account value,
 * difference value and gid are header fields here. Only the local subject and local account value
 * sit in entry rows.
 */
package kd.taxc.bdtaxr.common.constant.itp;

public class ItpGaapDifferenceInfoConstant {

	/**
	 * 实体
	 */
	public static final String ENTITYNAME = "itp_gaap_difference_info";
	
	/**
	 * 字段
	 */
	public static final String ID = "id";
	public static final String BILLSTATUS = "billstatus";
	public static final String CREATOR = "creator";
	public static final String AUDITOR = "auditor";
	public static final String MODIFIER = "modifier";
	public static final String AUDITDATE = "auditdate";
	public static final String CREATETIME = "createtime";
	public static final String MODIFYTIME = "modifytime";
	/**
	 * Entry collection key, selected on its own as well as through the prefixed keys below.
	 */
	public static final String ENTRYENTITY = "entryentity";

	
	public static final String COMPAREFORM = "compareform";
	public static final String COMPAREFIELD = "comparefield";
	public static final String GROUPSUBJECTSID = "groupsubjectsid";//集团科目
	public static final String GROUPACCOUNTVALUE = "groupaccountvalue";//集团科目值
	public static final String GAAPDIFFERENCE = "gaapdifference";// 差异值
	/**
	 * Last header key; QueryFiled adds it just before the entryentity. keys.
	 */
	public static final String GID = "gid" ;
	
	/**
	 * Entry-row keys, reached through the entryentity. prefix and listed last in QueryFiled.
	 */
	public static final String ENTRYENTITY_SEQ="entryentity.seq";
	public static final String ENTRYENTITY_LOCALSUBJECTSID="entryentity.localsubjectsid";//科目名称
	public static final String ENTRYENTITY_LOCALACCOUNTVALUE="entryentity.localaccountvalue";//账户/代码
	
	/**
	 * 查询字段
	 */
	public static final String QueryFiled = ID + ","  
			+ BILLSTATUS + "," + CREATOR + "," 
			+ AUDITOR + "," + MODIFIER + "," 
			+ AUDITDATE + "," + CREATETIME + "," 
			+ MODIFYTIME + "," + ENTRYENTITY + "," 
			+ COMPAREFORM + "," + COMPAREFIELD
			+ "," + GROUPSUBJECTSID + "," 
			+ GROUPACCOUNTVALUE + "," + GAAPDIFFERENCE 
			+ "," + GID
			+ "," + ENTRYENTITY_SEQ
			+ "," + ENTRYENTITY_LOCALSUBJECTSID
			+ "," + ENTRYENTITY_LOCALACCOUNTVALUE;

}
