/*
 * Holds the entity key "bos_devportal_bizapp" and that entity's property keys as string constants.
 * QueryFiled is one comma-separated string that joins all forty of those keys in the order they
 * are declared. The class has no methods and no state, and callers read the fields statically.
 * QueryFiled is a separate literal and is not built from the constants, so adding, renaming or
 * removing a key constant leaves it unchanged, and the two must be edited together.
 */
package kd.taxc.bdtaxr.common.constant.bos;

/**
 * Every field is a static final String compile-time constant, so Java inlines its value into any
 * class that reads it, and changing a value needs those callers recompiled. Values such as
 * "openttype" and "creater" keep the spelling shown, and QueryFiled repeats the same spellings, so
 * a change to one must be made in both places. QueryFiled holds only top-level keys and no dotted
 * paths.
 */
public class DevportalConstant {
  /** 实体名称 **/
  public static final String ENTITYNAME = "bos_devportal_bizapp";

  /** 主键 **/
  public static final String ID  = "id";
  /** 序号 **/
  public static final String SEQUENCE = "sequence";
  /** 编码 **/
  public static final String NUMBER = "number";
  /** 可见性 **/
  public static final String VISIBLE = "visible";
  /** 短编码 **/
  public static final String SIMPLENUMBER = "simplenumber";
  /** 创建人 **/
  public static final String CREATER = "creater";
  /** 最后修改人 **/
  public static final String MODIFIER = "modifier";
  /** 版本 **/
  public static final String VERSION  = "version";
  /** helpurl  **/
  public static final String HELPURL = "helpurl";
  /** 基于  **/
  public static final String BIZCLOUD = "bizcloud";
  /** 类型 **/
  public static final String TYPE = "type";
  /** 部署状态 **/
  public static final String DEPLOYSTATUS = "deploystatus";
  /** 名称 **/
  public static final String NAME = "name";
  /** 创建时间 **/
  public static final String CREATEDATE = "createdate";
  /** 最后修改时间 **/
  public static final String MODIFYDATE = "modifydate";
  /** 主表单名称 **/
  public static final String MAINFORMNAME = "mainformname";
  /** 主表单 **/
  public static final String MAINFORMID = "mainformid";
  /** 背景图片 **/
  public static final String BACKIMAGE = "backimage";
  /** 图片 **/
  public static final String IMAGE = "image";
  /** svn路径 **/
  public static final String SVNPATH = "svnpath";
  /** 是否来自依赖  **/
  public static final String DEPENDENCY = "dependency";
  /** 打开方式 **/
  public static final String OPENTTYPE = "openttype";
  /** 依赖应用标识 **/
  public static final String DEPENDENCYID = "dependencyid";
  /** 是否所有用户拥有此应用 **/
  public static final String ALLUSERAPP = "alluserapp";
  /** masterid **/
  public static final String MASTERID = "masterid";
  /** parentid **/
  public static final String PARENTID = "parentid";
  /** usertype **/
  public static final String USERTYPE = "usertype";
  /** label **/
  public static final String LABEL = "label";
  /** inheritpath **/
  public static final String INHERITPATH = "inheritpath";
  /** metadata **/
  public static final String METADATA = "metadata";
  /** orgfunc **/
  public static final String ORGFUNC = "orgfunc";
  /** isv **/
  public static final String ISV = "isv";
  /** dbroute **/
  public static final String DBROUTE = "dbroute";
  /** description **/
  public static final String DESCRIPTION = "description";
  /** db **/
  public static final String DB = "db";
  /** industry **/
  public static final String INDUSTRY = "industry";
  /** refappid **/
  public static final String REFAPPID = "refappid";
  /** refapp **/
  public static final String REFAPP = "refapp";
  /** mainformtype **/
  public static final String MAINFORMTYPE = "mainformtype";
  /** homeurl **/
  public static final String HOMEURL = "homeurl";

  //查询字段
  public final static String QueryFiled = "id,sequence,number,visible,simplenumber,creater,modifier,version,helpurl,bizcloud,type,deploystatus,name,createdate,modifydate,mainformname,mainformid,backimage,image,svnpath,dependency,openttype,dependencyid,alluserapp,masterid,parentid,usertype,label,inheritpath,metadata,orgfunc,isv,dbroute,description,db,industry,refappid,refapp,mainformtype,homeurl";
}
