/*
 * Gives the bd_accountview entity and its field keys as named strings, so callers can name the
 * entity and its properties without writing literals. Each constant holds a lowercase field key.
 * QueryFiled, declared last, joins every field key of the class except the entity name, with bare
 * commas and no spaces, into one selection string that starts "id,number,name,status" and ends
 * "currencyentry.seq,currencyentry.currency". QueryFiled is a compile-time concatenation of the
 * constants above it. A renamed key therefore changes the query string too, but a newly added key
 * stays out of it until it is joined in by hand.
 */
package kd.taxc.bdtaxr.common.constant.bd;

/**
 * 科目
 */
public class AccountViewConstant {
	
	//实体名
	public static final String ENTITYNAME = "bd_accountview";
	
	//基础字段
	public static final String ID = "id";//ID
	/**
	 * The base keys from ID to MASTERID recur with the same literal strings in the sibling
	 * constant classes of this package, so a key taken from any of them names the same field
	 * string.
	 */
	public static final String NUMBER = "number";//编码
	public static final String NAME = "name";//名称
	public static final String STATUS = "status";//数据状态
	public static final String CREATOR = "creator";//创建人
	public static final String MODIFIER = "modifier";//修改人
	public static final String ENABLE = "enable";//使用状态
	public static final String CREATETIME = "createtime";//创建时间
	public static final String MODIFYTIME = "modifytime";//修改时间
	public static final String MASTERID = "masterid";//主版本ID
	
	
	//控制属性
	public static final String ORG = "org";//组织
	public static final String CREATEORG = "createorg";//创建组织
	public static final String USEORG = "useorg";//使用组织
	public static final String CTRLSTRATEGY = "ctrlstrategy";//控制策略
	public static final String SOURCEDATA = "sourcedata";//数据来源
	public static final String BITINDEX = "bitindex";//位号索引
	public static final String SRCINDEX = "srcindex";//源索引
		
	//禁用属性
	public static final String DISABLER = "disabler";//禁用人
	public static final String DISABLEDATE = "disabledate";//禁用日期
	
	//科目属性
	public static final String LONGNUMBER = "longnumber";//长编码
	public static final String LEVEL = "level";//级次
	public static final String FULLNAME = "fullname";//全称
	public static final String ISLEAF = "isleaf";//是否末级
	
	//账户信息
	public static final String ACCOUNTTABLE = "accounttable";//科目表
	public static final String DC = "dc";//方向
	public static final String PLTYPE = "pltype";//损益类型
	public static final String ACNOTICE = "acnotice";//控制提示
	//币别属性
	public static final String ISCHANGECURRENCY = "ischangecurrency";//是否调汇
	
	/**
	 * ISCASH through BW are joined into QueryFiled straight after ISCHANGECURRENCY and before
	 * ISQTY, in the order they are declared here.
	 */
	public static final String ISCASH = "iscash";//是否现金科目
	public static final String ISBANK = "isbank";//是否是银行科目
	public static final String ISCASHEQUIVALENT = "iscashequivalent";//是否现金等价物
	public static final String BW = "bw";//资产负债利润性质
	
	public static final String ISQTY = "isqty";//数量金额辅助核算项
	
	/**
	 * CHECKITEMENTRY names the whole entry, and the CHECKITEMENTRY_ keys further down are spelled
	 * as that entry key, a period and a field key; QueryFiled lists the entry key itself as well
	 * as each dotted child.
	 */
	public static final String CHECKITEMENTRY = "checkitementry";//核算项目分录
	
	public static final String ISASSIST = "isassist";//是否核算项目
	public static final String CURRENCYENTRY = "currencyentry";//币别分录
	public static final String NOCURRENCYRADIO = "nocurrencyradio";//不核算外币
	public static final String DESCURRENCYRADIO = "descurrencyradio";//指定核算的币别
	public static final String ALLCURRENCYRADIO = "allcurrencyradio";//核算全部外币
	//科目属性信息
	public static final String ACCTCURRENCY = "acctcurrency";//默认币别
	public static final String ACCOUNTTYPE = "accounttype";//科目类别
	
	//科目属性字段
	public static final String PARENT = "parent";//上级科目
	public static final String HELPCODE = "helpcode";//助记码
	public static final String ACCRUALDIRECTION = "accrualdirection";//余额方向
	
	//科目属性-末级控制
	public static final String CONTROL = "control";//末级控制
	public static final String ISALLOWCA = "isallowca";//是否允许手工调整往来核销 
	public static final String MEASUREUNIT = "measureunit";//计量单位
	public static final String MEASUREUNITGROUP = "measureunitgroup";//计量单位组
	public static final String CURRENCYHELP = "currencyhelp";//币别助记码
	public static final String CHECKITEMHELP = "checkitemhelp";//核算项目助记码
	
	//科目属性-其他
	public static final String ORGCONTROLLEVEL = "orgcontrollevel";//组织分配级次
	public static final String ISMANUAL = "ismanual";//允许手工录入凭证
	public static final String ACCHECK = "accheck";//审核时强制校验核算项目
	public static final String ISJOURNAL = "isjournal";//是否需要现金流量分析
	
	//科目属性-生效属性
	public static final String STARTDATE = "startdate";//生效日期
	public static final String ENDDATE = "enddate";//失效日期
	
	//科目属性-全局助记码
	public static final String ACITEMHELP = "acitemhelp";//核算项目助记码
	public static final String VERITEMHELP = "veritemhelp";//凭证录入科目助记码
	
	//核算项目分录
	public static final String CHECKITEMENTRY_SEQ = "checkitementry.seq";//顺序
	/**
	 * The dotted keys are written as literals rather than built from CHECKITEMENTRY, so renaming
	 * the entry key above does not carry over to them.
	 */
	public static final String CHECKITEMENTRY_ISREQUIRE = "checkitementry.isrequire";//是否必录
	public static final String CHECKITEMENTRY_ISDETAIL = "checkitementry.isdetail";//是否明细
	public static final String CHECKITEMENTRY_ASSTACTITEM = "checkitementry.asstactitem";//核算项目
	public static final String CHECKITEMENTRY_ENACCHECK = "checkitementry.enaccheck";//反审核校验核算项目
	public static final String CHECKITEMENTRY_DEFAULTVAL = "checkitementry.defaultval";//默认值
	public static final String CHECKITEMENTRY_DEFAULID = "checkitementry.defaulid";//原值
	//核算币别分录
	public static final String CURRENCYENTRY_SEQ = "currencyentry.seq";//顺序
	/**
	 * Like the check-item keys, both dotted currency keys are literals independent of
	 * CURRENCYENTRY; they are the last two items of QueryFiled, so a key appended to the query
	 * needs a leading comma.
	 */
	public static final String CURRENCYENTRY_CURRENCY = "currencyentry.currency";//币别
	
	//查询属性
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + "," + MODIFIER + "," + ENABLE + "," 
			+ CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + ORG + "," + CREATEORG + "," + USEORG + "," + CTRLSTRATEGY + ","+ SOURCEDATA + "," 
			+ BITINDEX + "," + SRCINDEX + "," + DISABLER + "," + DISABLEDATE + "," + LONGNUMBER + "," + LEVEL + "," + FULLNAME + "," + ISLEAF + "," + ACCOUNTTABLE + "," 
			+ DC + "," + PLTYPE + "," + ACNOTICE + "," 
			+ ISCHANGECURRENCY + "," + ISCASH + "," + ISBANK + "," + ISCASHEQUIVALENT + "," + BW + ","  +ISQTY + "," 
			+ CHECKITEMENTRY + "," + ISASSIST + "," + CURRENCYENTRY + "," 
			+ NOCURRENCYRADIO  + "," + DESCURRENCYRADIO  + "," + ALLCURRENCYRADIO  + "," + ACCTCURRENCY  + "," + ACCOUNTTYPE  + "," + PARENT  + "," 
			+ HELPCODE  + "," + ACCRUALDIRECTION  + "," + CONTROL  + "," + ISALLOWCA  + "," + MEASUREUNIT  + "," + MEASUREUNITGROUP  + "," 
			+ CURRENCYHELP  + "," + CHECKITEMHELP  + "," + ORGCONTROLLEVEL  + "," + ISMANUAL  + "," + ACCHECK  + "," + ISJOURNAL
			+ "," + STARTDATE  + "," + ENDDATE  + "," + ACITEMHELP  + "," + VERITEMHELP 
			+ "," + CHECKITEMENTRY_SEQ
			+ "," + CHECKITEMENTRY_ISREQUIRE + "," + CHECKITEMENTRY_ISDETAIL + "," 
			+ CHECKITEMENTRY_ASSTACTITEM + "," + CHECKITEMENTRY_ENACCHECK + "," 
			+ CHECKITEMENTRY_DEFAULTVAL + "," + CHECKITEMENTRY_DEFAULID 
			+ "," + CURRENCYENTRY_SEQ + "," + CURRENCYENTRY_CURRENCY;
}
