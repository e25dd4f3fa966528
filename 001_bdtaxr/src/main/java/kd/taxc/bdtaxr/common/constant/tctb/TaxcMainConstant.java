/*
 * Holds the field keys of the tctb_tax_main entity as string constants, joins them into
 * comma-separated field lists when the class loads, and turns organization ids, org numbers,
 * credit codes, org attributes, tax offices and taxpayer values into QFilter conditions. Dotted
 * keys such as categoryentryentity.taxtype reach a field through an entry or a referenced object.
 * Bare keys such as taxtype name the same field on a single row. The per-tax card lists are built
 * from shared base and category lists, so a new key placed in a shared list reaches every list
 * built from it. A static block fills label maps.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

/** 主档 */
public class TaxcMainConstant {
    /**
     * ENTITYNAME and ID are not final, so any code can reassign them. BASE_FILEDS and
     * TAXC_ORG_MAIN_FILED copy ID's value once during class initialization, so a later
     * reassignment does not reach those lists.
     */
    public static String ENTITYNAME = "tctb_tax_main";
    public static String ID = "id";

    /**
     * These tax type codes are mutable statics compared as plain strings. Because they are not
     * compile-time constants, they cannot be used as switch case labels, whereas the final
     * constants below can.
     */
    public static String TAXTYPE_QYSDS="qysds";//企业所得税
    public static String TAXTYPE_YHS="yhs";//印花税
    public static String TAXTYPE_FJSF="fjsf";//附加税费
    public static String TAXTYPE_ADDCSWHJSS="addcswhjss";//城市维护建设附加
    public static String TAXTYPE_ADDJYFFJ="addjyffj";//教育费附加
    public static String TAXTYPE_ADDDFJYFFJ="adddfjyffj";//地方教育费附加
    public static String TAXTYPE_FCSCZTDSYS="fcscztdsys";//房产税、城镇土地使用税
    public static String TAXTYPE_FCS="fcs";//房产税
    public static String TAXTYPE_CZTDSYS="cztdsys";//城镇土地使用税
    public static String TAXTYPE_XFS="xfs";//消费税(关税)
    public static String TAXTYPE_HJBHS="hjbhs";//环境保护税
    public static String TAXTYPE_SZYS="szys";//水资源税
    public static String TAXTYPE_QTSF="qtsf";//其他税费
    public static String TAXTYPE_TDZZS="tdzzs";//土地增值税
    public static String TAXTYPE_ZZS="zzs";//增值税
    /**
     * Same text as TAXTYPE_HJBHS and TAXTYPE_SZYS. Comparing a value with either field gives the
     * same result, and these final fields can also appear in switch cases.
     */
    public static final String TAX_CATEGORY_HJBHS = "hjbhs";//环境保护税
    public static final String TAX_CATEGORY_SZYS = "szys";//水资源税
    /**
     * Levy type codes, compared against the value stored in the levytype field of a
     * categoryentryentity row.
     */
    public static final String LEVY_TYPE_CZZS = "czzs";//查账征收
    public static final String LEVY_TYPE_HDZS = "hdzs";//核定征收
    public static final String LEVY_TYPE_AQHZ = "aqhz";//按期核准
    /**
     * Declaration deadline codes, compared against the value stored in the deadline field of a
     * categoryentryentity row.
     */
    public static final String TAX_DEADLINE_AYSB = "aysb";//按月申报
    public static final String TAX_DEADLINE_AJSB = "ajsb";//按季申报
    public static final String TAX_DEADLINE_ACSB = "acsb";//按次申报
    /**
     * FIELD_TAX_TYPE holds the same text as CATEGORYENTRYENTITY_TAXTYPE_SINGLE, and
     * FIELD_TAXPAYER_TYPE is the bare key of categoryentryentity.taxpayertype. Both are meant for
     * reading a row that is already loaded, not for building a query path.
     */
    public static final String FIELD_TAX_TYPE = "taxtype";//税种
    public static final String FIELD_TAXPAYER_TYPE = "taxpayertype";//纳税人类型

    /* 基础信息字段 */
    private static final String CREATOR = "creator";
    private static final String MODIFIER = "modifier";
    private static final String CREATETIME = "createtime";
    private static final String MODIFYTIME = "modifytime";
    private static final String BILLNO = "billno";
    //组织
    public static final String TAXORG = "taxorg" ;
    /**
     * TAXORG and ORG are separate keys, and both are listed in TAXC_ORG_MAIN_FILED. The QFilter
     * helpers below filter on TAXORG, not on this orgid field.
     */
    public static final String ORG = "orgid";
    //纳税组织信息  #taxorg#
    public static final String TAXORG_ENTRY = "entryentity" ;
    private static final String TAXPAYER = "entry_taxpayer" ;
    public static final String ISTAXPAYER = "entry_istaxpayer" ;
    public static final String UNIFIEDSOCIALCODE = "entry_unifiedsocialcode" ;
    /**
     * This path goes through the taxorg reference into its entry rows. unifiedsocialcodeQFilter
     * uses it to match credit codes.
     */
    public static final String TAXORG_UNIFIEDSOCIALCODE = "taxorg.entryentity.entry_unifiedsocialcode" ;
    // 税费信息 #taxationsys#
    public static final String ENTRY_TAXATIONSYS = "entry_taxationsys" ;
    /**
     * ENTRY_STATUS is the bare key of the status column. STATUS, below, is the full path used in
     * field lists.
     */
    public static final String ENTRY_STATUS="entry_status";//来源状态
    /**
     * Path to the id of the taxation-system reference. It can be compared directly with a Long id
     * without loading the referenced object.
     */
    public static final String ENTRY_TAXATIONSYS_ID = "entry_taxationsys.id" ;
    public static final String TAXATIONSYS = "taxationsys" ;
    private static final String BILLSTATUS = "billstatus" ;
    /**
     * STATUS is the field that BASE_FILEDS and TAXC_ORG_MAIN_FILED select.
     */
    public static final String STATUS = "taxorg.entryentity.entry_status" ;
    /**
     * Built when the class initializes. With ID still "id", the result is
     * "id,billstatus,taxorg.entryentity.entry_status,taxorg".
     */
    public static final String BASE_FILEDS = ID + "," + BILLSTATUS + "," + STATUS+","+TAXORG ;
    //一般纳税人
    public static final String TAXPAYER_TYPE_YBNSR = "ybnsr" ;
    //小规模纳税人
    public static final String TAXPAYER_TYPE_XGMNSR = "xgmnsr" ;

    /**
     * maincompany appears only at the end of TAXC_ORG_MAIN_FILED, so every card list built on the
     * base list also selects it.
     */
    public static final String MAIN_COMPANY = "maincompany" ;

    /* 组织新增字段 */
    public static final String ORGID= "taxorg.org.id";
    /**
     * ORGNUMBER and ORGNAME read the number and name through the taxorg reference. orgNumQFilter
     * filters on ORGNUMBER.
     */
    public static final String ORGNUMBER= "taxorg.org.number";
    public static final String ORGNAME= "taxorg.org.name";
    /**
     * taxpayerQFilter compares this path for equality against one taxpayer value.
     */
    public static final String TAXORG_TAXPAYER = "taxorg.entryentity.entry_taxpayer" ;
    //适用会计准则或会计制度
    public static final String ACCOUNTINGSTANDARDS = "accountingstandards" ;
    //新准则已执行
    private static final String NEWRULE = "newrule" ;
    // 主管税务机关
    public static final String TAXOFFICE = "taxoffice" ;
    // 区划
    public static final String QHCLIQUE = "qhclique" ;
    // 核算方式
    public static final String TRAS = "tras" ;
    // 财务报表类型
    public static final String FINANCIALSTATEMENT = "financialstatement" ;


    /**
     * Same text as CATEGORYENTRYENTITY_ENABLE_SINGLE. It is the bare enable key on a
     * categoryentryentity row.
     */
    public static final String CARD_ENABLE = "enable";

    /**
     * Starts the chain of organization and base fields. It mixes top-level keys (id, taxoffice,
     * tras and others) with paths through taxorg. It is a non-final static, so it is evaluated in
     * declaration order when the class initializes. TAXC_MAIN_BASE_INFO_FILED copies it later.
     */
    public static String TAXC_ORG_MAIN_FILED = ID + "," + BILLSTATUS +","+ STATUS +","+ORGID+","+
            TAXORG+","+ORGNUMBER+","+ORGNAME+",,"+
            ACCOUNTINGSTANDARDS +","+ NEWRULE +","+TAXOFFICE+","+QHCLIQUE+","+
            TRAS+","+FINANCIALSTATEMENT + "," + TaxcMainConstant.TAXATIONSYS + "," + TaxcMainConstant.ORG + "," + MAIN_COMPANY;

    //基础信息新增字段
    //登记注册类型
    private static final String REGISTERTYPE = "registertype" ;
    //实收资本（万元）
    private static final String REGISTEREDCAPITAL = "registeredcapital" ;
    //企业登记时间
    private static final String REGISTERTIME = "registertime" ;
    //所属行业代码及名称
    private static final String CODEANDNAME = "codeandname" ;
    //注册登记区域
    private static final String REGISTERADDRESS = "registeraddress" ;
    //注册登记区域(详细地址)
    private static final String REGISTERADDRDETAIL = "registeraddrdetail" ;
    //企业实际经营区域
    private static final String ACTUALADDRESS = "actualaddress" ;
    //企业实际经营区域(详细地址)
    private static final String ACTUALADDRDETAIL = "actualaddrdetail" ;
    //法人（负责人）
    private static final String LEGALPEOPLE = "legalpeople" ;
    //联系人方式
    private static final String CONTACTINFORMATION = "contactinformation" ;
    //管辖区域
    private static final String REGULATEDAREAS = "regulatedareas" ;

    /**
     * Path into orgattr. orgattrQFilter matches ids against it, and TAXC_MAIN_INFO_FILED selects
     * it.
     */
    public static final String ORGATTR = "orgattr.fbasedataid" ;

    private static final String REGISTERNUMBER = "registernumber" ;
    //总资产（万元）
    private static final String REGISTERASSETS= "registerassets" ;
    //限制经营范围行业
    private static final String RESTRICTBANINDUSTRY= "restrictbanindustry" ;
    //注册登记详细地址
    private static final String BASEREGISTERADDRESS= "baseregisteraddress" ;

    /**
     * Private and non-final. Code outside this class reaches it only through
     * TAXC_MAIN_BASE_INFO_FILED and the lists built on that list.
     */
    private static String TAXC_MAIN_INFO_FILED = REGISTERTYPE +","+REGISTEREDCAPITAL+","+REGISTERTIME+","+CODEANDNAME+","+REGISTERADDRESS+","+
            REGISTERADDRDETAIL + "," + ACTUALADDRESS +","+ ACTUALADDRDETAIL +","+LEGALPEOPLE + "," + CONTACTINFORMATION +
            "," + REGULATEDAREAS + "," + ORGATTR + "," + REGISTERNUMBER + "," + REGISTERASSETS + "," + RESTRICTBANINDUSTRY + "," + BASEREGISTERADDRESS;

    //退伍军人，重点群体，两军烈士遗属，两军在职干部，其他
    private static final String RETIREDSOLDIERS = "retiredsoldiers" ;
    private static final String KEYGROUP = "keygroup" ;
    private static final String ARMYRELATIVES = "armyrelatives" ;
    private static final String MILITARYCADRES = "militarycadres" ;
    private static final String OTHERS = "others" ;

    /**
     * The five flag keys above, joined in declaration order. It is appended to the base list after
     * TAXC_MAIN_INFO_FILED.
     */
    private static String TAXC_MAIN_OTHER_FILED = RETIREDSOLDIERS +","+KEYGROUP+","+ARMYRELATIVES+","+MILITARYCADRES+","+OTHERS;

    /**
     * Key of the tax category entry. The constants below build paths by prefixing its child fields
     * with "categoryentryentity.".
     */
    public static final String CATEGORYENTRYENTITY = "categoryentryentity";
    //税种
    public static final String CATEGORYENTRYENTITY_TAXTYPE_SINGLE = "taxtype";

    public static final String CATEGORYENTRYENTITY_ENABLE_SINGLE = "enable";

    /**
     * Gives "categoryentryentity.seq". Selecting the seq column lets rows be read in their stored
     * order.
     */
    private static final String CATEGORYENTRYENTITY_SEQ = CATEGORYENTRYENTITY + "." + "seq";
    //税种
    public static final String CATEGORYENTRYENTITY_TAXTYPE = CATEGORYENTRYENTITY + "." + "taxtype";

    private static final String CATEGORYENTRYENTITY_LEVYTYPE = CATEGORYENTRYENTITY + "." + "levytype";
    //申报期限
    private static final String CATEGORYENTRYENTITY_DEADLINE = CATEGORYENTRYENTITY + "." + "deadline";
    //纳税人类型
    private static final String CATEGORYENTRYENTITY_TAXPAYERTYPE = CATEGORYENTRYENTITY + "." + "taxpayertype";
    //使用状态
    public static final String CATEGORYENTRYENTITY_ENABLE = CATEGORYENTRYENTITY + "." + "enable";
    //卡片背景色
    private static final String CATEGORYENTRYENTITY_BACKGROUNDPIC = CATEGORYENTRYENTITY + "." + "backgroundpic";
    //城市维护建设税及附加费用
    public static final String CATEGORYENTRYENTITY_ADDCSWHJSS = CATEGORYENTRYENTITY + "." + "addcswhjss";
    //教育费附加及地方教育附加
    public static final String CATEGORYENTRYENTITY_ADDJYFFJ = CATEGORYENTRYENTITY + "." + "addjyffj";
    public static final String CATEGORYENTRYENTITY_ADDDFJYFFJ = CATEGORYENTRYENTITY + "." + "adddfjyffj";
    //计税方式
    private static final String CATEGORYENTRYENTITY_ORGPLACE = CATEGORYENTRYENTITY + "." + "orgplace";
    //城市维护建设税及附加费用
    public static final String CATEGORYENTRYENTITY_CSWHJSSENABLE = CATEGORYENTRYENTITY + "." + "cswhjssenable";
    //教育费附加及地方教育附加
    public static final String CATEGORYENTRYENTITY_JYFFJENABLE = CATEGORYENTRYENTITY + "." + "jyffjenable";
    public static final String CATEGORYENTRYENTITY_DFJYFFJENABLE = CATEGORYENTRYENTITY + "." + "dfjyffjenable";

    public static final String CSWHJSSENABLE = "cswhjssenable";
    public static final String JYFFJENABLE = "jyffjenable";
    public static final String DFJYFFJENABLE = "dfjyffjenable";
    //房产税
    public static final String CATEGORYENTRYENTITY_FCS = CATEGORYENTRYENTITY + "." + "fcs";
    //城镇土地使用税
    public static final String CATEGORYENTRYENTITY_CZTDSYS = CATEGORYENTRYENTITY + "." + "cztdsys";
    //房产税
    public static final String CATEGORYENTRYENTITY_FCSENABLE = CATEGORYENTRYENTITY + "." + "fcsenable";
    //城镇土地使用税
    public static final String CATEGORYENTRYENTITY_CZTDSYSENABLE = CATEGORYENTRYENTITY + "." + "cztdsysenable";
    public static final String FCSENABLE = "fcsenable";
    public static final String CZTDSYSENABLE = "cztdsysenable";
    //起始日期
    private static final String CATEGORYENTRYENTITY_TAXSTARTDATE = CATEGORYENTRYENTITY + "." + "taxstartdate";
    //结束日期
    private static final String CATEGORYENTRYENTITY_TAXENDDATE = CATEGORYENTRYENTITY + "." + "taxenddate";
    //单据编码
    private static final String CATEGORYENTRYENTITY_PRIMARYKEY = CATEGORYENTRYENTITY + "." + "primarykey";
    //居民类型
    private static final String CATEGORYENTRYENTITY_RESIDENTTYPE = CATEGORYENTRYENTITY + "." + "residenttype";
    //农产品扣除标准
    public static final String CATEGORYENTRYENTITY_FARMDEDUCTTYPE = CATEGORYENTRYENTITY + "." + "farmdeducttype";
    //核定征收方式
    public static final String CATEGORYENTRYENTITY_APPROVEDCOLLECTIONMETHOD = CATEGORYENTRYENTITY + "." + "approvedcollectionmethod";
    ///核定应税所得率
    public static final String CATEGORYENTRYENTITY_TAXABLEINCOMETAXRATE = CATEGORYENTRYENTITY + "." + "taxableincometaxrate";
    ///起算月份
    public static final String CATEGORYENTRYENTITY_QSYFDATE = CATEGORYENTRYENTITY + "." + "qsyfdate";

    /**
     * Every item here carries the categoryentryentity prefix. The first two are
     * "categoryentryentity.enable,categoryentryentity.taxtype". All four tax-specific card lists
     * below include it, but TAXC_MAIN_CARD_FILED_HWS does not.
     */
    public static final String TAXTYPE_FILEDS = CATEGORYENTRYENTITY_ENABLE + "," + CATEGORYENTRYENTITY_TAXTYPE + "," +
            CATEGORYENTRYENTITY_LEVYTYPE + "," + CATEGORYENTRYENTITY_CSWHJSSENABLE + "," + CATEGORYENTRYENTITY_JYFFJENABLE + "," +
            CATEGORYENTRYENTITY_DFJYFFJENABLE + "," + CATEGORYENTRYENTITY_FCSENABLE + "," + CATEGORYENTRYENTITY_CZTDSYSENABLE + "," +
            CATEGORYENTRYENTITY_DEADLINE + "," + CATEGORYENTRYENTITY_TAXPAYERTYPE + "," + CATEGORYENTRYENTITY_ADDCSWHJSS + "," +
            CATEGORYENTRYENTITY_ADDJYFFJ + "," + CATEGORYENTRYENTITY_ADDDFJYFFJ + "," + CATEGORYENTRYENTITY_ORGPLACE + "," +
            CATEGORYENTRYENTITY_FCS + "," + CATEGORYENTRYENTITY_CZTDSYS + "," + CATEGORYENTRYENTITY_TAXSTARTDATE + "," +
            CATEGORYENTRYENTITY_TAXENDDATE + "," + CATEGORYENTRYENTITY_PRIMARYKEY + "," + CATEGORYENTRYENTITY_RESIDENTTYPE + "," +
            CATEGORYENTRYENTITY_FARMDEDUCTTYPE + "," + CATEGORYENTRYENTITY_APPROVEDCOLLECTIONMETHOD + ","
            + CATEGORYENTRYENTITY_TAXABLEINCOMETAXRATE + "," + CATEGORYENTRYENTITY_QSYFDATE + "," + CATEGORYENTRYENTITY_SEQ ;

    //印花税表格
    private static final String YHSENTITY = "yhsentity" ;
    /**
     * Each yhsentity child path is built as "yhsentity." plus the column key. For example,
     * YHSENTITY_SEQ is "yhsentity.seq".
     */
    private static final String YHSENTITY_SEQ= YHSENTITY + "."+"seq";
    //适用税率
    private static final String YHSENTITY_TAXRATE= YHSENTITY + "."+"taxrate";
    //申报期限
    private static final String YHSENTITY_PERIOD= YHSENTITY + "."+"period";
    //核定核定预征率
    private static final String YHSENTITY_HDRATE= YHSENTITY + "."+"hdrate";
    //核定生效日期
    private static final String YHSENTITY_HDSTARTDATE= YHSENTITY + "."+"hdstartdate";
    //核定失效日期
    private static final String YHSENTITY_HDENDDATE= YHSENTITY + "."+"hdenddate";
    //是否核定
    private static final String YHSENTITY_ISVERIFY= YHSENTITY + "."+"isverify";
    //生效日期
    private static final String YHSENTITY_EFFECTIVEDATE= YHSENTITY + "."+"effectivedate";
    //失效日期
    private static final String YHSENTITY_EXPIRYDATE= YHSENTITY + "."+"expirydate";
    //申报方式
    private static final String YHSENTITY_DECLARETYPE= YHSENTITY + "."+"declaretype";
    /**
     * Starts with the bare entry key yhsentity, then lists its child paths. It is appended only to
     * TAXC_MAIN_CARD_FILED_YHS.
     */
    private static  String CATEGORY_YHS_FILED = YHSENTITY +","+ YHSENTITY_TAXRATE +
            "," + YHSENTITY_PERIOD + "," + YHSENTITY_HDRATE + "," + YHSENTITY_HDSTARTDATE +
            "," + YHSENTITY_HDENDDATE + "," + YHSENTITY_ISVERIFY + "," + YHSENTITY_EFFECTIVEDATE +
            "," + YHSENTITY_EXPIRYDATE + "," + YHSENTITY_DECLARETYPE +","+YHSENTITY_SEQ;

    //消费税表格
    private static final String XFSENTITY = "xfsentity" ;
    /**
     * Child paths of xfsentity, built the same way as the yhsentity paths above.
     */
    private static final String XFSENTITY_SEQ= XFSENTITY + "."+"seq";
    //适用税率
    private static final String XFSENTITY_XFSTAXRATE= XFSENTITY + "."+"xfstaxrate";
    //申报期限
    private static final String XFSENTITY_XFSPERIOD= XFSENTITY + "."+"xfsperiod";
    //生效日期
    private static final String XFSENTITY_XFSSTARTDATE= XFSENTITY + "."+"xfsstartdate";
    //失效日期
    private static final String XFSENTITY_XFSENDDATE= XFSENTITY + "."+"xfsenddate";
    //适用税目税率
    private static final String XFSENTITY_XFSTAXITEMRATE= XFSENTITY + "."+"xfstaxitemrate";
    //征税要点
    private static final String XFSENTITY_TAXPOINT= XFSENTITY + "."+"taxpoint";
    /**
     * Bare xfsentity key followed by its child paths. It is used only by TAXC_MAIN_CARD_FILED_XFS.
     */
    private static  String CATEGORY_XFS_FILED = XFSENTITY +","+ XFSENTITY_XFSTAXRATE +
            "," + XFSENTITY_XFSPERIOD + "," + XFSENTITY_XFSSTARTDATE + "," + XFSENTITY_XFSENDDATE +
            "," + XFSENTITY_XFSTAXITEMRATE + "," + XFSENTITY_TAXPOINT+","+XFSENTITY_SEQ;

    //环境保护税
    private static final String HJBHSENTITY = "hjbhsentity" ;
    /**
     * Child paths of hjbhsentity. The column keys themselves start with hjbhs_, so a path reads
     * like "hjbhsentity.hjbhs_startdate".
     */
    private static final String HJBHSENTITY_SEQ= HJBHSENTITY + "."+"seq";
    //生效日期
    private static final String HJBHSENTITY_HJBHS_STARTDATE= HJBHSENTITY + "."+"hjbhs_startdate";
    //失效日期
    private static final String HJBHSENTITY_HJBHS_ENDDATE= HJBHSENTITY + "."+"hjbhs_enddate";
    //适用的污染防治设施减征比例
    private static final String HJBHSENTITY_HJBHS_SHLJJZCLCS= HJBHSENTITY + "."+"hjbhs_shljjzclcs";
    //申报期限
    private static final String HJBHSENTITY_HJBHS_ACSB= HJBHSENTITY + "."+"hjbhs_acsb";
    //城市、乡外机构意思购置环保专用设备是否抵免企业所得税
    private static final String HJBHSENTITY_HJBHS_CSHYGC= HJBHSENTITY + "."+"hjbhs_cshygc";
    //城乡、外机构所在地的污染防治设施减征比例
    private static final String HJBHSENTITY_HJBHS_CXWSJZCLCS= HJBHSENTITY + "."+"hjbhs_cxwsjzclcs";
    //水污染物污染当量
    private static final String HJBHSENTITY_HJBHS_POLLUTANTTYPE= HJBHSENTITY + "."+"hjbhs_pollutanttype";
    //固体废物污染当量
    private static final String HJBHSENTITY_HJBHS_NUMBER= HJBHSENTITY + "."+"hjbhs_number";
    //备注
    private static final String HJBHSENTITY_HJBHS_REMARK= HJBHSENTITY + "."+"hjbhs_remark";
    /**
     * Bare hjbhsentity key followed by its child paths. It is used only by
     * TAXC_MAIN_CARD_FILED_HJBHS.
     */
    private static  String CATEGORY_HJBH_FILED = HJBHSENTITY +","+ HJBHSENTITY_HJBHS_STARTDATE +
            "," + HJBHSENTITY_HJBHS_ENDDATE + "," + HJBHSENTITY_HJBHS_SHLJJZCLCS + "," + HJBHSENTITY_HJBHS_ACSB +
            "," + HJBHSENTITY_HJBHS_CSHYGC + "," + HJBHSENTITY_HJBHS_CXWSJZCLCS + "," + HJBHSENTITY_HJBHS_POLLUTANTTYPE +
            "," + HJBHSENTITY_HJBHS_NUMBER + "," + HJBHSENTITY_HJBHS_REMARK+","+HJBHSENTITY_SEQ;

    //其他税费
    private static final String QTSFENTITY = "qtsfentity" ;
    /**
     * Child paths of qtsfentity, built as "qtsfentity." plus the column key.
     */
    private static final String QTSFENTITY_SEQ= QTSFENTITY + "."+"seq";
    //预征率
    private static final String QTSFENTITY_COLLECTRATE= QTSFENTITY + "."+"collectrate";
    //申报期限
    private static final String QTSFENTITY_TAXPERIOD= QTSFENTITY + "."+"taxperiod";
    //缴款金额比例
    private static final String QTSFENTITY_AMOUNTRATE= QTSFENTITY + "."+"amountrate";
    //有效期起
    private static final String QTSFENTITY_EFFECTIVESTART= QTSFENTITY + "."+"effectivestart";
    //有效期止
    private static final String QTSFENTITY_EFFECTIVEEND= QTSFENTITY + "."+"effectiveend";
    //预征率
    private static final String QTSFENTITY_COLLECTSUBRATE= QTSFENTITY + "."+"collectsubrate";
    //预征项目
    private static final String QTSFENTITY_COLLECTITEM= QTSFENTITY + "."+"collectitem";
    /**
     * Bare qtsfentity key followed by its child paths. It is used only by
     * TAXC_MAIN_CARD_FILED_QTSF and TAXC_MAIN_CARD_FILED_HWS is not affected.
     */
    private static  String CATEGORY_QTSF_FILED = QTSFENTITY +","+ QTSFENTITY_COLLECTRATE +
            "," + QTSFENTITY_TAXPERIOD + "," + QTSFENTITY_AMOUNTRATE + "," + QTSFENTITY_EFFECTIVESTART +
            "," + QTSFENTITY_EFFECTIVEEND + "," + QTSFENTITY_COLLECTSUBRATE + "," + QTSFENTITY_COLLECTITEM+","+QTSFENTITY_SEQ;

    //海外税
    public static final String HWSENTRYENTITY = "hwsentryentity";
    /**
     * Paths into hwsentryentity. They are public, unlike most entry paths above.
     */
    public static final String HWSENTRYENTITY_SEQ = HWSENTRYENTITY + "." + "seq";
    //税种
    public static final String HWSENTRYENTITY_HWSTAXTYPE = HWSENTRYENTITY + "." + "hwstaxtype";
    //缴纳期限
    public static final String HWSENTRYENTITY_HWSDEADLINE = HWSENTRYENTITY + "." + "hwsdeadline";
    //使用状态
    public static final String HWSENTRYENTITY_HWSENABLE = HWSENTRYENTITY + "." + "hwsenable";

    /**
     * Bare keys for one hwsentryentity row. HWSTAXTYPE_ID reads the id of the referenced tax type.
     */
    public static final String HWSTAXTYPE = "hwstaxtype";
    public static final String HWSTAXTYPE_ID = "hwstaxtype.id";

    public static final String HWSDEADLINE = "hwsdeadline";

    public static final String HWSENABLE = "hwsenable";

    //收益地区
    public static final String HWSTAXAREA = "hwstaxarea";
    /**
     * HWSTAXAREA_ID, HWSTAXAREA_NUMBER and HWSTAXAREA_NAME reach the id, number and name of the
     * area through the hwstaxarea reference.
     */
    public static final String HWSTAXAREA_ID = "hwstaxarea.id";
    public static final String HWSTAXAREA_NUMBER = "hwstaxarea.number";
    public static final String HWSTAXAREA_NAME = "hwstaxarea.name";

    /**
     * Combines the hwsentryentity paths with the bare keys hwstaxarea and hwsenable. It is
     * appended to TAXC_MAIN_CARD_FILED_HWS and TAXC_MAIN_TAXPAYER_MUST_INPUT.
     */
    private static String CATEGORY_HWS_FILED = HWSENTRYENTITY + "," + HWSENTRYENTITY_HWSTAXTYPE + "," +
            HWSENTRYENTITY_HWSDEADLINE + "," +HWSENTRYENTITY_HWSENABLE + "," + HWSENTRYENTITY_SEQ+ "," +
            HWSTAXAREA+","
            + HWSENABLE;

    //资质表格
    private static final String APITUDEENTRYENTITY = "apitudeentryentity" ;
    /**
     * The entry key is private, but its child paths are public. Only APITUDEENTRYENTITY_FILEDS
     * selects the bare entry key.
     */
    public static final String APITUDEENTRYENTITY_SEQ= APITUDEENTRYENTITY + "."+"seq";
    //资质开始日期
    public static final String APITUDEENTRYENTITY_APITUDESTARTDATE= APITUDEENTRYENTITY + "."+"apitudestartdate";
    //资质结束日期
    public static final String APITUDEENTRYENTITY_APITUDEENDDATE= APITUDEENTRYENTITY + "."+"apitudeenddate";
    //资质类型
    public static final String APITUDEENTRYENTITY_APITUDETYPE= APITUDEENTRYENTITY + "."+"apitudetype";
    //盈利情况
    public static final String APITUDEENTRYENTITY_PROFITMYEAR= APITUDEENTRYENTITY + "."+"profitmyear";
    //盈损企业
    public static final String APITUDEENTRYENTITY_YXSY= APITUDEENTRYENTITY + "."+"yxsy";
    //本公司类型
    public static final String APITUDEENTRYENTITY_COMPANYTYPE= APITUDEENTRYENTITY + "."+"companytype";
    //利润类型
    public static final String APITUDEENTRYENTITY_PROFITTYPE= APITUDEENTRYENTITY + "."+"profittype";
    //是否上海自贸
    public static final String APITUDEENTRYENTITY_SHANGHAI= APITUDEENTRYENTITY + "."+"shanghai";
    //发证日期
    public static final String APITUDEENTRYENTITY_ISSUEDATE= APITUDEENTRYENTITY + "."+"issuedate";
    //证书编号
    public static final String APITUDEENTRYENTITY_CERTIFICATENO= APITUDEENTRYENTITY + "."+"certificateno";
    /**
     * Final and built only from final literals, so the compiler folds it into one constant. It
     * begins "apitudeentryentity,apitudeentryentity.seq".
     */
    public static final String APITUDEENTRYENTITY_FILEDS = APITUDEENTRYENTITY + "," + APITUDEENTRYENTITY_SEQ + "," + APITUDEENTRYENTITY_APITUDESTARTDATE + "," +
            APITUDEENTRYENTITY_APITUDEENDDATE + "," + APITUDEENTRYENTITY_APITUDETYPE + "," + APITUDEENTRYENTITY_CERTIFICATENO + "," +
            APITUDEENTRYENTITY_COMPANYTYPE + "," + APITUDEENTRYENTITY_ISSUEDATE + "," + APITUDEENTRYENTITY_PROFITMYEAR + "," +
            APITUDEENTRYENTITY_PROFITTYPE + "," + APITUDEENTRYENTITY_SHANGHAI + "," + APITUDEENTRYENTITY_YXSY;


    //信用评级
    private static final String TAXCREDITRATING = "taxcreditrating" ;
    /**
     * Child paths of taxcreditrating. Each is the entry key plus a dot plus the column key.
     */
    public static final String TAXCREDITRATING_SEQ= TAXCREDITRATING + "."+"seq";
    public static final String TAXCREDITRATING_YEAR= TAXCREDITRATING + "."+"year";
    //信用等级
    public static final String TAXCREDITRATING_CREDITLEVEL= TAXCREDITRATING + "."+"creditlevel";
    //评级分数
    public static final String TAXCREDITRATING_RATINGSCORE= TAXCREDITRATING + "."+"ratingscore";
    //备注
    public static final String TAXCREDITRATING_REMARK= TAXCREDITRATING + "."+"remark";
    /**
     * Expands to
     * "taxcreditrating,taxcreditrating.creditlevel,taxcreditrating.ratingscore,taxcreditrating.remark,taxcreditrating.seq,taxcreditrating.year".
     */
    public static final String TAXCREDITRATING_FILEDS = TAXCREDITRATING + "," + TAXCREDITRATING_CREDITLEVEL + "," + TAXCREDITRATING_RATINGSCORE + "," +
            TAXCREDITRATING_REMARK + "," + TAXCREDITRATING_SEQ + "," + TAXCREDITRATING_YEAR ;


    //个人身份信息
    private static final String PERSONALINFORMATION = "personalinformation" ;
    /**
     * Child paths of personalinformation, built the same way as the taxcreditrating paths above.
     */
    public static final String PERSONALINFORMATION_SEQ= PERSONALINFORMATION + "."+"seq";
    //固定电话
    public static final String PERSONALINFORMATION_FIXEDTELEPHONE= PERSONALINFORMATION + "."+"fixedtelephone";
    //职务
    public static final String PERSONALINFORMATION_POSITION= PERSONALINFORMATION + "."+"position";
    //姓名
    public static final String PERSONALINFORMATION_FULLNAME= PERSONALINFORMATION + "."+"fullname";
    //手机号码
    public static final String PERSONALINFORMATION_MOBILEPHONE= PERSONALINFORMATION + "."+"mobilephone";
    //邮箱
    public static final String PERSONALINFORMATION_MAIL= PERSONALINFORMATION + "."+"mail";
    //备注
    public static final String PERSONALINFORMATION_TEXTFIELD= PERSONALINFORMATION + "."+"textfield";
    /**
     * Bare personalinformation key followed by all seven of its child paths. It is appended to
     * TAXC_MAIN_BASE_INFO_FILED.
     */
    public static final String PERSONALINFORMATION_FILEDS = PERSONALINFORMATION + "," + PERSONALINFORMATION_FIXEDTELEPHONE + "," + PERSONALINFORMATION_FULLNAME + "," +
            PERSONALINFORMATION_MAIL + "," + PERSONALINFORMATION_MOBILEPHONE + "," + PERSONALINFORMATION_POSITION + "," +
            PERSONALINFORMATION_SEQ + "," + PERSONALINFORMATION_TEXTFIELD ;


    //银行信息tab
    public static final String ENTRYENTITY  = "entryentity" ;

    //序号
    public static final String ENTRYENTITY_SEQ = ENTRYENTITY + "." + "seq";

    //开户银行账号
    public static final String ENTRYENTITY_BANKACCT = ENTRYENTITY + "." + "bankacct";

    //账号名称
    public static final String ENTRYENTITY_ACCTNAME = ENTRYENTITY + "." + "acctname";

    //开户银行
    public static final String ENTRYENTITY_BANKNAME = ENTRYENTITY + "." + "bankname";

    //开户时间
    public static final String ENTRYENTITY_OPENDATE = ENTRYENTITY + "." + "opendate";

    //缴税账户
    public static final String ENTRYENTITY_TAXACCT = ENTRYENTITY + "." + "taxacct";

    //三方协议号
    public static final String ENTRYENTITY_TRIPLEAGGREMENT = ENTRYENTITY + "." + "tripleaggrement";

    /**
     * These entryentity paths start at this entity, not at taxorg. So "entryentity.bankacct" and
     * "taxorg.entryentity.entry_status" address different entries, even though the entry key text
     * is the same.
     */
    public static final String ENTRYENTITY_FILEDS = ENTRYENTITY + "," + ENTRYENTITY_ACCTNAME + "," + ENTRYENTITY_BANKACCT + "," +
            ENTRYENTITY_BANKNAME + "," + ENTRYENTITY_OPENDATE + "," + ENTRYENTITY_SEQ + "," + ENTRYENTITY_TAXACCT + "," + ENTRYENTITY_TRIPLEAGGREMENT;


    //股东信息tab
    public static final String ENTRYENTITY1  = "entryentity1" ;

    //序号
    public static final String ENTRYENTITY1_SEQ = ENTRYENTITY1 + "." + "seq";

    //股东名称
    public static final String ENTRYENTITY1_NAME = ENTRYENTITY1 + "." + "name";

    //证件类型
    public static final String ENTRYENTITY1_FIDTYPE = ENTRYENTITY1 + "." + "fidtype";

    //证件号码
    public static final String ENTRYENTITY1_IDNUMBER = ENTRYENTITY1 + "." + "idnumber";

    //投资比例
    public static final String ENTRYENTITY1_INVESTRATE = ENTRYENTITY1 + "." + "investrate";

    //类型
    public static final String ENTRYENTITY1_TYPE = ENTRYENTITY1 + "." + "type";

    //股东开始日期
    public static final String ENTRYENTITY1_STARTDATE = ENTRYENTITY1 + "." + "startdate";

    //股东结束日期
    public static final String ENTRYENTITY1_INSTO = ENTRYENTITY1 + "." + "insto";

    //国籍
    public static final String ENTRYENTITY1_NATIONALITY = ENTRYENTITY1 + "." + "nationality";

    /**
     * Bare entryentity1 key followed by all nine of its child paths. bankInfoFields and
     * shareHolderFields key their labels by the bare column names, not by these paths.
     */
    public static final String ENTRYENTITY1_FILEDS = ENTRYENTITY1 + "," + ENTRYENTITY1_SEQ + "," + ENTRYENTITY1_NAME + "," +
            ENTRYENTITY1_FIDTYPE + "," + ENTRYENTITY1_IDNUMBER + "," + ENTRYENTITY1_INVESTRATE + "," +
            ENTRYENTITY1_TYPE + "," + ENTRYENTITY1_STARTDATE + "," + ENTRYENTITY1_INSTO + "," + ENTRYENTITY1_NATIONALITY;

    /**
     * Matches rows whose taxorg reference is one of the given ids, using QCP.in. Each helper in
     * this group has a List overload using QCP.in and a single-value overload using QCP.equals.
     * Each returns a new QFilter that callers may combine with others.
     */
    public static QFilter taxOrgQFilter(List<Long> orgIds) {
        QFilter qFilter = new QFilter(TaxcMainConstant.TAXORG , QCP.in , orgIds);
        return qFilter;
    }

    /**
     * Single-id form. It compares taxorg for equality against one id.
     */
    public static QFilter taxOrgQFilter(Long orgId) {
        QFilter qFilter = new QFilter(TaxcMainConstant.TAXORG , QCP.equals , orgId);
        return qFilter;
    }

    /**
     * Filters on the organization number reached through taxorg ("taxorg.org.number"), matching
     * any number in the list.
     */
    public static QFilter orgNumQFilter(List<String> orgNums) {
        QFilter qFilter = new QFilter(TaxcMainConstant.ORGNUMBER , QCP.in , orgNums);
        return qFilter;
    }

    /**
     * Single-number form, which compares for equality.
     */
    public static QFilter orgNumQFilter(String orgNum) {
        QFilter qFilter = new QFilter(TaxcMainConstant.ORGNUMBER , QCP.equals , orgNum);
        return qFilter;
    }
    /**
     * Matches against the credit codes stored in the entry rows of the referenced tax
     * organization, through the path in TAXORG_UNIFIEDSOCIALCODE.
     */
    public static QFilter unifiedsocialcodeQFilter(List<String> unifiedsocialcodes) {
        QFilter qFilter = new QFilter(TaxcMainConstant.TAXORG_UNIFIEDSOCIALCODE , QCP.in , unifiedsocialcodes);
        return qFilter;
    }
    /**
     * Single-code form of the credit-code filter, using QCP.equals.
     */
    public static QFilter unifiedsocialcodeQFilter(String unifiedsocialcode) {
        QFilter qFilter = new QFilter(TaxcMainConstant.TAXORG_UNIFIEDSOCIALCODE , QCP.equals , unifiedsocialcode);
        return qFilter;
    }

    /**
     * Filters on the ORGATTR path, "orgattr.fbasedataid", with the given ids.
     */
    public static QFilter orgattrQFilter(List<Long> orgAttrIds) {
        QFilter qFilter = new QFilter(TaxcMainConstant.ORGATTR , QCP.in , orgAttrIds);
        return qFilter;
    }

    /**
     * Single-id form of the org-attribute filter.
     */
    public static QFilter orgattrQFilter(Long orgAttrId) {
        QFilter qFilter = new QFilter(TaxcMainConstant.ORGATTR , QCP.equals , orgAttrId);
        return qFilter;
    }

    /**
     * Filters on the taxoffice field of this entity with the given ids.
     */
    public static QFilter taxOfficeQFilter(List<Long> taxofficeIds) {
        QFilter qFilter = new QFilter(TaxcMainConstant.TAXOFFICE , QCP.in , taxofficeIds);
        return qFilter;
    }

    /**
     * Single-id form of the tax office filter.
     */
    public static QFilter taxOfficeQFilter(Long taxofficeId) {
        QFilter qFilter = new QFilter(TaxcMainConstant.TAXOFFICE , QCP.equals , taxofficeId);
        return qFilter;
    }

    /**
     * Only a single-value form exists for this filter. It matches one taxpayer value through the
     * taxorg entry path.
     */
    public static QFilter taxpayerQFilter(String taxpayer) {
        QFilter qFilter = new QFilter(TaxcMainConstant.TAXORG_TAXPAYER , QCP.equals , taxpayer);
        return qFilter;
    }

    /**
     * Must stay below every list it reads. It reads the non-final lists TAXC_ORG_MAIN_FILED,
     * TAXC_MAIN_INFO_FILED and TAXC_MAIN_OTHER_FILED, and statics initialize in textual order.
     * Moving it above them would be an illegal forward reference, or, if the names were written as
     * TaxcMainConstant.X, would read null and add the text "null" to the list.
     */
    public static String TAXC_MAIN_BASE_INFO_FILED = TAXC_ORG_MAIN_FILED + "," + TAXC_MAIN_INFO_FILED + "," + TAXC_MAIN_OTHER_FILED +
            "," + TaxcMainConstant.APITUDEENTRYENTITY_FILEDS + "," + TAXCREDITRATING_FILEDS + "," + PERSONALINFORMATION_FILEDS + "," + ENTRYENTITY_FILEDS + "," + ENTRYENTITY1_FILEDS;
     /**
      * Card field list: the base information plus all categoryentryentity paths from
      * TAXTYPE_FILEDS.
      */
     public static String TAXC_MAIN_CARD_FILED = TAXC_MAIN_BASE_INFO_FILED + "," + TAXTYPE_FILEDS ;

    /**
     * The stamp duty card list. It is the general card list plus CATEGORY_YHS_FILED. The next
     * three lists follow the same pattern with the xfs, hjbhs and qtsf entry lists.
     */
    public static String TAXC_MAIN_CARD_FILED_YHS = TAXC_MAIN_BASE_INFO_FILED + "," + TAXTYPE_FILEDS + "," + CATEGORY_YHS_FILED ;

    public static String TAXC_MAIN_CARD_FILED_XFS = TAXC_MAIN_BASE_INFO_FILED + "," + TAXTYPE_FILEDS + "," + CATEGORY_XFS_FILED ;

    public static String TAXC_MAIN_CARD_FILED_HJBHS = TAXC_MAIN_BASE_INFO_FILED + "," + TAXTYPE_FILEDS + "," + CATEGORY_HJBH_FILED ;

    public static String TAXC_MAIN_CARD_FILED_QTSF = TAXC_MAIN_BASE_INFO_FILED + "," + TAXTYPE_FILEDS + "," + CATEGORY_QTSF_FILED ;

    /**
     * Unlike the other card lists, this one leaves out TAXTYPE_FILEDS and adds only
     * CATEGORY_HWS_FILED to the base information.
     */
    public static String TAXC_MAIN_CARD_FILED_HWS = TAXC_MAIN_BASE_INFO_FILED + "," + CATEGORY_HWS_FILED ;

    /**
     * Field list for the taxpayer required-input check. It extends the base information with the
     * bank, shareholder and hwsentryentity lists.
     */
    public static String TAXC_MAIN_TAXPAYER_MUST_INPUT = TAXC_MAIN_BASE_INFO_FILED +  "," + ENTRYENTITY_FILEDS + "," + ENTRYENTITY1_FILEDS + "," + CATEGORY_HWS_FILED ;

    /**
     * Each map pairs a bare field key with a display label. The labels are stored once during
     * class initialization, so the values are whatever ResManager returned then. The maps are not
     * re-resolved on later calls.
     */
    public static final Map<String, String> isEntityRelateFields = new HashMap<>();
    public static final Map<String, String> bankInfoFields = new HashMap<>();
    public static final Map<String, String> shareHolderFields = new HashMap<>();
    public static final Map<String, String> hwsEntityFields = new HashMap<>();
    /**
     * Filled from the key sets of three maps. HashMap.keySet has no defined order, so the list
     * order is not the put order. hwsEntityFields keys are not added.
     */
    public static final List<String> allEntityRelateFields = new ArrayList<>();

    static {
        // Each label is loaded with ResManager.loadKDString, using a TaxcMainConstant_ resource id
        // and the taxc-bdtaxr-base group. The Chinese text is passed as the first argument.
        isEntityRelateFields.put("taxationsys", ResManager.loadKDString("税收制度", "TaxcMainConstant_0", "taxc-bdtaxr-base", new Object[0]));
        isEntityRelateFields.put("accountingstandards", ResManager.loadKDString("适用会计准则或会计制度", "TaxcMainConstant_1", "taxc-bdtaxr-base", new Object[0]));
        isEntityRelateFields.put("registertype", ResManager.loadKDString("登记注册类型", "TaxcMainConstant_2", "taxc-bdtaxr-base", new Object[0]));
        isEntityRelateFields.put("registertime", ResManager.loadKDString("企业登记时间", "TaxcMainConstant_3", "taxc-bdtaxr-base", new Object[0]));
        isEntityRelateFields.put("codeandname", ResManager.loadKDString("所属行业代码及名称", "TaxcMainConstant_4", "taxc-bdtaxr-base", new Object[0]));
        isEntityRelateFields.put("registeraddress", ResManager.loadKDString("注册登记区域", "TaxcMainConstant_5", "taxc-bdtaxr-base", new Object[0]));
        isEntityRelateFields.put("actualaddress", ResManager.loadKDString("企业实际经营区域", "TaxcMainConstant_6", "taxc-bdtaxr-base", new Object[0]));
        isEntityRelateFields.put("taxoffice", ResManager.loadKDString("主管税务机关", "TaxcMainConstant_7", "taxc-bdtaxr-base", new Object[0]));

        // The keys are the entryentity column names without the "entryentity." prefix. So
        // "bankacct" maps to its label, while ENTRYENTITY_BANKACCT is the queryable path.
        bankInfoFields.put("bankacct", ResManager.loadKDString("银行账号", "TaxcMainConstant_8", "taxc-bdtaxr-base", new Object[0]));
        bankInfoFields.put("acctname", ResManager.loadKDString("账号名称", "TaxcMainConstant_9", "taxc-bdtaxr-base", new Object[0]));
        bankInfoFields.put("bankname", ResManager.loadKDString("开户银行", "TaxcMainConstant_10", "taxc-bdtaxr-base", new Object[0]));
        bankInfoFields.put("opendate", ResManager.loadKDString("开户时间", "TaxcMainConstant_11", "taxc-bdtaxr-base", new Object[0]));
        bankInfoFields.put("taxacct", ResManager.loadKDString("缴税账户", "TaxcMainConstant_12", "taxc-bdtaxr-base", new Object[0]));
        bankInfoFields.put("tripleaggrement", ResManager.loadKDString("三方协议号", "TaxcMainConstant_13", "taxc-bdtaxr-base", new Object[0]));

        // Shareholder labels keyed by bare entryentity1 column names. Only five of the nine entry
        // columns get a label here.
        shareHolderFields.put("name", ResManager.loadKDString("股东名称", "TaxcMainConstant_14", "taxc-bdtaxr-base", new Object[0]));
        shareHolderFields.put("fidtype", ResManager.loadKDString("证件类型", "TaxcMainConstant_15", "taxc-bdtaxr-base", new Object[0]));
        shareHolderFields.put("idnumber", ResManager.loadKDString("证件号码", "TaxcMainConstant_16", "taxc-bdtaxr-base", new Object[0]));
        shareHolderFields.put("investrate", ResManager.loadKDString("投资比例(%)", "TaxcMainConstant_17", "taxc-bdtaxr-base", new Object[0]));
        shareHolderFields.put("nationality", ResManager.loadKDString("国籍", "TaxcMainConstant_18", "taxc-bdtaxr-base", new Object[0]));

        // Labels for the hwsentryentity columns. The keys match the bare constants HWSTAXTYPE,
        // HWSTAXAREA, HWSDEADLINE and HWSENABLE.
        hwsEntityFields.put("hwstaxtype", ResManager.loadKDString("税种", "TaxcMainConstant_19", "taxc-bdtaxr-base", new Object[0]));
        hwsEntityFields.put("hwstaxarea", ResManager.loadKDString("税收辖区", "TaxcMainConstant_20", "taxc-bdtaxr-base", new Object[0]));
        hwsEntityFields.put("hwsdeadline", ResManager.loadKDString("缴纳期限", "TaxcMainConstant_21", "taxc-bdtaxr-base", new Object[0]));
        hwsEntityFields.put("hwsenable", ResManager.loadKDString("使用状态", "TaxcMainConstant_22", "taxc-bdtaxr-base", new Object[0]));

        // The three key sets share no key, so the list ends with 19 distinct names: 8 from
        // isEntityRelateFields, 6 from bankInfoFields and 5 from shareHolderFields.
        allEntityRelateFields.addAll(isEntityRelateFields.keySet());
        allEntityRelateFields.addAll(bankInfoFields.keySet());
        allEntityRelateFields.addAll(shareHolderFields.keySet());
    }
}
