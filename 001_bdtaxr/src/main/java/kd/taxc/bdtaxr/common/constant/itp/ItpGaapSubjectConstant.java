/*
 * Holds the field keys of the itp_gaap_subject entity and joins them into QueryFiled. Header keys
 * cover number, name, status, enable, master id, the issame flag, the group and local subject
 * fields and checkmodify. Entry rows pair a group subject with a local subject and carry a compare
 * form and a compare field.
 */
package kd.taxc.bdtaxr.common.constant.itp;

public class ItpGaapSubjectConstant {

	/**
	 * 实体
	 */
	public static final String ENTITYNAME = "itp_gaap_subject";
	
	/**
	 * 字段
	 */
	public static final String ID = "id";
	public static final String NUMBER = "number";
	public static final String NAME = "name";
	public static final String STATUS = "status";
	public static final String CREATOR = "creator";
	public static final String MODIFIER = "modifier";
	public static final String ENABLE = "enable";
	public static final String CREATETIME = "createtime";
	public static final String MODIFYTIME = "modifytime";
	public static final String MASTERID = "masterid";
	public static final String ISSAME = "issame";/*启用同名自动匹配*/
	public static final String GROUPSUBJECTS = "groupsubjects";
	public static final String LOCALSUBJECTS = "localsubjects";
	/**
	 * Entry collection key; its row fields follow as entryentity. paths and are appended to
	 * QueryFiled after checkmodify.
	 */
	public static final String ENTRYENTITY = "entryentity";
	public static final String CHECKMODIFY = "checkmodify";
	
	public static final String ENTRYENTITY_SEQ="entryentity.seq";
	public static final String ENTRYENTITY_GROUPSUBJECTSID="entryentity.groupsubjectsid";
	public static final String ENTRYENTITY_LOCALSUBJECTSID="entryentity.localsubjectsid";//科目名称
	public static final String ENTRYENTITY_COMPAREFORM="entryentity.compareform";
	/**
	 * Last key in QueryFiled, so the select list ends with entryentity.comparefield.
	 */
	public static final String ENTRYENTITY_COMPAREFIELD="entryentity.comparefield";
	/**
	 * 查询字段 
	 */
	public static final String QueryFiled = ID + "," + NUMBER 
						+ "," + NAME + "," + STATUS 
						+ "," + CREATOR + "," + MODIFIER 
						+ "," + ENABLE + "," + CREATETIME
						+ "," + MODIFYTIME + "," + MASTERID
						+ "," + ISSAME + "," + GROUPSUBJECTS
						+ "," + LOCALSUBJECTS + "," + ENTRYENTITY
						+ "," + CHECKMODIFY

						+ "," + ENTRYENTITY_SEQ
						+ "," + ENTRYENTITY_GROUPSUBJECTSID 
						+ "," + ENTRYENTITY_LOCALSUBJECTSID
						+ "," + ENTRYENTITY_COMPAREFORM
						+ "," + ENTRYENTITY_COMPAREFIELD;
}
