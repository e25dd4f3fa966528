/*
 * Holds the field keys of the itp_papers_edit entity and joins them into QueryFiled. Every key is
 * a header field and there are no dotted entry paths, so one query returns only flat values such
 * as the amounts, rates and the tax period start and end.
 */
package kd.taxc.bdtaxr.common.constant.itp;

public class ItpPapersEditConstant {

	/**
	 * 实体
	 */
	public static final String ENTITYNAME = "itp_papers_edit";
	
	/**
	 * 字段
	 */
	public static final String ID = "id";
	public static final String ORG = "org";
	public static final String NUMBER = "number";
	public static final String TAXATIONSYS = "taxationsys";//申报口径
	public static final String COMMENT =  "comment";
	public static final String ZT_TYPE = "zt_type";
	public static final String PAPERS_STATUS = "papers_status";
	public static final String ISCREATE = "iscreate";
	public static final String BILLNUMBER = "billnumber";//底稿编号
	public static final String SJZFJE = "sjzfje";//实际缴纳的所得税费用
	public static final String BKSQKCJE = "bksqkcje";//本年允许弥补的亏损额
	public static final String YXSFL = "yxsfl";//本年有效税费率（%）
	public static final String DQSDSFY = "dqsdsfy";//当期所得税费用（高级）
	public static final String DYSDSFY = "dysdsfy";//递延所得税费用（高级）
	public static final String JSNYXSFL = "jsnyxsfl";//加上年有效税费率（%）
	public static final String JSNDQSDSFY = "jsndqsdsfy";//加上年当期所得税费用（高级）
	public static final String JSNDYSDSFY = "jsndysdsfy";//加上年递延所得税费用（高级）
	/**
	 * Start and end of the tax period; QueryFiled lists them as a pair just before
	 * checkisopenbyworkflow.
	 */
	public static final String SKSSQQ = "skssqq";//税款所属期起
	public static final String SKSSQZ = "skssqz";//税款所属期止
	
	/**
	 * Last key in QueryFiled, which therefore ends with skssqz,checkisopenbyworkflow.
	 */
	public static final String CHECKISOPENBYWORKFLOW= "checkisopenbyworkflow";//是否开启审批流

	
	/**
	 * 查询字段
	 */
	public static final String QueryFiled = ID+","+ORG+","+NUMBER+","+TAXATIONSYS
						+","+COMMENT+","+ZT_TYPE+","+PAPERS_STATUS
						+","+ISCREATE+","+BILLNUMBER+","+SJZFJE+","+BKSQKCJE
						+","+YXSFL+","+DQSDSFY+","+DYSDSFY+","+JSNYXSFL
						+","+JSNDQSDSFY+","+JSNDYSDSFY+","+SKSSQQ + "," + SKSSQZ + 
						"," + CHECKISOPENBYWORKFLOW;
}
