package kd.taxc.bdtaxr.common.constant.bos;

/**
 * Org field keys plus the coded values stored in those fields. Every value is a String except the
 * old view id, which is a long.
 */
public class OrgViewConstant {
  public static final String ORG_FIELD_ID = "id"; // 组织关系字段 - 主键id
  public static final String ORG_FIELD_NUMBER = "number"; // 组织关系字段 - 编码
  public static final String ORG_FIELD_NAME = "name"; // 组织关系字段 - 名称
  public static final String ORG_FIELD_STATUS = "status"; // 组织关系字段 - 状态
  public static final String ORG_FIELD_SOURCESYS = "sourcesys"; // 组织关系字段 - 同步来源
  public static final String ORG_FIELD_SOURCEID = "sourceid"; // 组织关系字段 - sourceid
                                                              // 为sourcesys.sourceid
  public static final String LICENSESTATUS = "licensestatus";

  public static final String ORG_FIELD_LONGNUMBER = "longnumber"; // 组织关系字段 - 长编码
  public static final String ORG_FIELD_CREATETIME = "createtime"; // 组织关系字段 - 创建时间
  public static final String ORG_FIELD_MODIFYTIME = "modifytime"; // 组织关系字段 - 修改时间
  /**
   * The constant name says PARENT, but the stored key is "parentid".
   */
  public static final String ORG_FIELD_PARENT = "parentid"; // 组织关系字段 - 父id
  public static final String ORG_FIELD_PARENTNAME = "parentname"; // 组织关系字段 - 父名称

  /**
   * Status codes for the "status" field. They are unrelated to the "1"/"0" values of the "enable"
   * field further down.
   */
  public static final String ORG_VAL_STATUS_SAVE = "1"; // 状态：保存
  public static final String ORG_VAL_STATUS_ENABLE = "2"; // 状态：启用
  public static final String ORG_VAL_STATUS_DISABLE = "3"; // 状态：停用

  public static final String ORG_FIELD_CREATORID = "creator"; // 组织基础字段 - 创建人id
  public static final String ORG_ID = "orgid"; // 组织基础字段 - 组织id

  public static final String ORG_FIELD_ENABLE = "enable"; // 主数据启用状态

  /**
   * Values for ORG_FIELD_ENABLE. Here "1" means enabled, whereas in status "1" means saved.
   */
  public static final String ORG_ENABLE_VALUE = "1";
  public static final String ORG_DISABLE_VALUE = "0";

  // 纳税人申报种类
  public static final String DECLARETYPE_100 = "100"; // 一般纳税人
  public static final String DECLARETYPE_210 = "210"; // 小规模纳税人(季报)
  public static final String DECLARETYPE_220 = "220"; // 小规模纳税人(月报)
  public static final String DECLARETYPE_230 = "230"; // 小规模纳税人(减免税)
  public static final String DECLARETYPE_311 = "311"; // 非正常户(月)
  public static final String DECLARETYPE_312 = "312"; // 非正常户(季)

  // org_structure的字段值
  public static final String ORG_VIEWTYPE_TAXC = "40"; // 税务组织视图类型
  /**
   * This has the same value as ORG_VIEWTYPE_TAXC, but it applies to the function field, so keep
   * the two constants apart.
   */
  public static final String ORG_FUNCTION_TAXC = "40"; // 组织功能类型
  /**
   * A long id, to be compared with numeric ids rather than string keys.
   */
  public static final long ORG_VIEWID_TAXC_OLD = 947076820862300160L; // 旧税务组织视图ID
  public static final String ORG_VIEWTYPE_TAXC_OLD = "10_taxc"; // 旧税务组织视图类型

  // 组织申报方式
  public static final String ORG_GROUP_DECLARATION_DL = "1";// 个人独立申报
  public static final String ORG_GROUP_DECLARATION_HZ = "2";// 个人汇总申报
  public static final String ORG_GROUP_DECLARATION_BHZ = "3";// 不汇总申报
}
