/*
 * Holds the field keys of the tctb_param_apply entity: nine header fields, an org field, and an
 * entry list whose nine row fields are given as dotted paths. Each path is built as ENTRYENTITY +
 * "." + name, so ENTRYENTITY_PARAMKEY is "entryentity.paramkey". Renaming ENTRYENTITY changes
 * every path at once.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class TaxcParamApplyConstant {


	/**实体标识*/
	public static final String ENTITYNAME="tctb_param_apply";
	/** 主键 */
	public static final String ID="id";  
	/** 编号 */
	public static final String BILLNO="billno";
	/** 单据状态 */
	public static final String BILLSTATUS="billstatus";
	/** 创建人 */
	public static final String CREATOR="creator";
	/** 修改人 */
	public static final String MODIFIER="modifier";
	/** 审核人  */
	public static final String AUDITOR="auditor";
	/** 审核日期 */
	public static final String AUDITDATE="auditdate";
	/** 修改时间 */
	public static final String MODIFYTIME="modifytime";
	/** 创建时间 */
	public static final String CREATETIME="createtime";
	/**分录*/
	public static final String ENTRYENTITY = "entryentity";
	/**组织*/
	public static final String ORG = "org";
	
	/**子单据体 */
	/**序号*/
	public static final String ENTRYENTITY_SEQ = ENTRYENTITY+"."+"seq";
	/**修改人*/
	public static final String ENTRYENTITY_MODIFIERFIELD = ENTRYENTITY+"."+"modifierfield";
	/**修改日期*/
	public static final String ENTRYENTITY_MODIFYDATEFIELD =  ENTRYENTITY+"."+"modifydatefield";
	/**参数名称*/
	public static final String ENTRYENTITY_PARAMNAME = ENTRYENTITY+"."+"paramname";
	/**参数编号*/
	public static final String ENTRYENTITY_PARAMKEY = ENTRYENTITY+"."+"paramkey";
	/**应用*/
	public static final String ENTRYENTITY_APP =  ENTRYENTITY+"."+"app";
	/**可用值*/
	public static final String ENTRYENTITY_AVALIBLEVAL =  ENTRYENTITY+"."+"avalibleval";
	/**值*/
	public static final String ENTRYENTITY_PARAMVALUE =  ENTRYENTITY+"."+"paramvalue";
	/**是否多选*/
	public static final String ENTRYENTITY_ISMULTIPLE =  ENTRYENTITY+"."+"ismultiple";
	
	/**
	 * Joins 20 keys, every constant except ENTITYNAME: header fields first, then org, then the
	 * entry paths beginning with entryentity.seq. No key is repeated and there is no trailing
	 * comma.
	 */
	public static final String QueryFiled=ID + "," +BILLNO+ "," + BILLSTATUS + "," + CREATOR + ","+MODIFIER + "," 
			+ AUDITOR +","+AUDITDATE+","+MODIFYTIME+","+ CREATETIME + ","+ENTRYENTITY+","+ORG+","+ENTRYENTITY_SEQ + ","+ENTRYENTITY_MODIFIERFIELD
			+","+ ENTRYENTITY_MODIFYDATEFIELD+","+ENTRYENTITY_PARAMNAME+","+ENTRYENTITY_PARAMKEY+","+ENTRYENTITY_APP+","+ENTRYENTITY_AVALIBLEVAL+","
			+ENTRYENTITY_PARAMVALUE+","+ENTRYENTITY_ISMULTIPLE;
	
}
