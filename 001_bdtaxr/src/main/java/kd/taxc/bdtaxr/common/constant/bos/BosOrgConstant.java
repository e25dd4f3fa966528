/*
 * Collects the string keys for the bos_org entity: head fields, a long run of fis-prefixed keys,
 * the two collection keys structure and name$version, and the dotted keys of the fields under
 * those two. Each child key is the collection key, a dot and the child field, so STRUCTURE_LEVEL
 * is "structure.level" and NAME$VERSION_SEQ is "name$version.seq". QueryFiled lists the head keys,
 * including the bare structure and name$version keys, then the structure children, then the
 * name$version children, all joined by commas with no spaces. Every member is a static final
 * String built from literals, so the class keeps no state and needs no call order.
 */
package kd.taxc.bdtaxr.common.constant.bos;

/**
 * bos_org value
 * 
 *
 */
public class BosOrgConstant {

	/** 组织 */
	public static final String ENTITYNAME = "bos_org";

	// 主表
	public static final String ID = "id";
	/**
	 * Head field keys continue here after ID. QueryFiled repeats the head keys in exactly the
	 * order they are declared, so a new head key is easiest to keep in step by adding it at the
	 * same spot both here and in that concatenation.
	 */
	public static final String NUMBER = "number";
	public static final String NAME = "name";
	public static final String STATUS = "status";
	/**
	 * ENABLE ("enable") and STATUS ("status") are two separate keys, and QueryFiled carries both,
	 * status first.
	 */
	public static final String ENABLE = "enable";
	public static final String CREATETIME = "createtime";
	public static final String MODIFYTIME = "modifytime";
	/**
	 * MASTERID resolves to "masterid"; the structure collection has its own
	 * STRUCTURE_VIEWMASTERID, "structure.viewmasterid", which is a different key.
	 */
	public static final String MASTERID = "masterid";
	public static final String DISABLER = "disabler";
	/**
	 * DISABLEDATE is the last of the plain head keys before the fis-prefixed run; QueryFiled
	 * follows it directly with FISADMINISTRATIVE.
	 */
	public static final String DISABLEDATE = "disabledate";
	// 是否行政组织
	public static final String FISADMINISTRATIVE = "fisadministrative";
	// 是否管控组织
	public static final String FISCONTROLUNIT = "fiscontrolunit";
	// 是否预算组织
	public static final String FISBUDGET = "fisbudget";
	// 是否共享中心
	public static final String FISSCC = "fisscc";
	// 是否HR组织
	public static final String FISHR = "fishr";
	// 是否核算组织
	public static final String FISACCOUNTING = "fisaccounting";
	// 是否资产组织
	public static final String FISASSET = "fisasset";
	// 是否资金组织
	public static final String FISBANKROLL = "fisbankroll";
	// 是否结算组织
	public static final String FISSETTLEMENT = "fissettlement";
	// 是否质量组织
	public static final String FISQC = "fisqc";
	// 是否库存组织
	public static final String FISINVENTORY = "fisinventory";
	// 是否生产组织
	public static final String FISPRODUCE = "fisproduce";
	// 是否销售组织
	public static final String FISSALE = "fissale";
	// 是否采购组织
	public static final String FISPURCHASE = "fispurchase";
	// 备注
	public static final String FCOMMENT = "fcomment";
	// 云之家ID
	public static final String FYZJORGID = "fyzjorgid";
	// 云之家导入标识
	public static final String FYZJIMORTED = "fyzjimorted";
	// 简称
	public static final String SIMPLENAME = "simplename";
	// 组织形态
	public static final String ORGPATTERN = "orgpattern";
	// 创建人
	public static final String CREATOR = "creator";
	// 修改人
	public static final String MODIFIER = "modifier";
	// 开始日期
	public static final String STARTDATE = "startdate";
	// 结束日期
	public static final String ENDDATE = "enddate";
	// 统一社会信用代码
	public static final String UNIFORMSOCIALCREDITCODE = "uniformsocialcreditcode";
	// 单位名称
	public static final String FFIRMNAME = "ffirmname";
	// 单位类型
	public static final String FFIRMTYPE = "ffirmtype";
	// 法人代表
	public static final String FREPRESENTATIVE = "frepresentative";
	// 公司地址
	public static final String FADDRESS = "faddress";
	// 注册资本
	public static final String REGISTEREDCAPITAL = "registeredcapital";
	// 成立日期
	public static final String ESTABLISHMENTDATE = "establishmentdate";
	// 营业期限
	public static final String BUSINESSTERM = "businessterm";
	// 经营范围
	public static final String FBIZSCOPE = "fbizscope";
	// 税务登记号
	public static final String FTAXREGNUM = "ftaxregnum";
	// 联系方式(电话)
	public static final String PHONE = "phone";
	// 开户行
	public static final String DEPOSITBANK = "depositbank";
	// 银行账号
	public static final String BANKACCOUNT = "bankaccount";
	// 地区
	public static final String COUNTRY = "country";
	// 城市
	public static final String CITY = "city";
	// 时区
	public static final String TIMEZONE = "timezone";
	// 邮编
	public static final String POSTCODE = "postcode";
	// 联系方式（手机）
	public static final String CONTACTPHONE = "contactphone";
	// 联系地址
	public static final String CONTACTADDRESS = "contactaddress";
	// 组织是否使用计划
	public static final String FISPLAN = "fisplan";
	// 组织是否使用项目
	public static final String FISPROJECT = "fisproject";
	// 预置业务字段1
	public static final String FISPRESETBIZ1 = "fispresetbiz1";
	// 预置业务字段2
	public static final String FISPRESETBIZ2 = "fispresetbiz2";
	// 预置业务字段3
	public static final String FISPRESETBIZ3 = "fispresetbiz3";
	// 预置业务字段4
	public static final String FISPRESETBIZ4 = "fispresetbiz4";
	// 预置业务字段5
	public static final String FISPRESETBIZ5 = "fispresetbiz5";
	// 预置业务字段6
	public static final String FISPRESETBIZ6 = "fispresetbiz6";
	// 预置业务字段7
	public static final String FISPRESETBIZ7 = "fispresetbiz7";
	// 预置业务字段8
	public static final String FISPRESETBIZ8 = "fispresetbiz8";
	// 预置业务字段9
	public static final String FISPRESETBIZ9 = "fispresetbiz9";
	// 预置业务字段10
	public static final String FISPRESETBIZ10 = "fispresetbiz10";
	// 是否业务组织
	public static final String ISBIZORG = "isbizorg";
	// 是否人事组织
	public static final String FISHROD = "fishrod";
	// 是否任职经历组织
	public static final String FISHROP = "fishrop";
	// 是否薪酬福利组织
	public static final String FISHRBG = "fishrbg";
	// 是否人员信息组织
	public static final String FISHRTR = "fishrtr";
	// 是否人员异动组织
	public static final String FISHRPA = "fishrpa";
	// 是否考勤组织
	public static final String FISHRWT = "fishrwt";
	// 是否人员合同组织
	public static final String FISHRCMP = "fishrcmp";
	// 是否人力规划组织
	public static final String FISHRBS = "fishrbs";
	// 是否薪资福利组织
	public static final String FISHRPAY = "fishrpay";
	// 是否个调组织
	public static final String FISHRTAX = "fishrtax";
	// 是否社保组织
	public static final String FISHRSI = "fishrsi";
	// 是否长期激励组织
	public static final String FISHRLTI = "fishrlti";
	// 是否人员商保组织
	public static final String FISHRBM = "fishrbm";
	// 是否人员津贴组织
	public static final String FISHRTD = "fishrtd";
	// 是否人员调令组织
	public static final String FISHRTL = "fishrtl";
	// 是否个人所得组织
	public static final String FISHRIP = "fishrip";
	// 是否人力共享组织
	public static final String FISHRSSC = "fishrssc";
	// 组织业务功能
	public static final String ORGBIZFUNCTION = "orgbizfunction";
	// 组织结构目录
	public static final String STRUCTURE = "structure";
	// 上级组织
	public static final String PARENT = "parent";
	// 是否人力共享
	public static final String FISHRLC = "fishrlc";
	// 是否HR共享
	public static final String FISHRAB = "fishrab";
	// 是否税务组织
	public static final String FISTAX = "fistax";
	// 纳税人类型
	public static final String TAXPAYERTYPE = "taxpayertype";

	/**
	 * Key of the name$version collection. The dollar sign is legal in a Java identifier, so the
	 * constant name spells the stored key exactly, and the same character recurs inside the child
	 * field names below, e.g. name$version$name. In QueryFiled this bare key is the last head key,
	 * right after TAXPAYERTYPE and just before STRUCTURE_SEQ.
	 */
	public static final String NAME$VERSION = "name$version";

	/**
	 * First of the structure child keys, resolving to "structure.seq". Each STRUCTURE_ key is
	 * STRUCTURE + "." + field, so renaming STRUCTURE moves all of them together. The prefix also
	 * keeps them apart from head keys with similar names: STRUCTURE_VIEWPARENT is
	 * "structure.viewparent" while PARENT is "parent", and STRUCTURE_ISHR is "structure.ishr"
	 * while FISHR is "fishr". QueryFiled lists the structure children in declaration order, from
	 * this key to STRUCTURE_VIEWMODIFYTIME.
	 */
	public static final String STRUCTURE_SEQ = STRUCTURE + ".seq";
	// 全名
	public static final String STRUCTURE_FULLNAME = STRUCTURE + ".fullname";
	// 所属职能
	public static final String STRUCTURE_VIEW = STRUCTURE + ".view";
	// 所属上级
	public static final String STRUCTURE_VIEWPARENT = STRUCTURE + ".viewparent";
	// 是否冻结
	public static final String STRUCTURE_ISFREEZE = STRUCTURE + ".isfreeze";
	// 末级
	public static final String STRUCTURE_ISLEAF = STRUCTURE + ".isleaf";
	// 层级
	public static final String STRUCTURE_LEVEL = STRUCTURE + ".level";
	// 长编码
	public static final String STRUCTURE_LONGNUMBER = STRUCTURE + ".longnumber";
	// 业务组织简称
	public static final String STRUCTURE_VIEWORG = STRUCTURE + ".vieworg";
	// 是否总部
	public static final String STRUCTURE_ISSTATSUM = STRUCTURE + ".isstatsum";
	// 是否业务单元
	public static final String STRUCTURE_ISBIZUNIT = STRUCTURE + ".isbizunit";
	// 是否管控单元
	public static final String STRUCTURE_ISCTRLUNIT = STRUCTURE + ".isctrlunit";
	// 封帐日期
	public static final String STRUCTURE_SEALUPTIME = STRUCTURE + ".sealuptime";
	// 序列号
	public static final String STRUCTURE_SORTCODE = STRUCTURE + ".sortcode";
	// 是否人事组织
	public static final String STRUCTURE_ISHR = STRUCTURE + ".ishr";
	// 组织业务状态
	public static final String STRUCTURE_VIEWSTATUS = STRUCTURE + ".viewstatus";
	// 使用状态
	public static final String STRUCTURE_VIEWENABLE = STRUCTURE + ".viewenable";
	// 云之家组织ID
	public static final String STRUCTURE_YZJORGID = STRUCTURE + ".yzjorgid";
	// 云之家父级组织ID
	public static final String STRUCTURE_YZJPARENTORGID = STRUCTURE + ".yzjparentorgid";
	// 组织内码
	public static final String STRUCTURE_VIEWMASTERID = STRUCTURE + ".viewmasterid";
	// 开始日期
	public static final String STRUCTURE_VIEWSTARTDATE = STRUCTURE + ".viewstartdate";
	// 结束日期
	public static final String STRUCTURE_VIEWENDDATE = STRUCTURE + ".viewenddate";
	// 创建者
	public static final String STRUCTURE_VIEWCREATOR = STRUCTURE + ".viewcreator";
	// 创建时间
	public static final String STRUCTURE_VIEWCREATETIME = STRUCTURE + ".viewcreatetime";
	// 修改人
	public static final String STRUCTURE_VIEWMODIFIER = STRUCTURE + ".viewmodifier";
	// 修改时间
	public static final String STRUCTURE_VIEWMODIFYTIME = STRUCTURE + ".viewmodifytime";

	/**
	 * First name$version child key, resolving to "name$version.seq"; like the structure keys it is
	 * the collection key, a dot and the child field. In QueryFiled the name$version children form
	 * the last group, right after STRUCTURE_VIEWMODIFYTIME.
	 */
	public static final String NAME$VERSION_SEQ = NAME$VERSION + ".seq";
	/**
	 * The child field names repeat the collection key, so the full key is
	 * "name$version.name$version$name": the part before the dot comes from NAME$VERSION and the
	 * part after is written out here. Renaming the collection changes the prefix automatically,
	 * but the text after the dot must be edited by hand in this key and in each one below.
	 */
	public static final String NAME$VERSION_NAME$VERSION$NAME = NAME$VERSION + ".name$version$name";
	/**
	 * Resolves to "name$version.name$version$startdate", a different key from the head STARTDATE
	 * ("startdate") and from STRUCTURE_VIEWSTARTDATE ("structure.viewstartdate").
	 */
	public static final String NAME$VERSION_NAME$VERSION$STARTDATE = NAME$VERSION + ".name$version$startdate";
	/**
	 * Resolves to "name$version.name$version$enddate", separate from the head ENDDATE ("enddate");
	 * QueryFiled lists it right after the start-date key.
	 */
	public static final String NAME$VERSION_NAME$VERSION$ENDDATE = NAME$VERSION + ".name$version$enddate";
	/**
	 * Resolves to "name$version.name$version$enable", separate from the head ENABLE ("enable") and
	 * from STRUCTURE_VIEWENABLE ("structure.viewenable").
	 */
	public static final String NAME$VERSION_NAME$VERSION$ENABLE = NAME$VERSION + ".name$version$enable";
	/**
	 * Resolves to "name$version.name$version$modifier"; the head MODIFIER key is plain "modifier".
	 */
	public static final String NAME$VERSION_NAME$VERSION$MODIFIER = NAME$VERSION + ".name$version$modifier";
	/**
	 * Resolves to "name$version.name$version$modifytime", listed in QueryFiled right after the
	 * modifier key.
	 */
	public static final String NAME$VERSION_NAME$VERSION$MODIFYTIME = NAME$VERSION + ".name$version$modifytime";
	/**
	 * Resolves to "name$version.name$version$creator"; the head CREATOR key is plain "creator".
	 */
	public static final String NAME$VERSION_NAME$VERSION$CREATOR = NAME$VERSION + ".name$version$creator";
	/**
	 * Resolves to "name$version.name$version$createtime" and is the final item of QueryFiled, so a
	 * key appended after it needs its own leading comma.
	 */
	public static final String NAME$VERSION_NAME$VERSION$CREATETIME = NAME$VERSION + ".name$version$createtime";

	// bos_org query field
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + ENABLE + "," + CREATETIME + ","
			+ MODIFYTIME + "," + MASTERID + "," + DISABLER + "," + DISABLEDATE + "," + FISADMINISTRATIVE + "," + FISCONTROLUNIT + ","
			+ FISBUDGET + "," + FISSCC + "," + FISHR + "," + FISACCOUNTING + "," + FISASSET + "," + FISBANKROLL + "," + FISSETTLEMENT
			+ "," + FISQC + "," + FISINVENTORY + "," + FISPRODUCE + "," + FISSALE + "," + FISPURCHASE + "," + FCOMMENT + "," + FYZJORGID
			+ "," + FYZJIMORTED + "," + SIMPLENAME + "," + ORGPATTERN + "," + CREATOR + "," + MODIFIER + "," + STARTDATE + "," + ENDDATE
			+ "," + UNIFORMSOCIALCREDITCODE + "," + FFIRMNAME + "," + FFIRMTYPE + "," + FREPRESENTATIVE + "," + FADDRESS + ","
			+ REGISTEREDCAPITAL + "," + ESTABLISHMENTDATE + "," + BUSINESSTERM + "," + FBIZSCOPE + "," + FTAXREGNUM + "," + PHONE + ","
			+ DEPOSITBANK + "," + BANKACCOUNT + "," + COUNTRY + "," + CITY + "," + TIMEZONE + "," + POSTCODE + "," + CONTACTPHONE + ","
			+ CONTACTADDRESS + "," + FISPLAN + "," + FISPROJECT + "," + FISPRESETBIZ1 + "," + FISPRESETBIZ2 + "," + FISPRESETBIZ3 + ","
			+ FISPRESETBIZ4 + "," + FISPRESETBIZ5 + "," + FISPRESETBIZ6 + "," + FISPRESETBIZ7 + "," + FISPRESETBIZ8 + "," + FISPRESETBIZ9
			+ "," + FISPRESETBIZ10 + "," + ISBIZORG + "," + FISHROD + "," + FISHROP + "," + FISHRBG + "," + FISHRTR + "," + FISHRPA + ","
			+ FISHRWT + "," + FISHRCMP + "," + FISHRBS + "," + FISHRPAY + "," + FISHRTAX + "," + FISHRSI + "," + FISHRLTI + "," + FISHRBM
			+ "," + FISHRTD + "," + FISHRTL + "," + FISHRIP + "," + FISHRSSC + "," + ORGBIZFUNCTION + "," + STRUCTURE + "," + PARENT + ","
			+ FISHRLC + "," + FISHRAB + "," + FISTAX + "," + TAXPAYERTYPE + "," + NAME$VERSION + "," + STRUCTURE_SEQ + "," + STRUCTURE_FULLNAME
			+ "," + STRUCTURE_VIEW + "," + STRUCTURE_VIEWPARENT + "," + STRUCTURE_ISFREEZE
			+ "," + STRUCTURE_ISLEAF + "," + STRUCTURE_LEVEL + "," + STRUCTURE_LONGNUMBER + "," + STRUCTURE_VIEWORG + "," + STRUCTURE_ISSTATSUM
			+ "," + STRUCTURE_ISBIZUNIT + "," + STRUCTURE_ISCTRLUNIT + "," + STRUCTURE_SEALUPTIME + "," + STRUCTURE_SORTCODE + ","
			+ STRUCTURE_ISHR + "," + STRUCTURE_VIEWSTATUS + ","
			+ STRUCTURE_VIEWENABLE + "," + STRUCTURE_YZJORGID + "," + STRUCTURE_YZJPARENTORGID + "," + STRUCTURE_VIEWMASTERID
			+ "," + STRUCTURE_VIEWSTARTDATE + "," + STRUCTURE_VIEWENDDATE + "," + STRUCTURE_VIEWCREATOR + ","
			+ STRUCTURE_VIEWCREATETIME + "," + STRUCTURE_VIEWMODIFIER + "," + STRUCTURE_VIEWMODIFYTIME + "," + NAME$VERSION_SEQ + ","
			+ NAME$VERSION_NAME$VERSION$NAME + "," + NAME$VERSION_NAME$VERSION$STARTDATE + "," + NAME$VERSION_NAME$VERSION$ENDDATE + ","
			+ NAME$VERSION_NAME$VERSION$ENABLE + "," + NAME$VERSION_NAME$VERSION$MODIFIER + "," + NAME$VERSION_NAME$VERSION$MODIFYTIME + ","
			+ NAME$VERSION_NAME$VERSION$CREATOR + "," + NAME$VERSION_NAME$VERSION$CREATETIME;
}
