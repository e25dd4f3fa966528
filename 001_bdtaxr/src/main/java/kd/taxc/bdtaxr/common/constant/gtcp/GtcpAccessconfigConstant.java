/*
 * Defines the "gtcp_accessconfig" entity key and its top-level property keys. It also defines
 * dotted keys that reach through a top-level key, and the sub-field keys of two entry collections,
 * entryentity and entryentity1. The two entries have the same twelve sub-fields, and every name
 * under entryentity1 ends in "1". QueryFiled is built by concatenating literals, which still makes
 * it a compile-time constant. It lists the top-level keys and both entries' sub-fields, but none
 * of the reach-through paths such as taxcategory.number.
 */
package kd.taxc.bdtaxr.common.constant.gtcp;

public class GtcpAccessconfigConstant {
    public static final String ENTITYNAME = "gtcp_accessconfig";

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
    public static final String ENTRYENTITY = "entryentity";
    public static final String RULETYPE = "ruletype";
    public static final String ORG = "org";
    public static final String RULEPURPOSE = "rulepurpose";
    public static final String ISSYSTEM = "issystem";
    public static final String TAXATIONSYS = "taxationsys";
    public static final String TAXCATEGORY = "taxcategory";
    /**
     * A dotted key whose first part is a top-level key. TAXCATEGORY_NUMBER selects the number
     * property under taxcategory, not taxcategory itself. TAXAREAGROUP_ID, TAXAREAGROUP_NUMBER,
     * ACCESSPROJECT_ID and TAXRATE_TAXRATE follow the same pattern, and none of them appears in
     * QueryFiled.
     */
    public static final String TAXCATEGORY_NUMBER = "taxcategory.number";
    public static final String TAXAREAGROUP = "taxareagroup";
    public static final String TAXAREAGROUP_ID = "taxareagroup.id";
    public static final String TAXAREAGROUP_NUMBER = "taxareagroup.number";
    public static final String ACCESSPROJECT = "accessproject";
    public static final String ACCESSPROJECT_ID = "accessproject.id";
    /**
     * Second entry collection. Its sub-field keys below carry the "1" suffix on both the entry
     * part and the field part, for example "entryentity1.bizname1".
     */
    public static final String ENTRYENTITY1 = "entryentity1";
    public static final String TAXRATE = "taxrate";
    /**
     * Repeats "taxrate" on both sides of the dot. The first part is the TAXRATE key, and the
     * second is a property reached through it.
     */
    public static final String TAXRATE_TAXRATE = "taxrate.taxrate";

    // entryentity分录字段
    public static final String ENTRYENTITY_SEQ = "entryentity.seq";// 序号
    /**
     * Each value is "entryentity." followed by the field name, so the prefix must stay equal to
     * ENTRYENTITY.
     */
    public static final String ENTRYENTITY_DATADIRECTION = "entryentity.datadirection";// 数据流向
    public static final String ENTRYENTITY_BIZNAME = "entryentity.bizname";// 业务名称
    public static final String ENTRYENTITY_DATATYPE = "entryentity.datatype";// 数据类型
    public static final String ENTRYENTITY_CONDITIONJSON = "entryentity.conditionjson";// json字段
    public static final String ENTRYENTITY_FILTERCONDITION = "entryentity.filtercondition";// 过滤条件
    public static final String ENTRYENTITY_AMOUNTFIELD = "entryentity.amountfield";// 金额字段
    public static final String ENTRYENTITY_TABLE = "entryentity.table";// 数据来源表
    public static final String ENTRYENTITY_ABSOLUTE = "entryentity.absolute";// 绝对值
    public static final String ENTRYENTITY_ADVANCEDCONF = "entryentity.advancedconf";// 高级配置
    public static final String ENTRYENTITY_ADVANCEDCONFJSON = "entryentity.advancedconfjson";// 高级配置json
    public static final String ENTRYENTITY_VATRATE = "entryentity.vatrate";// 增值税率

    // entryentity1分录字段
    public static final String ENTRYENTITY1_SEQ = "entryentity1.seq";// 序号
    /**
     * These are declared in a different order from the entryentity keys, with bizname before
     * datatype here. QueryFiled follows each group's own declared order.
     */
    public static final String ENTRYENTITY1_BIZNAME1 = "entryentity1.bizname1";// 业务名称
    public static final String ENTRYENTITY1_TABLE1 = "entryentity1.table1";// 数据来源表
    public static final String ENTRYENTITY1_AMOUNTFIELD1 = "entryentity1.amountfield1";// 金额字段
    public static final String ENTRYENTITY1_ABSOLUTE1 = "entryentity1.absolute1";// 绝对值
    public static final String ENTRYENTITY1_DATATYPE1 = "entryentity1.datatype1";// 数据类型
    public static final String ENTRYENTITY1_DATADIRECTION1 = "entryentity1.datadirection1";// 数据流向
    public static final String ENTRYENTITY1_FILTERCONDITION1 = "entryentity1.filtercondition1";// 过滤条件
    public static final String ENTRYENTITY1_ADVANCEDCONF1 = "entryentity1.advancedconf1";// 高级配置
    public static final String ENTRYENTITY1_CONDITIONJSON1 = "entryentity1.conditionjson1";// json字段
    public static final String ENTRYENTITY1_ADVANCEDCONFJSON1 = "entryentity1.advancedconfjson1";// 高级配置json
    /**
     * Counterpart of ENTRYENTITY_VATRATE. The path entryentity1.vatrate1 is the last entry in
     * QueryFiled.
     */
    public static final String ENTRYENTITY1_VATRATE1 = "entryentity1.vatrate1";// 增值税率

    // 查询字段
    public final static String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,"
            + "entryentity,ruletype,org,rulepurpose,issystem,taxationsys,taxcategory,taxareagroup,"
            + "accessproject,entryentity1,taxrate,"
            + "entryentity.seq,entryentity.datadirection,entryentity.bizname,entryentity.datatype,entryentity.conditionjson,entryentity.filtercondition,entryentity.amountfield,"
            + "entryentity.table,entryentity.absolute,entryentity.advancedconf,entryentity.advancedconfjson,entryentity.vatrate,"
            + "entryentity1.seq,entryentity1.bizname1,entryentity1.table1,"
            + "entryentity1.amountfield1,entryentity1.absolute1,entryentity1.datatype1,entryentity1.datadirection1,entryentity1.filtercondition1,"
            + "entryentity1.advancedconf1,entryentity1.conditionjson1,entryentity1.advancedconfjson1,entryentity1.vatrate1";

}
