/*
 * Holds the field keys of the tctb_supplier entity and of its entry_treaty entry list, in two
 * forms. The dotted forms carry the entry prefix, so ENTRY_TREATY + '.' + "startdate" gives
 * "entry_treaty.startdate". The _NAME forms near the end hold the bare key, such as "startdate",
 * without that prefix. Two paths end in ".value", the same text that VALUE holds, and the
 * SUPPLIER_ paths reach sub-fields of the supplier field, such as "supplier.number".
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class TaxSupplierConstant {

	/**实体标识*/
	public static final String ENTITYNAME="tctb_supplier";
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
	/**供应商信息*/
	public static final String SUPPLIER="supplier";
	/**租赁协议信息分录*/
	public static final String ENTRY_TREATY="entry_treaty";
	/** 租赁协议信息分录行号 */
	public static final String ENTRY_TREATY_SEQ = ENTRY_TREATY+'.'+"seq";
	/** 描述 */
	public static final String ENTRY_TREATY_TREATYNAME = ENTRY_TREATY+'.'+"treatyname";
	/** 附件 */
	public static final String ENTRY_TREATY_TREATYAGREEMENT = ENTRY_TREATY+'.'+"treatyagreement";
	/** 描述名称 */
	public static final String ENTRY_TREATY_TREATYNAME_VALUE = ENTRY_TREATY+'.'+"treatyname.value";
	/** 附件*/
	public static final String ENTRY_TREATY_TREATYAGREEMENT_VALUE = ENTRY_TREATY+'.'+"treatyagreement.value";
	
	/** 开始日期 */
	public static final String ENTRY_TREATY_STARTDATE = ENTRY_TREATY+'.'+"startdate";
	/** 结束日期 */
	public static final String ENTRY_TREATY_ENDDATE = ENTRY_TREATY+'.'+"enddate";
	/**
	 * Joins 17 keys: the ten header fields, supplier, the entry name, its seq and four dotted
	 * entry fields. The .value paths, the SUPPLIER_ sub-field paths and the bare _NAME keys are
	 * left out.
	 */
	public static final String QueryField=ID + "," +NUMBER+ "," + NAME + "," + STATUS + "," + CREATOR + ","
			+ MODIFIER + "," + ENABLE + "," +CREATETIME + ","+MODIFYTIME + "," + MASTERID + "," + SUPPLIER + "," + ENTRY_TREATY + "," +ENTRY_TREATY_SEQ + "," + ENTRY_TREATY_TREATYNAME+","
			+ ENTRY_TREATY_TREATYAGREEMENT+","+ ENTRY_TREATY_STARTDATE + ","+ENTRY_TREATY_ENDDATE;
	
	/** 供应商信息证件号码 */
	public static final String SUPPLIER_NUMBER = SUPPLIER+'.'+"number";
	/** 供应商信息名称 */
	public static final String SUPPLIER_NAME = SUPPLIER+'.'+"name";
	/** 供应商信息状态 */
	public static final String SUPPLIER_ENABLE = SUPPLIER+'.'+"enable";
	/** 供应商信息数据状态 */
	public static final String SUPPLIER_STATUS = SUPPLIER+'.'+"status";
	/** 租赁协议描述名称 */
	public static final String ENTRY_TREATY_TREATYNAME_NAME = "treatyname";
	/** 租赁协议附件名称 */
	public static final String ENTRY_TREATY_TREATYAGREEMENT_NAME = "treatyagreement";
	/** 租赁协议开始日期名称 */
	public static final String ENTRY_TREATY_STARTDATE_NAME = "startdate";
	/** 租赁协议结束日期名称 */
	public static final String ENTRY_TREATY_ENDDATE_NAME = "enddate";
	/** 基础资料字段值 */
	public static final String VALUE = "value";
	
}
