/*
 * Lists the "gtcp_accrual_declare_than" entity key and its property keys. QueryFiled selects the
 * eleven top-level keys, including checkisopenbyworkflow and draftpurpose, but none of the ".id"
 * paths.
 */
package kd.taxc.bdtaxr.common.constant.gtcp;

public class GtcpAccrualDeclareThanConstant {
    public static final String ENTITYNAME = "gtcp_accrual_declare_than";
    public static final String ID = "id";
    public static final String NUMBER = "number";
    public static final String ORG = "org";
    /**
     * ORG_ID and the other ".id" keys address the id property under the org, taxationsys,
     * taxcategory and taxareagroup keys, not those keys themselves.
     */
    public static final String ORG_ID = "org.id";
    public static final String TAXATIONSYS = "taxationsys";
    public static final String TAXATIONSYS_ID = "taxationsys.id";
    public static final String TAXCATEGORY = "taxcategory";
    public static final String TAXCATEGORY_ID = "taxcategory.id";
    public static final String TAXAREAGROUP = "taxareagroup";
    public static final String TAXAREAGROUP_ID = "taxareagroup.id";
    public static final String SKSSQQ = "skssqq";
    public static final String SKSSQZ = "skssqz";
    public static final String PAPERS_STATUS = "papers_status"; // 起草状态
    /** 是否通过工作流打开 */
    public static final String CHECKISOPENBYWORKFLOW = "checkisopenbyworkflow";
    /** 申报草稿用途 */
    public static final String DRAFTPURPOSE = "draftpurpose";

    /**
     * 查询字段
     */
    public final static String QueryFiled = "id,number,org,taxationsys,taxcategory,taxareagroup,skssqq,skssqz,papers_status,checkisopenbyworkflow,draftpurpose";
}
