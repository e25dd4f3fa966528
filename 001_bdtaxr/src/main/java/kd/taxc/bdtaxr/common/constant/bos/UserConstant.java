/*
 * Collects, as static string constants, the "bos_user" entity key, its top-level property keys,
 * and the dotted keys of two entry collections, entryentity and contactentity. QueryFiled joins
 * all of them into one comma-separated selector, with the top-level keys first and then the entry
 * sub-fields. Nothing here computes a value, so the only rule is that QueryFiled, a hand-written
 * literal, stays in step with the constants above it.
 */
package kd.taxc.bdtaxr.common.constant.bos;

/**
 * Constant names do not always mirror their values. PD holds "password", and USERTYPE, TYPE,
 * USERTYPENEW and USERTYPES are four distinct keys, so choose by value and not by how the name
 * looks.
 */
public class UserConstant {
  //实体名称
  public static final String ENTITYNAME = "bos_user";

  /** 主键 */
  public static final String ID  = "id";
  /** 用户编号 */
  public static final String NUMBER = "number";
  /** 用户姓名 */
  public static final String NAME = "name";
  /** 用户状态 */
  public static final String STATUS = "status";
  /** 创建人 */
  public static final String CREATOR = "creator";
  /** 修改人 */
  public static final String MODIFIER = "modifier";
  /** 启用状态 */
  public static final String ENABLE = "enable";
  /** 创建时间 */
  public static final String CREATETIME = "createtime";
  /** 修改时间 */
  public static final String MODIFYTIME = "modifytime";
  /** masterId */
  public static final String MASTERID = "masterid";
  /** 禁用人 */
  public static final String DISABLER = "disabler";
  /** 账号停用日期 */
  public static final String DISABLEDATE = "disabledate";
  /** 联系电话 */
  public static final String PHONE = "phone";
  /** 性别 */
  public static final String GENDER = "gender";
  /** 任职经历 */
  public static final String ENTRYENTITY = "entryentity";
  /** 开放标识 */
  public static final String USEROPENID = "useropenid";
  /** 电子签名 */
  public static final String PICTUREFIELD = "picturefield";
  /** 生日 */
  public static final String BIRTHDAY = "birthday";
  //身份证号
  public static final String IDCARD = "idcard";
  //姓名拼音字符
  public static final String FULLPINYIN = "fullpinyin";
  /** 姓名简拼 */
  public static final String SIMPLEPINYIN = "simplepinyin";
  /** 用户类型 */
  public static final String USERTYPE = "usertype";
  /** 用户类型 */
  public static final String TYPE = "type";
  /**获取授权状态*/
  public static final String AUTHORSTATUS = "authorstatus";
  /**是否禁用*/
  public static final String ISFORBIDDEN = "isforbidden";
  /**是否锁定*/
  public static final String ISLOCKED = "islocked";
  /**密码*/
  public static final String PD = "password";
  /**账号生效日期*/
  public static final String STARTDATE = "startdate";
  /**账号失效日期*/
  public static final String ENDDATE = "enddate";
  /**头像*/
  public static final String HEADSCULPTURE = "headsculpture";
  /**是否激活 */
  public static final String ISACTIVED = "isactived";
  /**是否注册*/
  public static final String ISREGISTED = "isregisted";
  /**密码历史*/
  public static final String PSWHISSTR ="pswhisstr";
  /**密码策略*/
  public static final String PSWSTRATEGY ="pswstrategy";
  /**密码有效期*/
  public static final String PSWEFFECTIVEDATE ="psweffectivedate";
  /**用户名*/
  public static final String USERNAME ="username";
  /**
   * 来源
   */
  public static final String SOURCE ="source";
  /**
   * eid
   */
  public static final String EID ="eid";
  /**
   * tid
   */
  public static final String TID ="tid";
  /**
   * 第三方的id
   */
  public static final String FUID ="fuid";
  /**
   * 锁定时间
   */
  public static final String LOCKEDTIME ="lockedtime";
  /**
   * 错误次数
   */
  public static final String ERRCOUNT ="errcount";
  /**
   * 用户类型
   */
  public static final String USERTYPENEW ="usertypenew";
  /**
   * 是否可编辑
   */
  public static final String EDITABLE ="editable";
  /**
   * EMAIL through USERTYPES carry no Javadoc. Like the rest, they are top-level keys, and each one
   * appears in QueryFiled between "editable" and "country".
   */
  public static final String EMAIL ="email";
  /**
   * Key of the contact entry collection. Its child fields are reached as "contactentity.<field>"
   * through the CONTACTENTITY_* constants below, whose prefix must match this value exactly.
   */
  public static final String CONTACTENTITY ="contactentity";
  public static final String EXTERNALUUID ="externaluuid";
  public static final String USERTYPES ="usertypes";
  /**
   * 国家
   */
  public static final String COUNTRY ="country";
  /**
   * 账号停用人
   */
  public static final String USERDISABLERID ="userdisablerid";
  /**
   * 账号停用时间
   */
  public static final String USERDISABLETIME ="userdisabletime";

  //entryentity之分录字段
  public static final String ENTRYENTITY_SEQ = "entryentity.seq";//序号
  /**
   * Each entry key is written as "<entry>.<field>", where the part before the dot equals
   * ENTRYENTITY. For example, ENTRYENTITY_DPT names the dpt field inside the entryentity
   * collection and not a top-level dpt key.
   */
  public static final String ENTRYENTITY_DPT = "entryentity.dpt";//部门
  public static final String ENTRYENTITY_ISINCHARGE = "entryentity.isincharge";//是否部门的负责人
  public static final String ENTRYENTITY_ISPARTJOB = "entryentity.ispartjob";//是否兼职
  public static final String ENTRYENTITY_POSITION = "entryentity.position";//岗位
  public static final String ENTRYENTITY_SUPERIOR = "entryentity.superior";//汇报上级
  /**
   * Last of the seven entryentity sub-field keys. QueryFiled lists all seven in this order,
   * starting with seq, just before the contactentity ones.
   */
  public static final String ENTRYENTITY_ORGSTRUCTURE = "entryentity.orgstructure";//组织结构

  /** 联系方式 */
  public static final String CONTACTENTITY_SEQ = "contactentity.seq";//序号
  /**
   * Uses the same dotted form as the entryentity keys, with contactentity as the prefix. Together
   * with CONTACTENTITY_SEQ, these four keys close QueryFiled.
   */
  public static final String CONTACTENTITY_CONTACTTYPE = "contactentity.contacttype";//联系方式类型
  public static final String CONTACTENTITY_CONTACT = "contactentity.contact";//联系方式
  public static final String CONTACTENTITY_ISDEFAULT = "contactentity.isdefault";//是否默认

  //查询字段
  public final static String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,disabler,disabledate,phone,gender,entryentity,useropenid,picturefield,birthday,idcard,fullpinyin,simplepinyin,usertype,type,authorstatus,isforbidden,islocked,password,startdate,enddate,headsculpture,isactived,isregisted,pswhisstr,pswstrategy,psweffectivedate,username,source,eid,tid,fuid,lockedtime,errcount,usertypenew,editable,email,contactentity,externaluuid,usertypes,country,userdisablerid,userdisabletime,entryentity.seq,entryentity.dpt,entryentity.isincharge,entryentity.ispartjob,entryentity.position,entryentity.superior,entryentity.orgstructure,contactentity.seq,contactentity.contacttype,contactentity.contact,contactentity.isdefault";
}
