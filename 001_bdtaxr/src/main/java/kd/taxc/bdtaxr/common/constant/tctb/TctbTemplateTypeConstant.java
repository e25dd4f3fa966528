/*
 * Holds the field keys of the tctb_template_type entity and its entryentity list as compile-time
 * String constants. Row fields carry the entry prefix, so ENTRYENTITY_ENTITYID is
 * "entryentity.entityid". QueryFiled joins all ten keys with commas, every constant except
 * ENTITYNAME.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class TctbTemplateTypeConstant {

	/** 实体标识 */
	public static final String ENTITYNAME = "tctb_template_type";
	/** 主键 */
	public static final String ID = "id";
	/** 编号 */
	public static final String NUMBER = "number";
	/** 名称 */
	public static final String NAME = "name";
	/** 单据体 */
	public static final String ENTRYENTITY = "entryentity";
	/** 主表 */
	public static final String MAINTABLE = "maintable";
	/** 独立模板类型 */
	public static final String UNIQUETYPE = "uniquetype";
	/** 适用主附应用领域 */
	public static final String TAXTYPE = "taxtype";
	//分录
	/** 行号 */
	public static final String ENTRYENTITY_SEQ = ENTRYENTITY + "." + "seq";
	/** 实体标识 */
	public static final String ENTRYENTITY_ENTITYID = ENTRYENTITY + "." + "entityid";
	/** 中文名称 */
	public static final String ENTRYENTITY_ENTITYNAME = ENTRYENTITY + "." + "entityname";
	/** 查询字段 */
	public static final String QueryFiled = ID+","+NUMBER+","+NAME+","+ENTRYENTITY+","+MAINTABLE+","+UNIQUETYPE+","+TAXTYPE
			+","+ENTRYENTITY_SEQ+","+ENTRYENTITY_ENTITYID+","+ENTRYENTITY_ENTITYNAME;
}
