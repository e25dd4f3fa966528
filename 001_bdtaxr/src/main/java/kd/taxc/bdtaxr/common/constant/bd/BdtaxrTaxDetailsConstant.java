/*
 * Gives the bdtaxr_tax_details entity and its field keys as named strings for tax-rate bands,
 * period bounds, organization and report identifiers. QueryFiled joins all 17 field keys, with
 * bare commas and in declaration order, into one selection string; the entity name is left out.
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 税率明细
 */
public class BdtaxrTaxDetailsConstant {
	
	//实体名
	public static final String ENTITYNAME = "bdtaxr_tax_details";
	
	//基础字段
	public static final String ID = "id";//ID
	/**
	 * ID is the only base field declared, with no number or name key, so QueryFiled starts
	 * "id,range,taxrate" and ends with draftpurpose.
	 */
	public static final String RANGE = "range";//级距
	public static final String TAXRATE = "taxrate";//税率
	public static final String INTERVALAMOUNT = "intervalamount";//级距金额
	public static final String INTERVALRATEAMOUNT = "intervalrateamount";//级距速算扣除金额
	public static final String DRAFTID = "draftid";//draftid
	public static final String SKSSQQ = "skssqq";//税款所属期起
	public static final String SKSSQZ = "skssqz";//税款所属期止
	public static final String ORGID = "orgid";//组织ID
	public static final String TAXATIONSYS = "taxationsys";//缴税制度
	public static final String REPORTKEY = "reportkey";//申报key
	public static final String TEMPLATEID = "templateid";//渲染模板ID
	public static final String TAXTYPE = "taxtype";//税种
	public static final String TAXCODETYPE = "taxcodetype";//征收方式
	public static final String TAXAREAGROUP = "taxareagroup";//税区一组
	public static final String TAXRATETYPE = "taxratetype";//税率类型
	public static final String DRAFTPURPOSE = "draftpurpose";//草稿用途
	
	//查询属性
	public static final String QueryFiled = ID + "," + RANGE + "," + TAXRATE + "," + INTERVALAMOUNT + "," 
			+ INTERVALRATEAMOUNT + ","  + DRAFTID+ "," + SKSSQQ+ "," + SKSSQZ + "," + ORGID + "," 
			+ TAXATIONSYS+ "," + REPORTKEY+ "," + TEMPLATEID + "," + TAXTYPE + "," + TAXCODETYPE
			+ "," + TAXAREAGROUP + "," + TAXRATETYPE + "," + DRAFTPURPOSE;
}
