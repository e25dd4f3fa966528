/*
 * Names the "gtcp_normal_declare" entity key, its property keys and two draft-purpose constants.
 * QueryFiled selects nine top-level keys and leaves out draftpurpose and the camel-case keys.
 */
package kd.taxc.bdtaxr.common.constant.gtcp;

public class GtcpNormalDeclareConstant {
    public static final String ENTITYNAME = "gtcp_normal_declare";
    public static final String ID = "id";
    public static final String NUMBER = "number";
    public static final String ORG = "org";
    public static final String TAXATIONSYS = "taxationsys";
    public static final String SKSSQQ = "skssqq";
    public static final String SKSSQZ = "skssqz";
    public static final String TAXCATEGORY = "taxcategory";
    public static final String TAXAREAGROUP = "taxareagroup";
    public static final String PAPERS_STATUS = "papers_status"; // 起草状态
    /**
     * These two values are in camel case, unlike the lower-case keys above, and neither appears in
     * QueryFiled.
     */
    public static final String USACIT_TAXAREAGROUP_RANGE = "usaTaxAreaGroupRange";
    public static final String USACIT_ORG_INCLUDEUSAFT = "usaCitOrgIncludeUsaFt";
    public static final String DRAFTPURPOSE = "draftpurpose";
    public static final String DRAFTPURPOSE_NSSB = "nssb"; // 纳税申报
    public static final String DRAFTPURPOSE_SJJT = "sjjt"; // 数据计提
    // 原始税款所属期起
    public static final String ORIGINAL_SKSSQQ = "originalSkssqq";
    /** 查询字段 **/
    public final static String QueryFiled = "id,number,org,taxationsys,skssqq,skssqz,taxcategory,taxareagroup,papers_status";
}
