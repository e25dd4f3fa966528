/*
 * Holds the entity name and field keys of the tctsa_statistic_project entity, plus one
 * comma-separated field list built from those keys. It has no entry-row keys, so every key is a
 * bare header name.
 */
package kd.taxc.bdtaxr.common.constant.tctsa;

public class TctsaStatistiProjectConstant {

    /**
     * 统计项目表
     */
    public static final String ENTITYNAME = "tctsa_statistic_project";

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
    public static final String LONGNUMBER = "longnumber";
    public static final String LEVEL = "level";
    public static final String FULLNAME = "fullname";
    public static final String ISLEAF = "isleaf";
    public static final String PARENT = "parent";
    public static final String TAXATIONSYSID = "taxationsysid";
    public static final String TAXCATEGORYID = "taxcategoryid";
    public static final String CLASSIFICATION = "classification";
    public static final String PROJTYPE = "projtype";
    public static final String ACTIVEDATE = "activedate";
    public static final String EXPDATE = "expdate";
    public static final String ISSYSTEM = "issystem";


    /**
     * Joins all 22 key constants in declaration order, with bare commas, and leaves out
     * ENTITYNAME. Being a compile-time constant, it is copied into callers, which must be
     * recompiled when a key changes.
     */
    public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + "," + MODIFIER
            + "," + ENABLE + "," + CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + LONGNUMBER + "," + LEVEL
            + "," + FULLNAME + "," + ISLEAF + "," + PARENT + "," + TAXATIONSYSID + "," + TAXCATEGORYID + ","
            + CLASSIFICATION + "," + PROJTYPE + "," + ACTIVEDATE + "," + EXPDATE + "," + ISSYSTEM;

}
