/*
 * Maps the field keys of the itp_proviston_taxes entity to Java constants, so callers build field
 * paths and select lists from one place rather than from string literals. The class has no state
 * and no methods. Each field is a static final String set from a constant expression, so the
 * compiler inlines its value into every class that reads it. A changed value reaches those classes
 * only once they are recompiled.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class ProvisionConstant {

	/** 实体标识 */
	public static final String ENTITYNAME = "itp_proviston_taxes";
	
	/** 主键 */
	public static final String ID = "id";

	/** 单据编号 */
	public static final String BILLNO= "billno";
	
	/** 单据状态 */
	public static final String BILLSTATUS= "billstatus";
	
	/** 创建人 */
	public static final String CREATOR= "creator";
	
	/** 修改人 */
	public static final String MODIFIER= "modifier";
	
	/** 审核人 */
	public static final String AUDITOR= "auditor";
	
	/** 审核日期 */
	public static final String AUDITDATE= "auditdate";
	
	/** 修改时间 */
	public static final String MODIFYTIME= "modifytime";
	
	/** 创建时间 */
	public static final String CREATETIME= "createtime";

	/** 分录 */
	public static final String ENTRYENTITY = "entryentity";
	
	/** 纳税主体 */
	public static final String TAXORG = "taxorg";
	
	/** 核算组织 */
	public static final String ACCOUNTORG = "accountorg";
	
	/** 税务体系 */
	public static final String TAXSYSTEM = "taxsystem";
	
	/** 税种 */
	public static final String TAXTYPE = "taxtype";
	
	/** 预提事项  */
	public static final String PROVISTONITEM = "provistonitem";
	
	/** 开始日期 */
	public static final String STARTDATE = "startdate";
	
	/** 结束日期 */
	public static final String ENDDATE = "enddate";
	
	/** 凭证日期  */
	public static final String ENTRYDATE = "entrydate";
	
	/** 预提币种 */
	public static final String COINS = "coins";
	
	/** 本期预提金额(本位币) */
	public static final String TOTAL = "total";
	
	/** 是否生成凭证 */
	public static final String ISVOUCHER = "isvoucher";
	
	/** 单据类型来源 */
	public static final String ENTITYTYPE = "entitytype";
	
	/** 单据编号来源 */
	public static final String ENTITYNUMBER = "entitynumber";
	
	/** 凭证编号 */
	public static final String VOUCHERNO = "voucherno";
	
	/** 业务参数（参数组）  */
	public static final String ACCOUNTSETTYPE = "accountsettype";
	
	/** 来源凭证  */
	public static final String SOURCEDRAFTTYPE = "sourcedrafttype";
	
	/** 预扩展字段 */
	public static final String EXTEND = "extend";
	
	/** 分录-预留字段-行号 */
	public static final String ENTRYENTITY_SEQ = "entryentity.seq";
	
	/**
	 * Comma-separated list of 28 keys: every constant above except ENTITYNAME, with no spaces and
	 * no trailing comma. It begins "id,billno,billstatus" and ends "extend,entryentity.seq". Entry
	 * fields such as taxorg appear as bare names, while the row number alone uses the dotted
	 * entryentity.seq form.
	 */
	public static final String QueryFiled = ID + "," + BILLNO + "," + BILLSTATUS + "," + CREATOR + "," + MODIFIER + ","+AUDITOR+","+AUDITDATE + "," + MODIFYTIME + "," + CREATETIME + ","+ ENTRYENTITY + ","
			+ TAXORG + "," +ACCOUNTORG + "," + TAXSYSTEM + "," + TAXTYPE + "," + PROVISTONITEM + ","
			+ STARTDATE + "," + ENDDATE +  "," + ENTRYDATE + "," + COINS + "," + TOTAL + "," +ISVOUCHER + ","  + ENTITYTYPE + "," +ENTITYNUMBER + ","
			+ VOUCHERNO + "," + ACCOUNTSETTYPE + "," + SOURCEDRAFTTYPE + "," + EXTEND + ","+ENTRYENTITY_SEQ;
}
