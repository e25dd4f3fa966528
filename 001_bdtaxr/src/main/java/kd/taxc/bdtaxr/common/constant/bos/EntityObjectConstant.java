/*
 * Names the "bos_entityobject" entity and its twenty property keys as static string constants.
 * QueryFiled lists the same twenty keys, comma-separated, in the order they are declared.
 */
package kd.taxc.bdtaxr.common.constant.bos;

public class EntityObjectConstant {
  public final static String ENTITYNAME = "bos_entityobject";

  /**
   * Each constant's value is its own name in lower case. A key added here is not picked up by
   * QueryFiled until it is also appended to that literal.
   */
  public final static String ID = "id";
  public final static String NUMBER = "number";
  public final static String NAME = "name";
  public final static String MODELTYPE = "modeltype";
  public final static String BIZAPPID = "bizappid";
  public final static String DENTITYID = "dentityid";
  public final static String MODEL = "model";
  public final static String ISTEMPLATE = "istemplate";
  public final static String CODENUMBER = "codenumber";
  public final static String BILLTYPE = "billtype";
  public final static String WORKFLOW = "workflow";
  public final static String BOTP = "botp";
  public final static String ISQINGANALYSIS = "isqinganalysis";
  public final static String VOUCHER = "voucher";
  public final static String ENABLEIMPORT = "enableimport";
  public final static String ISPRINT = "isprint";
  public final static String TABLENAME = "tablename";
  public final static String PKFIELDNAME = "pkfieldname";
  public final static String PKFIELDTYPE = "pkfieldtype";
  public final static String ENABLENAMEVERSION = "enablenameversion";

  //查询字段
  public final static String QueryFiled = "id,number,name,modeltype,bizappid,dentityid,model,istemplate,codenumber,billtype,workflow,botp,isqinganalysis,voucher,enableimport,isprint,tablename,pkfieldname,pkfieldtype,enablenameversion";
}
