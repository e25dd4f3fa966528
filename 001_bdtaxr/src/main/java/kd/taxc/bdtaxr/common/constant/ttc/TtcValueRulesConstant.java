/*
 * Names the value rule entity ttc_valuerules, its header fields and the fields of its
 * valuerules_entry rows as string constants. It also holds the fixed values that the sourcetype
 * and targettype fields can take. Entry fields come in two spellings: a dotted path with the entry
 * name in front, for queries on the header entity, and a bare key, for reading a single entry row.
 * Two comma-separated selections, a full one and a trimmed one, let callers load the entity in one
 * query.
 */
package kd.taxc.bdtaxr.common.constant.ttc;

/**
 * 取值规则
 */
public class TtcValueRulesConstant {
	
	/* 实体 */ 
	public static final String ENTITYNAME = "ttc_valuerules";   					//取值规则主单
	
	/* 属性 */
	public static final String ID = "id";  											//主键
	public static final String NUMBER = "number";									//编码
	public static final String NAME = "name";										//名称
	public static final String STATUS = "status";  									//数据状态
	public static final String CREATOR = "creator";									//创建人
    public static final String MODIFIER = "modifier";								//修改人
	public static final String ENABLE = "enable";				  					//可用状态
	public static final String CREATETIME = "createtime"; 							//创建时间
	public static final String MODIFYTIME = "modifytime";  							//修改时间
	public static final String MASTERID = "masterid";								//原表ID
	public static final String CREATEORG = "createorg";  							//创建组织
	public static final String ORG = "org";  										//组织
	public static final String USEORG = "useorg";  									//使用组织
	public static final String CTRLSTRATEGY = "ctrlstrategy";  						//控制策略
	public static final String SOURCEDATA = "sourcedata";									//源数据位
	public static final String BITINDEX = "bitindex";								//属主组织位
	public static final String SRCINDEX = "srcindex";								//复制源索引
	public static final String COUNTRY = "country";  								//国家
	public static final String BASICDATATYPE = "basicdatatype";  					//基础资料类型
	public static final String VALUERULES_ENTRY = "valuerules_entry";  				//取值规则关系
	public static final String TAXATIONSYSID = "taxationsysid";  					//征管体系ID
	public static final String SOURCETYPE = "sourcetype";  							//源表类型
	/**
	 * This and the next constant are values stored in the sourcetype field, not field keys. The
	 * target pair below holds the same two strings, so a comparison against either pair gives the
	 * same result.
	 */
	public static final String SOURCETYPE_VALUE_BASEDATA = "basedata";  			//静态值，基础资料
	public static final String SOURCETYPE_VALUE_TEXT = "text";  					//静态值，自定值
	public static final String TARGETTYPE = "targettype";  							//目标表类型
	public static final String TARGETTYPE_VALUE_BASEDATA = "basedata";  			//静态值，基础资料
	public static final String TARGETTYPE_VALUE_TEXT = "text";  					//静态值，自定值
	public static final String TARGETOBJECTID = "targetobjectid";  					//目标对象ID
	public static final String SCENEID = "sceneid";									//面板，支持自定义面板
	/**
	 * Dotted path from the sceneid field to its fbasedataid property.
	 */
	public static final String SCENEID_FBASEDATAID = "sceneid.fbasedataid";			//面板，支持自定义面板
	public static final String APPLICATION = "application";							//应用
	/**
	 * The dotted constants from here on are paths for selecting or filtering on the header entity.
	 * The bare constant after each one names the same field as read from a single entry row.
	 */
	public static final String VALUERULES_ENTRY_SEQ = "valuerules_entry.seq";		//序号
	public static final String VALUERULES_ENTRY_BASICDATANUMBER = "valuerules_entry.basicdatanumber";	//源 基础资料 静态值  编码
	public static final String BASICDATANUMBER = "basicdatanumber";									//源 基础资料 静态值  编码
	public static final String VALUERULES_ENTRY_BASICDATA = "valuerules_entry.basicdata";		//原 基础资料 静态值  名称
	public static final String BASICDATA = "basicdata";														//原 基础资料 静态值  名称
	public static final String VALUERULES_ENTRY_TARGETNUMBER = "valuerules_entry.targetnumber";		//目标 静态值  编码
	public static final String TARGETNUMBER = "targetnumber";														//目标 静态值  编码
	public static final String VALUERULES_ENTRY_TARGETNAME = "valuerules_entry.targetname";	//目标 静态值  名称
	public static final String TARGETNAME = "targetname";														//目标 静态值  名称
	public static final String VALUERULES_ENTRY_SOURCEVALUE = "valuerules_entry.sourcevalue";		//源静态值
	public static final String VALUERULES_ENTRY_TARGETVALUE = "valuerules_entry.targetvalue";		//目标静态值

	
	/**
	 * Subset of QueryFiled. It keeps id, basicdatatype, the entry collection, taxationsysid, the
	 * source and target types, targetobjectid, sceneid and the entry value paths. It leaves out
	 * number, name, status, audit and organisation columns, ctrlstrategy, application and the
	 * entry seq.
	 */
	public static final String QueryFiledSimple = "id,basicdatatype,valuerules_entry,taxationsysid,sourcetype,targettype,targetobjectid,sceneid,valuerules_entry.basicdatanumber,valuerules_entry.basicdata,valuerules_entry.targetnumber,valuerules_entry.targetname,valuerules_entry.sourcevalue,valuerules_entry.targetvalue";
	/**
	 * Contains every header field constant and every dotted entry path in this class. It leaves
	 * out ENTITYNAME, the value constants, the bare entry keys and SCENEID_FBASEDATAID. Like the
	 * other selection, it is a literal that must be kept in step with the constants by hand.
	 */
	public static final String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,createorg,org,useorg,ctrlstrategy,sourcedata,bitindex,srcindex,country,basicdatatype,valuerules_entry,taxationsysid,sourcetype,targettype,targetobjectid,sceneid,application,valuerules_entry.seq,valuerules_entry.basicdatanumber,valuerules_entry.basicdata,valuerules_entry.targetnumber,valuerules_entry.targetname,valuerules_entry.sourcevalue,valuerules_entry.targetvalue";
}
