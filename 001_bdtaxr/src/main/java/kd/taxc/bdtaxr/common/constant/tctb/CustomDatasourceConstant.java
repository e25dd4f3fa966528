/*
 * Holds the field keys of the tctb_custom_datasource entity and joins them into QueryFiled. Header
 * keys describe the data source itself: its number and name, status, org fields, control strategy,
 * tax type, the entityname and subname fields, and settings such as condition, issystem, bizname,
 * orgtakerelation and peekrule. Entry rows, reached through the entryentity. prefix, describe each
 * field of that source, with flags for amount, where, org, date, year and month roles. QueryFiled
 * lists every header key and then every entry key, but not the unprefixed FIELDNAME.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class CustomDatasourceConstant {

	/**
	 * Entity id of the data source; not to be confused with ENTITY_NAME below, which is a field
	 * key.
	 */
	public static final String ENTITYNAME = "tctb_custom_datasource";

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
	public static final String GROUP = "group";
	public static final String ORG = "org";
	public static final String CREATEORG = "createorg";
	public static final String USEORG = "useorg";
	public static final String CTRLSTRATEGY = "ctrlstrategy";
	public static final String SOURCEDATA = "sourcedata";
	public static final String BITINDEX = "bitindex";
	public static final String SRCINDEX = "srcindex";
	public static final String TAXTYPE = "taxtype";
	public static final String ENTRYENTITY = "entryentity";

	/**
	 * Field key entityname, distinct from the entity id ENTITYNAME; QueryFiled refers to it as
	 * CustomDatasourceConstant.ENTITY_NAME, which is this same constant.
	 */
	public static final String ENTITY_NAME = "entityname";
	public static final String SUBNAME = "subname";
	public static final String TYPE = "type";
	public static final String ISCHILD = "ischild";
	public static final String CONDITION = "condition";
	public static final String ISSYSTEM = "issystem";
	public static final String BIZNAME = "bizname";
	public static final String ORGTAKERELATION = "orgtakerelation";
	public static final String PEEKRULE = "peekrule";


	/**
	 * Entry-row keys: each is entryentity. plus the field name, so a query selects that field from
	 * every entry row.
	 */
	public static final String ENTRYENTITY_SEQ="entryentity.seq";//序号
	public static final String ENTRYENTITY_FIELDSUBNAME="entryentity.fieldsubname";//字段对应实体
	public static final String ENTRYENTITY_FIELDNAME="entryentity.fieldname";//字段（带下级）
	/**
	 * Same field name without the entryentity. prefix; QueryFiled does not include it.
	 */
	public static final String FIELDNAME="fieldname";//字段（带下级）
	public static final String ENTRYENTITY_BIZSUBNAME="entryentity.bizsubname";//业务字段对应实体
	public static final String ENTRYENTITY_ISAMOUNT="entryentity.isamount";//是否为金额字段
	public static final String ENTRYENTITY_WHERESTATE="entryentity.wherestate";//where条件标识
	public static final String ENTRYENTITY_ORGSTATE="entryentity.orgstate";//组织标识
	public static final String ENTRYENTITY_DATASTATE="entryentity.datastate";//日期标识
	public static final String ENTRYENTITY_YEARSTATE="entryentity.yearstate";//年度标识
	public static final String ENTRYENTITY_MONTHSTATE="entryentity.monthstate";//月份标识
	public static final String ENTRYENTITY_ELEMENTWHERE="entryentity.elementwhere";//过滤要素内容
	public static final String ENTRYENTITY_INSPECTIONSHOWFIELD="entryentity.inspectionshowfield";//自检展现字段
	public static final String ENTRYENTITY_DESCRICE="entryentity.descrice";//描述
	public static final String ENTRYENTITY_STATE="entryentity.state";
	public static final String ENTRYENTITY_ACCESSLOGIC="entryentity.accesslogic";
	public static final String ENTRYENTITY_ACCESSMAP="entryentity.accessmap";


	/**
	 * Order is header keys, then entryentity, then entry keys from seq through accessmap, so the
	 * string begins id,number,name and ends entryentity.accessmap.
	 */
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + ","
			+ STATUS + "," + CREATOR + "," + MODIFIER + "," + ENABLE + ","
			+ CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + GROUP
			+ "," + ORG + "," + CREATEORG + "," + USEORG + "," + CTRLSTRATEGY
			+ "," + SOURCEDATA + "," + BITINDEX + "," + SRCINDEX + ","
			+ TAXTYPE + "," + ENTRYENTITY + "," + CustomDatasourceConstant.ENTITY_NAME
			+ "," + SUBNAME + "," + TYPE + "," + ISCHILD + "," + CONDITION
			+ "," + ISSYSTEM + "," + BIZNAME
			+ "," + ORGTAKERELATION
			+ "," + PEEKRULE
			+ "," + ENTRYENTITY_SEQ
			+ "," + ENTRYENTITY_FIELDSUBNAME
			+ "," + ENTRYENTITY_FIELDNAME
			+ "," + ENTRYENTITY_BIZSUBNAME
			+ "," + ENTRYENTITY_ISAMOUNT
			+ "," + ENTRYENTITY_WHERESTATE
			+ "," + ENTRYENTITY_ORGSTATE
			+ "," + ENTRYENTITY_DATASTATE
			+ "," + ENTRYENTITY_YEARSTATE
			+ "," + ENTRYENTITY_MONTHSTATE
			+ "," + ENTRYENTITY_ELEMENTWHERE
			+ "," + ENTRYENTITY_INSPECTIONSHOWFIELD
			+ "," + ENTRYENTITY_DESCRICE
			+ "," + ENTRYENTITY_STATE
			+ "," + ENTRYENTITY_ACCESSLOGIC
			+ "," + ENTRYENTITY_ACCESSMAP;
}
