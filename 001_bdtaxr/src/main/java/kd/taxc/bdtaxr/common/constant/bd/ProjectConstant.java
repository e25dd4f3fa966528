/*
 * Holds the key of the bd_project entity, the string key of each of its fields, two field values,
 * and QueryFiled, a comma-separated list of the field keys with no spaces. Dotted keys such as
 * billhead_lk.seq name a field under the billhead_lk key. Every member is a static final String,
 * so the class keeps no state and needs no call order; callers just read the constants. QueryFiled
 * is one literal rather than a concatenation of the constants above, so renaming a key means
 * editing both the constant and the matching word in that literal.
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 项目task参数
 * 
 */
public class ProjectConstant {

	/**
	 * Entity key that the field keys below belong to. As a compile-time constant, Java copies its
	 * value into each class that reads it, so a change only reaches callers once they are
	 * recompiled. ENABLE_1 ("1") and STATUS_C ("C") further down hold values for the enable and
	 * status fields rather than keys, and they are not part of QueryFiled.
	 */
	public static final String ENTITYNAME = "bd_project";
	// 内码
	public static final String ID = "id";
	// 编码
	public static final String NUMBER = "number";
	// 名称
	public static final String NAME = "name";
	// 状态
	public static final String STATUS = "status";
	// 创建人
	public static final String CREATOR = "creator";
	// 修改人
	public static final String MODIFIER = "modifier";
	// 启用状态
	public static final String ENABLE = "enable";
	// 创建时间
	public static final String CREATETIME = "createtime";
	// 修改时间
	public static final String MODIFYTIME = "modifytime";
	// 主数据ID
	public static final String MASTERID = "masterid";
	// 项目分组
	public static final String GROUP = "group";
	// 核算组织
	public static final String ORG = "org";
	// 创建组织
	public static final String CREATEORG = "createorg";
	// 使用组织
	public static final String USEORG = "useorg";
	// 控制策略
	public static final String CTRLSTRATEGY = "ctrlstrategy";
	// 来源数据
	public static final String SOURCEDATA = "sourcedata";
	// 十进制号
	public static final String BITINDEX = "bitindex";
	// 数据源号
	public static final String SRCINDEX = "srcindex";
	// 上级项目
	public static final String PARENT = "parent";
	// 计划的开始日期
	public static final String PLANBEGINDATE = "planbegindate";
	// 计划的完成日期
	public static final String PLANENDDATE = "planenddate";
	// 项目状态
	public static final String PROSTATUS = "prostatus";
	// 层次
	public static final String LEVEL = "level";
	// 项目简码长编码
	public static final String LONGNUMBER = "longnumber";
	// 全名称
	public static final String FULLNAME = "fullname";
	// 末级节点
	public static final String ISLEAF = "isleaf";
	// 项目地址
	public static final String PROADDRESS = "proaddress";
	// 项目进驻部门
	public static final String DEPARTMENT = "department";
	// 预置标识
	public static final String ISSYS = "issys";
	// 系统创建方式
	public static final String SYSTEMTYPE = "systemtype";
	// 项目创建组织
	public static final String PMASCREATEORG = "pmascreateorg";
	// 预算项目
	public static final String BUDGETPRONAME = "budgetproname";
	// 预算项目编码
	public static final String BUDGETPRONUMBER = "budgetpronumber";
	// 项目跨组织使用
	public static final String REFCHECK = "refcheck";
	// 开立分录
	public static final String BILLHEAD_LK = "billhead_lk";
	// 分录序号
	public static final String BILLHEAD_LK_SEQ = "billhead_lk.seq";
	// 源单主表稳定标识
	public static final String BILLHEAD_LK_BILLHEAD_LK_STABLEID = "billhead_lk.billhead_lk_stableid";
	// 源单单据标识
	public static final String BILLHEAD_LK_BILLHEAD_LK_SBILLID = "billhead_lk.billhead_lk_sbillid";
	// 源单行内码
	public static final String BILLHEAD_LK_BILLHEAD_LK_SID = "billhead_lk.billhead_lk_sid";

	// 启用
	public static final String ENABLE_1 = "1";
	// 应用状态
	public static final String STATUS_C = "C";

	// bd_project query field
	public static final String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,"
			+ "group,org,createorg,useorg,ctrlstrategy,sourcedata,bitindex,srcindex,parent,planbegindate,planenddate,"
			+ "prostatus,level,longnumber,fullname,isleaf,proaddress,department,issys,systemtype,pmascreateorg,budgetproname,budgetpronumber,refcheck,"
			+ "billhead_lk,billhead_lk.seq,billhead_lk.billhead_lk_stableid,billhead_lk.billhead_lk_sbillid,billhead_lk.billhead_lk_sid";

}
