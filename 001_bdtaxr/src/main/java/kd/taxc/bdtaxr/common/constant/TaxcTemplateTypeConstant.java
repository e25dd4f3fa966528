/*
 * Holds the string codes for tax and report template types and registers them in static lookup
 * tables while the class initializes. MAP and NSRTYPEMAP each map a code to a display label,
 * FINANCE_MAP maps each financial-statement code to a second string, and TYPE_MAP groups member
 * codes under a group key. The getters hand out these shared map instances. getTypeByValue
 * searches TYPE_MAP to find which group a code belongs to. The same code can have different labels
 * in MAP and NSRTYPEMAP, so callers must read the map they mean.
 */
package kd.taxc.bdtaxr.common.constant;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * Has only static members; every table is filled once, when the class initializes, and is never
 * rebuilt later.
 */
public class TaxcTemplateTypeConstant {

    /**
     * Key in both MAP and NSRTYPEMAP with the same resource id (_0), and the first member of the
     * "zzs" group in TYPE_MAP.
     */
    public static final String ZZSYBNSR = "zzsybnsr";
    /**
     * DRAFT_ZZSYBNSR and DRAFT_ZZSYBNSR_SJJT share resource id _72 in NSRTYPEMAP, so both get the
     * same label there, while MAP gives them separate ids (_1 and _2).
     */
    public static final String DRAFT_ZZSYBNSR = "draft_zzsybnsr";
    public static final String DRAFT_ZZSYBNSR_SJJT = "draft_zzsybnsr_sjjt";
    public static final String DRAFT_ZZSXGMNSR = "draft_zzsxgmnsr";
    public static final String DRAFT_ZZSXGMNSR_SJJT = "draft_zzsxgmnsr_sjjt";
    public static final String DRAFT_ZZSYBNSR_YBHZ = "draft_zzsybnsr_ybhz";
    public static final String DRAFT_ZZSYBNSR_YBHZ_SJJT = "draft_zzsybnsr_ybhz_sjjt";
    /**
     * Has a label only in NSRTYPEMAP and belongs to no TYPE_MAP group, so getTypeByValue returns
     * null for it.
     */
    public static final String DRAFT_ZZSYBNSR_HZ_ZJG = "draft_zzsybnsr_hz_zjg";
    public static final String DRAFT_ZZSYBNSR_HZ_ZJG_SJJT = "draft_zzsybnsr_hz_zjg_sjjt";
    /**
     * Not a key in any of the four maps in this class.
     */
    public static final String DRAFT_ZZSYBNSR_HZ_FZJG = "draft_zzsybnsr_hz_fzjg";
    public static final String DRAFT_ZZSYBNSR_YZ_ZJG = "draft_zzsybnsr_yz_zjg";
    public static final String DRAFT_ZZSYBNSR_YZ_ZJG_SJJT = "draft_zzsybnsr_yz_zjg_sjjt";
    public static final String DRAFT_ZZSYBNSR_YZ_FZJG = "draft_zzsybnsr_yz_fzjg";
    public static final String DRAFT_ZZSYBNSR_YZ_FZJG_SJJT = "draft_zzsybnsr_yz_fzjg_Sjjt";


    /**
     * Although deprecated, it is still put into MAP, NSRTYPEMAP and the "zzs" group, so
     * getTypeByValue("zzsybnsr_zjg") still returns "zzs".
     */
    @Deprecated
    public static final String ZZSYBNSR_ZJG = "zzsybnsr_zjg";
    /**
     * Its label differs by table: MAP uses resource id _6 and NSRTYPEMAP uses _75, so the same
     * code shows different text depending on the map it is read from.
     */
    public static final String ZZSYBNSR_YBHZ = "zzsybnsr_ybhz";
    public static final String ZZSYBNSR_HZ_ZJG = "zzsybnsr_hz_zjg";
    /**
     * ZZSYBNSR_HZ_FZJG and ZZSYBNSR_YBFZ below are not keys in any of the maps.
     */
    public static final String ZZSYBNSR_HZ_FZJG = "zzsybnsr_hz_fzjg";
    public static final String ZZSYBNSR_YBFZ = "zzsybnsr_ybfz";
    /**
     * Deprecated like ZZSYBNSR_ZJG, but still registered in MAP, NSRTYPEMAP and the "zzs" group.
     */
    @Deprecated
    public static final String ZZSYBNSR_FZJG = "zzsybnsr_fzjg";
    public static final String ZZSYBNSR_YZ_ZJG = "zzsybnsr_yz_zjg";
    public static final String ZZSYBNSR_YZ_FZJG = "zzsybnsr_yz_fzjg";

    /**
     * All six codes in this block are members of the "zzs" group in TYPE_MAP.
     */
    public static final String ZZSXGMNSR = "zzsxgmnsr";
    /**
     * ZZSTZ, ZZSACCOUNT and ZZSACCOUNTMONTH have labels in MAP but not in NSRTYPEMAP, so
     * NSRTYPEMAP.get returns null for them.
     */
    public static final String ZZSTZ = "zzstz";
    public static final String ZZSXGMNSRJIDU = "zzsxgmnsrjidu";
    public static final String ZZSACCOUNT = "zzsaccount";
    public static final String ZZSACCOUNTMONTH = "zzsaccountmonth";
    public static final String ZZSYJSKB = "zzsyjskb";

    /**
     * QYSDS_HDZS_YB has a label only in MAP and belongs to no group. The JB and NB variants are in
     * both label maps and in the "qysds" group.
     */
    public static final String QYSDS_HDZS_YB = "qysds_hdzs_yb";
    public static final String QYSDS_HDZS_JB = "qysds_hdzs_jb";
    public static final String QYSDS_HDZS_NB = "qysds_hdzs_nb";

    /**
     * In MAP but in no TYPE_MAP group, so getTypeByValue("qysdsyb") returns null even though its
     * sibling codes resolve to "qysds".
     */
    public static final String QYSDSYB = "qysdsyb";
    /**
     * Labelled with id _15 in MAP but _76 in NSRTYPEMAP. It is also one of the members of
     * DECLARE_TWO_TYPE.
     */
    public static final String QYSDSJB = "qysdsjb";
    /**
     * Appears only in NSRTYPEMAP, where it reuses id _15, the same id MAP uses for QYSDSJB.
     */
    public static final String DRAFT_QYSDSJB="draft_qysdsjb";
    public static final String QYSDSNB = "qysdsnb";
    public static final String DRAFT_QYSDSNB = "draft_qysdsnb";
    public static final String QYSDSNB_FZJG = "qysdsnb_fzjg";
    public static final String QYSDSNB_DG = "qysdsnb_dg";

    /**
     * Each of these four codes is a key in MAP, NSRTYPEMAP and FINANCE_MAP, and a member of the
     * private CWBB group.
     */
    public static final String XJLLB = "xjllb";
    public static final String ZCFZB = "zcfzb";
    public static final String LRB = "lrb";
    public static final String SYZQYBDB = "syzqybdb";

    /**
     * Same registration as the four codes above: two label maps, FINANCE_MAP and the CWBB group,
     * in that order after the non-HB codes.
     */
    public static final String HBXJLLB = "hbxjllb";
    public static final String HBZCFZB = "hbzcfzb";
    public static final String HBLRB = "hblrb";
    public static final String HBSYZQYBDB = "hbsyzqybdb";

    /**
     * QHJTBS_GBCW, QHJTBS_HBCW and QHJTBS_MCXXB belong to the QHJTBS group. ZDSYBS_QYXXB is the
     * only member of the private ZDSYBS group.
     */
    public static final String QHJTBS_GBCW = "gbcw";            //个别财务报表
    public static final String QHJTBS_HBCW = "hbcw";            //合并财务报表
    public static final String QHJTBS_MCXXB = "mcxxb";          //名册信息表
    public static final String ZDSYBS_QYXXB = "zdsybsqyxxb";   //重点税源企业基本信息表
    /**
     * FR0001 to FR0004 are the only FR codes put into the maps and into the private CWBS group.
     * FR0005 and later are not registered anywhere in this class.
     */
    public static final String FR0001 = "FR0001";               //一般企业会计准则(未执行)
    public static final String FR0002 = "FR0002";               //一般企业会计准则(已执行)
    public static final String FR0003 = "FR0003";               //小企业会计准则
    public static final String FR0004 = "FR0004";               //企业会计制度
    public static final String FR0005 = "FR0005";
    public static final String FR0006 = "FR0006";
    public static final String FR0007 = "FR0007";
    public static final String FR0008 = "FR0008";
    public static final String FR0009 = "FR0009";
    public static final String FR0010 = "FR00010";

    /**
     * A single-member group keyed by itself in TYPE_MAP.
     */
    public static final String FJSF = "fjsf";

    /**
     * The XFS group holds XFS and XFSJYPF. DRAFT_XFS and DRAFT_XFSJYPF are not members, so
     * getTypeByValue returns null for the draft codes.
     */
    public static final String XFS = "xfs";
    public static final String DRAFT_XFS = "draft_xfs";

    public static final String XFSJYPF = "xfsjypf";
    public static final String DRAFT_XFSJYPF = "draft_xfsjypf";

    /**
     * None of these six codes is a key in any map of this class.
     */
    public static final  String XFSJL = "xfsjl";
    public static final  String XFSCPY = "xfscpy";
    public static final  String XFSXQC = "xfsxqc";
    public static final  String XFSDC = "xfsdc";
    public static final  String XFSTL = "xfstl";
    public static final  String XFSQT = "xfsqt";




    /**
     * TCEPT, TCVVT, YYS and TCRT are each a one-member TYPE_MAP group keyed by themselves.
     * DRAFT_YHS has a label only in NSRTYPEMAP.
     */
    public static final String TCEPT = "tcept";
    public static final String TCVVT = "tcvvt";
    public static final String YYS = "yys";
    public static final String TCRT = "tcrt";
    public static final String YHS = "yhs";
    public static final String DRAFT_YHS = "draft_yhs";
    /**
     * FCS keys a group that also lists CZTDSYS and FCSCZTDSYS, which each have their own
     * one-member group as well. This overlap matters for getTypeByValue.
     */
    public static final String FCS = "fcs";
    /**
     * These two codes have labels only in NSRTYPEMAP and belong to no group.
     */
    public static final String FCS_PRICE = "fcsprice";
    public static final String FCS_HIRE = "fcshire";
    public static final String CZTDSYS = "cztdsys";
    public static final String FCSCZTDSYS = "fcscztdsys";
    /**
     * CWBB, CWBS and ZDSYBS are private and used only as TYPE_MAP keys. Outside code sees them
     * only as keys returned by getTypeMap or getTypeByValue.
     */
    private static final String CWBB = "cwbb";
    private static final String CWBS = "cwbs";
    /**
     * Both a group key and a member of its own group, so getTypeByValue("qhjtbs") returns
     * "qhjtbs".
     */
    public static final String QHJTBS = "qhjtbs";
    private static final String ZDSYBS = "zdsybs";
    /**
     * A one-member group keyed by itself, and the first entry of DECLARE_TWO_TYPE.
     */
    public static final String CCXWS = "ccxws";

    public static final String QTSF = "qtsf";
    /**
     * LAT is used only as the TYPE_MAP key for LATYJ and LATWP and has no label of its own. LATYJ
     * and LATWP carry labels in both label maps.
     */
    public static final String LAT = "lat";
    public static final String LATYJ = "latyj";
    public static final String LATWP = "latwp";
    /**
     * The TCWAT group contains only the A and B declaration codes, not TCWAT itself. MAP has a
     * label for "tcwat", but getTypeByValue("tcwat") returns null.
     */
    public static final String TCWAT = "tcwat";
    public static final String TVPT = "tvpt";
    public static final String TCWAT_DECLARE_A = "szys_a";
    public static final String TCWAT_DECLARE_B = "szys_b";
    /**
     * The DRAWBACK group also contains ETRSCSUM, so getTypeByValue("etrscsum") returns "drawback".
     */
    public static final String DRAWBACK = "drawback";
    public static final String ETRSCSUM = "etrscsum";
    /**
     * Used only as the TYPE_MAP key grouping DKDJ and KJQYSDS. It has no label entry.
     */
    public static final String TCNFEP = "tcnfep";
    public static final String DKDJ = "dkdj";
    public static final String KJQYSDS = "kjqysds";
    public static final String SGP_VAT = "sgp_vat";
    /**
     * QTSF_TYSBB and QTSF_FSSTYSBB form the group keyed by QTSF_TY. Both also appear in
     * DECLARE_TWO_TYPE.
     */
    public static final String QTSF_TYSBB="qtsf_tysbb";
    public static final String QTSF_FSSTYSBB="qtsf_fsstysbb";
    public static final String QTSF_TY="qtsf_ty";
    /**
     * These six codes go, in this order, into TOTF_TAXTYPE below, which Arrays.asList makes
     * fixed-size: add and remove throw UnsupportedOperationException. Only TOTF_WHSYJSF also has
     * labels, its own group and a place in DECLARE_TWO_TYPE.
     */
    public static final String TOTF_WHSYJSF="whsyjsf";
    public static final String TOTF_GHJF="ghjf";
    public static final String TOTF_SLJSJJ="sljsjj";
    public static final String TOTF_LJCLF="ljclf";
    public static final String TOTF_GHCBJ="ghcbj";
    public static final String TOTF_DWFHF="dwfhf";
    /** 其他税费（TOTF）的税种：入账记录的所属期取申报明细的起止日期 */
    public static final List<String> TOTF_TAXTYPE = Arrays.asList(TOTF_WHSYJSF, TOTF_GHJF, TOTF_SLJSJJ, TOTF_LJCLF, TOTF_GHCBJ, TOTF_DWFHF);
    /**
     * RDESD_HZ and RDESD_MX are not registered in any map of this class.
     */
    public static final String RDESD_HZ = "HZB001";
    public static final String RDESD_MX = "MXB001";
    /**
     * Has a label only in NSRTYPEMAP and is separate from RDESD_YHMXB, which is the member of the
     * RDESD group.
     */
    public static final String RDESD_YHMX = "rdesd_yhmx";
    /**
     * Its label reuses resource id _51, the id MAP uses for QHJTBS, so both codes show the same
     * text in MAP.
     */
    public static final String QHJTYDBS = "qhjtydbs";
    /**
     * ZDSYBS_NEW only keys the group of ZDSYBS_YD and ZDSYBS_JD. Those two have labels (_70, _71)
     * in both label maps.
     */
    public static final String ZDSYBS_NEW = "zdsybs_new";
    public static final String ZDSYBS_YD = "zdsybs_yd";
    public static final String ZDSYBS_JD = "zdsybs_jd";
    /**
     * Each _BD/_JT pair shares one resource id in NSRTYPEMAP (_85 and _86), so both codes in a
     * pair show the same label. None of the four is in MAP or any group.
     */
    public static final String SDSJT_BD = "sdsjt_bd";
    public static final String SDSJT_JT = "sdsjt_jt";
    public static final String JTYSBBD_BD = "jtysbbd_bd";
    public static final String JTYSBBD_JT = "jtysbbd_jt";
    /**
     * These three codes are not keys in any map of this class.
     */
    public static final String QTSF_QTSR = "qtsf_qtsr";
    public static final String QTSF_SLJSZXSR = "qtsf_sljszxsr";
    public static final String QTSF_JSXZSYXSFSR = "qtsf_jsxzsyxsfsr";
    //研发费用加计扣除
    public static final String RDESD = "rdesd";
    //辅助账汇总表
    public static final String RDESD_FZZHZ = "rdesd_fzzhz";
    //辅助账
    public static final String RDESD_FZZ = "rdesd_fzz";
    //优惠明细表
    public static final String RDESD_YHMXB = "rdesd_yhmxb";



    /**
     * Code-to-label table filled by the second static block. LinkedHashMap keeps insertion order,
     * so iterating it follows the order of the put calls.
     */
    private static final Map<String,String> MAP = new LinkedHashMap<>();

    /**
     * Holds the eight statement codes in the same order as the CWBB group in TYPE_MAP. Each code
     * maps to a string that is stored as written.
     */
    private static final Map<String,String> FINANCE_MAP = new LinkedHashMap<>();

    /**
     * A second code-to-label table. It covers more codes than MAP, such as draft and FCS variants,
     * and for some codes it uses a different resource id, so its labels can differ from MAP's.
     */
    private static final Map<String,String> NSRTYPEMAP = new LinkedHashMap<>();


    /**
     * Group key to member codes. Insertion order decides which group getTypeByValue reports when a
     * code is listed under more than one key.
     */
    private static final Map<String,String []> TYPE_MAP = new LinkedHashMap<>();

    /**
     * Mutable LinkedList filled by the static block just below. Callers that add or remove through
     * this public field change it for every other reader.
     */
    public static final List<String> SINGLE_TAXLIMIT_TYPE = new LinkedList<>();
    static {
        // Static blocks and field initializers run once, in the order they are written, so this
        // list is filled before DECLARE_TWO_TYPE and the label maps are built.
        SINGLE_TAXLIMIT_TYPE.add(TVPT);
        SINGLE_TAXLIMIT_TYPE.add(DKDJ);
        SINGLE_TAXLIMIT_TYPE.add(KJQYSDS);
    }

    /**
     * Lists.newArrayList returns a growable ArrayList. Duplicates are not checked, and contains()
     * works by String.equals, so matching is case-sensitive.
     */
    public static final List<String> DECLARE_TWO_TYPE = Lists.newArrayList(CCXWS, TCWAT_DECLARE_A, TCWAT_DECLARE_B, QYSDSJB, DKDJ, KJQYSDS,QTSF_TYSBB,QTSF_FSSTYSBB,TOTF_WHSYJSF);



    static {
        // This block relies on the four maps being declared above it. If a map declaration moved
        // below the block, its initializer would run later, and put would hit a null field and
        // fail class initialization. Each label is fetched through ResManager once, at this point,
        // and stored.
        MAP.put(ZZSYBNSR, ResManager.loadKDString("一般纳税人增值税及附加税费", "TaxcTemplateTypeConstant_0", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(DRAFT_ZZSYBNSR, ResManager.loadKDString("一般纳税人增值税底稿", "TaxcTemplateTypeConstant_1", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(DRAFT_ZZSYBNSR_SJJT, ResManager.loadKDString("一般纳税人计提增值税底稿", "TaxcTemplateTypeConstant_2", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(DRAFT_ZZSXGMNSR, ResManager.loadKDString("小规模纳税人增值税底稿", "TaxcTemplateTypeConstant_3", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(DRAFT_ZZSXGMNSR_SJJT, ResManager.loadKDString("小规模纳税人计提增值税底稿", "TaxcTemplateTypeConstant_4", "taxc-bdtaxr-common", new Object[0]));
        // Deprecated codes are still inserted here, so getMap().get on them returns a label.
        MAP.put(ZZSYBNSR_ZJG, ResManager.loadKDString("一般纳税人总机构汇总申报", "TaxcTemplateTypeConstant_5", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZZSYBNSR_YBHZ, ResManager.loadKDString("一般纳税人总机构一般企业汇总申报", "TaxcTemplateTypeConstant_6", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZZSYBNSR_HZ_ZJG, ResManager.loadKDString("一般企业汇总申报仅汇总", "TaxcTemplateTypeConstant_7", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZZSYBNSR_FZJG, ResManager.loadKDString("一般纳税人分支机构汇总申报", "TaxcTemplateTypeConstant_8", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZZSYBNSR_YZ_ZJG, ResManager.loadKDString("一般企业汇总申报预征方式总机构", "TaxcTemplateTypeConstant_9", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZZSYBNSR_YZ_FZJG, ResManager.loadKDString("一般企业汇总申报预征方式分支机构", "TaxcTemplateTypeConstant_10", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZZSXGMNSR, ResManager.loadKDString("小规模增值税及附加税费", "TaxcTemplateTypeConstant_11", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZZSXGMNSRJIDU, ResManager.loadKDString("小规模增值税季度", "TaxcTemplateTypeConstant_12", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZZSTZ, ResManager.loadKDString("增值税台账", "TaxcTemplateTypeConstant_13", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(QYSDSYB, ResManager.loadKDString("企业所得税月报", "TaxcTemplateTypeConstant_14", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(QYSDSJB, ResManager.loadKDString("企业所得税预缴", "TaxcTemplateTypeConstant_15", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(QYSDSNB, ResManager.loadKDString("企业所得税年报", "TaxcTemplateTypeConstant_16", "taxc-bdtaxr-common", new Object[0]));


        MAP.put(QYSDS_HDZS_YB, ResManager.loadKDString("核定所得税月报", "TaxcTemplateTypeConstant_17", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(QYSDS_HDZS_JB, ResManager.loadKDString("核定所得税预缴", "TaxcTemplateTypeConstant_18", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(QYSDS_HDZS_NB, ResManager.loadKDString("核定所得税年报", "TaxcTemplateTypeConstant_19", "taxc-bdtaxr-common", new Object[0]));


        MAP.put(QYSDSNB_FZJG, ResManager.loadKDString("分支机构企业所得税年报", "TaxcTemplateTypeConstant_20", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(QYSDSNB_DG, ResManager.loadKDString("企业所得税年报底稿", "TaxcTemplateTypeConstant_21", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(FJSF, ResManager.loadKDString("附加税费", "TaxcTemplateTypeConstant_22", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(TCVVT, ResManager.loadKDString("车船税", "TaxcTemplateTypeConstant_23", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(TVPT, ResManager.loadKDString("车辆购置税", "TaxcTemplateTypeConstant_24", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(TCRT, ResManager.loadKDString("资源税", "TaxcTemplateTypeConstant_25", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(TCEPT, ResManager.loadKDString("环保税", "TaxcTemplateTypeConstant_26", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(YYS, ResManager.loadKDString("烟叶税", "TaxcTemplateTypeConstant_27", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(YHS, ResManager.loadKDString("印花税", "TaxcTemplateTypeConstant_28", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(FCS, ResManager.loadKDString("房产税", "TaxcTemplateTypeConstant_29", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(CZTDSYS, ResManager.loadKDString("城镇土地使用税", "TaxcTemplateTypeConstant_30", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(FCSCZTDSYS, ResManager.loadKDString("房产和城镇土地使用税", "TaxcTemplateTypeConstant_31", "taxc-bdtaxr-common", new Object[0]));

        MAP.put(XJLLB, ResManager.loadKDString("现金流量表", "TaxcTemplateTypeConstant_32", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZCFZB, ResManager.loadKDString("资产负债表", "TaxcTemplateTypeConstant_33", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(LRB, ResManager.loadKDString("利润表", "TaxcTemplateTypeConstant_34", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(SYZQYBDB, ResManager.loadKDString("所有者权益变动表", "TaxcTemplateTypeConstant_35", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZZSACCOUNT, ResManager.loadKDString("增值税纳税申报季度台账", "TaxcTemplateTypeConstant_36", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZZSACCOUNTMONTH, ResManager.loadKDString("增值税纳税申报月度台账", "TaxcTemplateTypeConstant_37", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(XFS, ResManager.loadKDString("烟类消费税", "TaxcTemplateTypeConstant_38", "taxc-bdtaxr-common", new Object[0]));
        // Reuses resource id _38 from XFS, so the draft code and the filed code show identical
        // text. The same pattern holds for DRAFT_XFSJYPF with _39.
        MAP.put(DRAFT_XFS, ResManager.loadKDString("烟类消费税", "TaxcTemplateTypeConstant_38", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(XFSJYPF, ResManager.loadKDString("卷烟批发消费税", "TaxcTemplateTypeConstant_39", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(DRAFT_XFSJYPF, ResManager.loadKDString("卷烟批发消费税", "TaxcTemplateTypeConstant_39", "taxc-bdtaxr-common", new Object[0]));

        // MAP labels these four codes with ids _40 to _43. NSRTYPEMAP uses _87 and _88 for the
        // first two, so their text can differ between the two maps.
        MAP.put(FR0001, ResManager.loadKDString("一般企业_未执行", "TaxcTemplateTypeConstant_40", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(FR0002, ResManager.loadKDString("一般企业_已执行", "TaxcTemplateTypeConstant_41", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(FR0003, ResManager.loadKDString("小企业会计准则", "TaxcTemplateTypeConstant_42", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(FR0004, ResManager.loadKDString("企业会计制度", "TaxcTemplateTypeConstant_43", "taxc-bdtaxr-common", new Object[0]));


        MAP.put(HBXJLLB, ResManager.loadKDString("合并现金流量表", "TaxcTemplateTypeConstant_44", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(HBZCFZB, ResManager.loadKDString("合并资产负债表", "TaxcTemplateTypeConstant_45", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(HBLRB, ResManager.loadKDString("合并利润表", "TaxcTemplateTypeConstant_46", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(HBSYZQYBDB, ResManager.loadKDString("合并所有者权益变动表", "TaxcTemplateTypeConstant_47", "taxc-bdtaxr-common", new Object[0]));

        MAP.put(QHJTBS_GBCW, ResManager.loadKDString("千户报表-个别财务报表", "TaxcTemplateTypeConstant_48", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(QHJTBS_HBCW, ResManager.loadKDString("千户报表-合并财务报表", "TaxcTemplateTypeConstant_49", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(QHJTBS_MCXXB, ResManager.loadKDString("千户集团名册信息表", "TaxcTemplateTypeConstant_50", "taxc-bdtaxr-common", new Object[0]));
        // MAP labels QHJTBS with id _51. NSRTYPEMAP uses _83 for the same code.
        MAP.put(QHJTBS, ResManager.loadKDString("千户集团报送", "TaxcTemplateTypeConstant_51", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZDSYBS_QYXXB, ResManager.loadKDString("重点税源企业基本信息表", "TaxcTemplateTypeConstant_52", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZZSYJSKB, ResManager.loadKDString("增值税预缴税款表", "TaxcTemplateTypeConstant_53", "taxc-bdtaxr-common", new Object[0]));

        MAP.put(DRAFT_ZZSYBNSR_YBHZ, ResManager.loadKDString("汇总一般企业增值税底稿", "TaxcTemplateTypeConstant_54", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(DRAFT_ZZSYBNSR_YBHZ_SJJT, ResManager.loadKDString("汇总一般企业计提增值税底稿", "TaxcTemplateTypeConstant_55", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(CCXWS, ResManager.loadKDString("财产行为税", "TaxcTemplateTypeConstant_56", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(LATYJ, ResManager.loadKDString("土地增值税预缴税源", "TaxcTemplateTypeConstant_57", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(LATWP, ResManager.loadKDString("土地增值税尾盘税源", "TaxcTemplateTypeConstant_58", "taxc-bdtaxr-common", new Object[0]));

        MAP.put(TCWAT, ResManager.loadKDString("水资源税", "TaxcTemplateTypeConstant_59", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(TCWAT_DECLARE_A, ResManager.loadKDString("水资源税纳税申报表A", "TaxcTemplateTypeConstant_60", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(TCWAT_DECLARE_B, ResManager.loadKDString("水资源税纳税申报表B", "TaxcTemplateTypeConstant_61", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(DRAWBACK, ResManager.loadKDString("出口退税", "TaxcTemplateTypeConstant_62", "taxc-bdtaxr-common", new Object[0]));

        MAP.put(DKDJ, ResManager.loadKDString("代扣代缴", "TaxcTemplateTypeConstant_63", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(KJQYSDS, ResManager.loadKDString("扣缴企业所得税", "TaxcTemplateTypeConstant_64", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(SGP_VAT, ResManager.loadKDString("新加坡增值税", "TaxcTemplateTypeConstant_65", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(TOTF_WHSYJSF, ResManager.loadKDString("文化事业建设费", "TaxcTemplateTypeConstant_66", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(QTSF_TYSBB, ResManager.loadKDString("通用申报表（税及附征税费）", "TaxcTemplateTypeConstant_67", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(QTSF_FSSTYSBB, ResManager.loadKDString("非税收入通用申报表", "TaxcTemplateTypeConstant_68", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ETRSCSUM, ResManager.loadKDString("生产企业出口退税汇总", "TaxcTemplateTypeConstant_69", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(QHJTYDBS, ResManager.loadKDString("千户集团报送", "TaxcTemplateTypeConstant_51", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZDSYBS_YD, ResManager.loadKDString("重点税源报送(月度)", "TaxcTemplateTypeConstant_70", "taxc-bdtaxr-common", new Object[0]));
        MAP.put(ZDSYBS_JD, ResManager.loadKDString("重点税源报送(季度)", "TaxcTemplateTypeConstant_71", "taxc-bdtaxr-common", new Object[0]));
        // FINANCE_MAP entries are plain literals, not resource lookups, so they do not vary with
        // language.
        FINANCE_MAP.put(XJLLB, "tdm_finance_xjllb");
        FINANCE_MAP.put(ZCFZB, "tdm_finance_zcfzb");
        FINANCE_MAP.put(LRB, "tdm_finance_lrb");
        FINANCE_MAP.put(SYZQYBDB, "tdm_fanance_qybdb");
        FINANCE_MAP.put(HBXJLLB, "tdm_finance_hbxjllb");
        FINANCE_MAP.put(HBZCFZB, "tdm_finance_hbzcfzb");
        FINANCE_MAP.put(HBLRB, "tdm_finance_hblrb");
        FINANCE_MAP.put(HBSYZQYBDB, "tdm_fanance_hbqybdb");

        // NSRTYPEMAP starts with the draft codes. Each _SJJT variant reuses its base code's
        // resource id, so for example DRAFT_ZZSXGMNSR and DRAFT_ZZSXGMNSR_SJJT both resolve to id
        // _73.
        NSRTYPEMAP.put(DRAFT_ZZSYBNSR, ResManager.loadKDString("一般纳税人增值税", "TaxcTemplateTypeConstant_72", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAFT_ZZSYBNSR_SJJT, ResManager.loadKDString("一般纳税人增值税", "TaxcTemplateTypeConstant_72", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ZZSYJSKB, ResManager.loadKDString("增值税预缴税款表", "TaxcTemplateTypeConstant_53", "taxc-bdtaxr-common", new Object[0]));

        NSRTYPEMAP.put(DRAFT_ZZSXGMNSR, ResManager.loadKDString("小规模纳税人增值税", "TaxcTemplateTypeConstant_73", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAFT_ZZSXGMNSR_SJJT, ResManager.loadKDString("小规模纳税人增值税", "TaxcTemplateTypeConstant_73", "taxc-bdtaxr-common", new Object[0]));

        NSRTYPEMAP.put(DRAFT_ZZSYBNSR_YBHZ, ResManager.loadKDString("汇总一般企业增值税", "TaxcTemplateTypeConstant_74", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAFT_ZZSYBNSR_YBHZ_SJJT, ResManager.loadKDString("汇总一般企业增值税", "TaxcTemplateTypeConstant_74", "taxc-bdtaxr-common", new Object[0]));

        NSRTYPEMAP.put(DRAFT_ZZSYBNSR_HZ_ZJG, ResManager.loadKDString("一般企业汇总申报仅汇总", "TaxcTemplateTypeConstant_7", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAFT_ZZSYBNSR_HZ_ZJG_SJJT, ResManager.loadKDString("一般企业汇总申报仅汇总", "TaxcTemplateTypeConstant_7", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAFT_QYSDSJB, ResManager.loadKDString("企业所得税预缴", "TaxcTemplateTypeConstant_15", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAFT_ZZSYBNSR_YZ_ZJG, ResManager.loadKDString("一般企业汇总申报预征方式总机构", "TaxcTemplateTypeConstant_9", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAFT_ZZSYBNSR_YZ_ZJG_SJJT, ResManager.loadKDString("一般企业汇总申报预征方式总机构", "TaxcTemplateTypeConstant_9", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAFT_ZZSYBNSR_YZ_FZJG, ResManager.loadKDString("一般企业汇总申报预征方式分支机构", "TaxcTemplateTypeConstant_10", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAFT_ZZSYBNSR_YZ_FZJG_SJJT, ResManager.loadKDString("一般企业汇总申报预征方式分支机构", "TaxcTemplateTypeConstant_10", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAFT_QYSDSNB, ResManager.loadKDString("企业所得税年报", "TaxcTemplateTypeConstant_16", "taxc-bdtaxr-common", new Object[0]));

        // These keys are already in MAP, but this table stores its own label values. For example,
        // ZZSYBNSR_YBHZ uses id _75 here and _6 in MAP.
        NSRTYPEMAP.put(ZZSYBNSR, ResManager.loadKDString("一般纳税人增值税及附加税费", "TaxcTemplateTypeConstant_0", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ZZSYBNSR_ZJG, ResManager.loadKDString("一般纳税人总机构汇总申报", "TaxcTemplateTypeConstant_5", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ZZSYBNSR_YBHZ, ResManager.loadKDString("一般企业汇总申报（一般纳税人总机构）", "TaxcTemplateTypeConstant_75", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ZZSYBNSR_HZ_ZJG, ResManager.loadKDString("一般企业汇总申报仅汇总", "TaxcTemplateTypeConstant_7", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ZZSYBNSR_FZJG, ResManager.loadKDString("一般纳税人分支机构汇总申报", "TaxcTemplateTypeConstant_8", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ZZSYBNSR_YZ_ZJG, ResManager.loadKDString("一般企业汇总申报预征方式总机构", "TaxcTemplateTypeConstant_9", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ZZSYBNSR_YZ_FZJG, ResManager.loadKDString("一般企业汇总申报预征方式分支机构", "TaxcTemplateTypeConstant_10", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ZZSXGMNSR, ResManager.loadKDString("小规模增值税及附加税费", "TaxcTemplateTypeConstant_11", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ZZSXGMNSRJIDU, ResManager.loadKDString("小规模增值税季度", "TaxcTemplateTypeConstant_12", "taxc-bdtaxr-common", new Object[0]));
        // The income-tax codes get shorter labels here (ids _76 to _80) than in MAP, where QYSDSJB
        // uses _15 and QYSDSNB uses _16.
        NSRTYPEMAP.put(QYSDSJB, ResManager.loadKDString("预缴申报", "TaxcTemplateTypeConstant_76", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(QYSDSNB, ResManager.loadKDString("汇算清缴", "TaxcTemplateTypeConstant_77", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(QYSDSNB_FZJG, ResManager.loadKDString("分支机构汇算清缴", "TaxcTemplateTypeConstant_78", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(QYSDS_HDZS_JB, ResManager.loadKDString("核定预缴申报", "TaxcTemplateTypeConstant_79", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(QYSDS_HDZS_NB, ResManager.loadKDString("核定汇算清缴", "TaxcTemplateTypeConstant_80", "taxc-bdtaxr-common", new Object[0]));


        NSRTYPEMAP.put(XFS, ResManager.loadKDString("烟类消费税", "TaxcTemplateTypeConstant_38", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAFT_XFS, ResManager.loadKDString("烟类消费税", "TaxcTemplateTypeConstant_38", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(XFSJYPF, ResManager.loadKDString("卷烟批发消费税", "TaxcTemplateTypeConstant_39", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAFT_XFSJYPF, ResManager.loadKDString("卷烟批发消费税", "TaxcTemplateTypeConstant_39", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(FJSF, ResManager.loadKDString("附加税费", "TaxcTemplateTypeConstant_22", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(TCVVT, ResManager.loadKDString("车船税", "TaxcTemplateTypeConstant_23", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(TCRT, ResManager.loadKDString("资源税", "TaxcTemplateTypeConstant_25", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(TCEPT, ResManager.loadKDString("环保税", "TaxcTemplateTypeConstant_26", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(YYS, ResManager.loadKDString("烟叶税", "TaxcTemplateTypeConstant_27", "taxc-bdtaxr-common", new Object[0]));

        NSRTYPEMAP.put(YHS, ResManager.loadKDString("印花税", "TaxcTemplateTypeConstant_28", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAFT_YHS, ResManager.loadKDString("印花税", "TaxcTemplateTypeConstant_28", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(FCS, ResManager.loadKDString("房产税", "TaxcTemplateTypeConstant_29", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(CZTDSYS, ResManager.loadKDString("城镇土地使用税", "TaxcTemplateTypeConstant_30", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(FCSCZTDSYS, ResManager.loadKDString("房产和城镇土地使用税", "TaxcTemplateTypeConstant_31", "taxc-bdtaxr-common", new Object[0]));

        // FCS_PRICE and FCS_HIRE have labels only in this map. MAP.get returns null for them.
        NSRTYPEMAP.put(FCS_PRICE,ResManager.loadKDString("从价计征房产税", "TaxcTemplateTypeConstant_81", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(FCS_HIRE,ResManager.loadKDString("从租计征房产税", "TaxcTemplateTypeConstant_82", "taxc-bdtaxr-common", new Object[0]));

        NSRTYPEMAP.put(XJLLB, ResManager.loadKDString("现金流量表", "TaxcTemplateTypeConstant_32", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ZCFZB, ResManager.loadKDString("资产负债表", "TaxcTemplateTypeConstant_33", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(LRB, ResManager.loadKDString("利润表", "TaxcTemplateTypeConstant_34", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(SYZQYBDB, ResManager.loadKDString("所有者权益变动表", "TaxcTemplateTypeConstant_35", "taxc-bdtaxr-common", new Object[0]));

        NSRTYPEMAP.put(HBXJLLB, ResManager.loadKDString("合并现金流量表", "TaxcTemplateTypeConstant_44", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(HBZCFZB, ResManager.loadKDString("合并资产负债表", "TaxcTemplateTypeConstant_45", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(HBLRB, ResManager.loadKDString("合并利润表", "TaxcTemplateTypeConstant_46", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(HBSYZQYBDB, ResManager.loadKDString("合并所有者权益变动表", "TaxcTemplateTypeConstant_47", "taxc-bdtaxr-common", new Object[0]));

        NSRTYPEMAP.put(QHJTBS_GBCW, ResManager.loadKDString("千户报表-个别财务报表", "TaxcTemplateTypeConstant_48", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(QHJTBS_HBCW, ResManager.loadKDString("千户报表-合并财务报表", "TaxcTemplateTypeConstant_49", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(QHJTBS_MCXXB, ResManager.loadKDString("千户集团名册信息表", "TaxcTemplateTypeConstant_50", "taxc-bdtaxr-common", new Object[0]));
        // Id _83 here versus _51 in MAP for the same QHJTBS code.
        NSRTYPEMAP.put(QHJTBS, ResManager.loadKDString("千户集团", "TaxcTemplateTypeConstant_83", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ZDSYBS_QYXXB, ResManager.loadKDString("重点税源", "TaxcTemplateTypeConstant_84", "taxc-bdtaxr-common", new Object[0]));

        NSRTYPEMAP.put(CCXWS, ResManager.loadKDString("财产行为税", "TaxcTemplateTypeConstant_56", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(LATYJ, ResManager.loadKDString("土地增值税预缴税源", "TaxcTemplateTypeConstant_57", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(LATWP, ResManager.loadKDString("土地增值税尾盘税源", "TaxcTemplateTypeConstant_58", "taxc-bdtaxr-common", new Object[0]));

        NSRTYPEMAP.put(TCWAT, ResManager.loadKDString("水资源税", "TaxcTemplateTypeConstant_59", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(TCWAT_DECLARE_A, ResManager.loadKDString("水资源税纳税申报表A", "TaxcTemplateTypeConstant_60", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(TCWAT_DECLARE_B, ResManager.loadKDString("水资源税纳税申报表B", "TaxcTemplateTypeConstant_61", "taxc-bdtaxr-common", new Object[0]));

        NSRTYPEMAP.put(TVPT, ResManager.loadKDString("车辆购置税", "TaxcTemplateTypeConstant_24", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DRAWBACK, ResManager.loadKDString("出口退税", "TaxcTemplateTypeConstant_62", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(DKDJ, ResManager.loadKDString("代扣代缴", "TaxcTemplateTypeConstant_63", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(KJQYSDS, ResManager.loadKDString("扣缴企业所得税", "TaxcTemplateTypeConstant_64", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(SGP_VAT, ResManager.loadKDString("新加坡增值税", "TaxcTemplateTypeConstant_65", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(QTSF_TYSBB,ResManager.loadKDString("通用申报表（税及附征税费）", "TaxcTemplateTypeConstant_67", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(QTSF_FSSTYSBB,ResManager.loadKDString("非税收入通用申报表", "TaxcTemplateTypeConstant_68", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(TOTF_WHSYJSF, ResManager.loadKDString("文化事业建设费", "TaxcTemplateTypeConstant_66", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ETRSCSUM, ResManager.loadKDString("生产企业出口退税汇总", "TaxcTemplateTypeConstant_69", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(QHJTYDBS, ResManager.loadKDString("千户集团报送", "TaxcTemplateTypeConstant_51", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ZDSYBS_YD, ResManager.loadKDString("重点税源报送(月度)", "TaxcTemplateTypeConstant_70", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(ZDSYBS_JD, ResManager.loadKDString("重点税源报送(季度)", "TaxcTemplateTypeConstant_71", "taxc-bdtaxr-common", new Object[0]));
        // Two codes per resource id. Any caller that turns these labels back into codes cannot
        // tell the _BD and _JT codes apart.
        NSRTYPEMAP.put(SDSJT_BD, ResManager.loadKDString("所得税计提", "TaxcTemplateTypeConstant_85", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(SDSJT_JT, ResManager.loadKDString("所得税计提", "TaxcTemplateTypeConstant_85", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(JTYSBBD_BD, ResManager.loadKDString("计提与申报比对", "TaxcTemplateTypeConstant_86", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(JTYSBBD_JT, ResManager.loadKDString("计提与申报比对", "TaxcTemplateTypeConstant_86", "taxc-bdtaxr-common", new Object[0]));

        // Ids _87 and _88 differ from MAP's _40 and _41. FR0003 and FR0004 reuse MAP's _42 and
        // _43.
        NSRTYPEMAP.put(FR0001, ResManager.loadKDString("一般企业会计准则（未执行）", "TaxcTemplateTypeConstant_87", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(FR0002, ResManager.loadKDString("一般企业会计准则（已执行）", "TaxcTemplateTypeConstant_88", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(FR0003, ResManager.loadKDString("小企业会计准则", "TaxcTemplateTypeConstant_42", "taxc-bdtaxr-common", new Object[0]));
        NSRTYPEMAP.put(FR0004, ResManager.loadKDString("企业会计制度", "TaxcTemplateTypeConstant_43", "taxc-bdtaxr-common", new Object[0]));

        NSRTYPEMAP.put(RDESD_YHMX, ResManager.loadKDString("研发加计优惠明细表", "TaxcTemplateTypeConstant_89", "taxc-bdtaxr-common", new Object[0]));


        // The group keys "zzs" and "qysds" are literals, not constants. The "zzs" group is
        // inserted first, so any code listed both here and in a later group resolves to "zzs".
        TYPE_MAP.put("zzs", new String[] {ZZSYBNSR, DRAFT_ZZSYBNSR, DRAFT_ZZSYBNSR_SJJT, DRAFT_ZZSXGMNSR, DRAFT_ZZSXGMNSR_SJJT, DRAFT_ZZSYBNSR_YBHZ, ZZSYBNSR_HZ_ZJG ,DRAFT_ZZSYBNSR_YBHZ_SJJT, ZZSXGMNSR, ZZSXGMNSRJIDU, ZZSACCOUNT,ZZSACCOUNTMONTH,ZZSYJSKB,ZZSYBNSR_ZJG,ZZSYBNSR_YBHZ,ZZSYBNSR_FZJG,ZZSYBNSR_YZ_ZJG,ZZSYBNSR_YZ_FZJG,ZZSTZ});
        TYPE_MAP.put("qysds", new String[] {QYSDSJB, QYSDSNB, QYSDSNB_FZJG, QYSDSNB_DG, QYSDS_HDZS_JB, QYSDS_HDZS_NB});
        TYPE_MAP.put(YHS, new String[] {YHS});
        TYPE_MAP.put(FJSF, new String[] {FJSF});
        // CZTDSYS and FCSCZTDSYS are members both here and in their own groups below. Because FCS
        // is inserted first, getTypeByValue("cztdsys") returns "fcs", not "cztdsys".
        // getTypeMap().get("cztdsys") still returns the one-member array.
        TYPE_MAP.put(FCS, new String[] {FCS,CZTDSYS,FCSCZTDSYS});
        TYPE_MAP.put(FCSCZTDSYS, new String[] {FCSCZTDSYS});
        TYPE_MAP.put(CZTDSYS, new String[] {CZTDSYS});

        TYPE_MAP.put(XFS, new String[] {XFS,XFSJYPF});
        TYPE_MAP.put(TCEPT, new String[] {TCEPT});
        TYPE_MAP.put(TCRT, new String[] {TCRT});
        TYPE_MAP.put(YYS, new String[] {YYS});
        TYPE_MAP.put(TCVVT, new String[] {TCVVT});
        // CWBB is private, so callers can find this group only by iterating getTypeMap or by
        // calling getTypeByValue with a member, for example "lrb" returns "cwbb".
        TYPE_MAP.put(CWBB, new String[] {XJLLB,ZCFZB,LRB,SYZQYBDB,HBXJLLB,HBZCFZB,HBLRB,HBSYZQYBDB});
        TYPE_MAP.put(CWBS, new String[] {FR0001, FR0002, FR0003, FR0004});
        TYPE_MAP.put(QHJTBS, new String[] {QHJTBS,QHJTBS_GBCW,QHJTBS_HBCW,QHJTBS_MCXXB});
        TYPE_MAP.put(ZDSYBS, new String[] {ZDSYBS_QYXXB});
        TYPE_MAP.put(CCXWS, new String[] {CCXWS});
        // LAT has no label entry, so a group key returned here may be missing from MAP and
        // NSRTYPEMAP.
        TYPE_MAP.put(LAT, new String[] {LATYJ,LATWP});
        // TCWAT itself is left out of its own group's members, unlike FCS or QHJTBS.
        TYPE_MAP.put(TCWAT, new String[] {TCWAT_DECLARE_A, TCWAT_DECLARE_B});
        TYPE_MAP.put(TVPT, new String[] {TVPT});
        TYPE_MAP.put(DRAWBACK, new String[] {DRAWBACK,ETRSCSUM});
        TYPE_MAP.put(TCNFEP, new String[] {DKDJ, KJQYSDS});
        TYPE_MAP.put(SGP_VAT, new String[] {SGP_VAT});
        // QTSF_TY keys the two general declaration forms. QTSF_TY itself is not a member.
        TYPE_MAP.put(QTSF_TY, new String[] {QTSF_TYSBB, QTSF_FSSTYSBB});
        TYPE_MAP.put(TOTF_WHSYJSF, new String[] {TOTF_WHSYJSF});
        TYPE_MAP.put(QHJTYDBS, new String[] {QHJTYDBS});
        TYPE_MAP.put(ZDSYBS_NEW, new String[] {ZDSYBS_YD, ZDSYBS_JD});
        // The three RDESD members have no labels in either label map.
        TYPE_MAP.put(RDESD, new String[] {RDESD_FZZHZ, RDESD_FZZ, RDESD_YHMXB});
    }


    /**
     * Returns the shared static instance, not a copy. A put or remove by any caller changes the
     * labels every other caller sees.
     */
    public static Map<String, String> getMap() {
        return MAP;
    }

    /**
     * Returns the shared instance, not a copy. Iteration order is the statement order set in the
     * static block.
     */
    public static Map<String, String> getFinanceMap() {
        return FINANCE_MAP;
    }

    /**
     * Returns the shared instance. Codes missing here, such as ZZSTZ, return null from get, even
     * when MAP has them.
     */
    public static Map<String, String> getNsrtypemap() {
        return NSRTYPEMAP;
    }

    /**
     * Returns the shared map, and its String[] values are the stored arrays themselves, so writing
     * an array element changes what getTypeByValue later matches.
     */
    public static Map<String, String[]> getTypeMap() {
        return TYPE_MAP;
    }

    /**
     * Scans groups in insertion order and returns the key of the first group whose members contain
     * value, using String.equals. It returns null for unknown codes and for null input, since no
     * member is null. Examples: "lrb" returns "cwbb", "fcscztdsys" returns "fcs", "tcwat" returns
     * null.
     */
    public static String getTypeByValue(String value) {
        // Linear scan over every group. Cost grows with the total number of member codes, and
        // results are not cached.
        for (Map.Entry<String, String[]> entry : TYPE_MAP.entrySet()) {
            // Arrays.asList wraps the existing array as a list view, so the check sees the array's
            // current contents.
            if(Arrays.asList(entry.getValue()).contains(value)) {
                return entry.getKey();
            }
        }
        // Reached when no group lists the code, including codes that have labels in MAP or
        // NSRTYPEMAP but no group.
        return null;
    }
}
