/*
 * Holds the entity name and field keys of the tctsa_preferentdata entity, plus one comma-separated
 * field list. The list joins the bare header keys and the "entryentity."-prefixed entry keys. It
 * is built by concatenating the key constants, so a changed key value flows into the list.
 */
package kd.taxc.bdtaxr.common.constant.tctsa;

public class TctsaPredataConstant {

    /**
     * 优惠数据表
     */
    public static final String ENTITYNAME = "tctsa_preferentdata";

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
    public static final String TAXATIONSYSID = "taxationsysid";
    public static final String TAXCATEGORYID = "taxcategoryid";
    public static final String ACTIVEDATE = "activedate";
    public static final String EXPDATE = "expdate";
    public static final String ENTRYENTITY = "entryentity";

    /**
     * Header-level keys. They come after ENTRYENTITY in QueryFiled, just as they are declared
     * here.
     */
    public static final String ISSYSTEM = "issystem";
    public static final String TYPE = "type";

    /**
     * Entry keys write the "entryentity." prefix out in full instead of joining ENTRYENTITY, so
     * the two must be kept in step by hand.
     */
    public static final String ENTRYENTITY_SEQ = "entryentity.seq";
    public static final String ENTRYENTITY_ACCESSFIELD = "entryentity.accessfield";
    public static final String ENTRYENTITY_DATASOURCETEXT = "entryentity.datasourcetext";
    public static final String ENTRYENTITY_DATASOURCEJSON = "entryentity.datasourcejson";
    public static final String ENTRYENTITY_DATASOURCEJSON_TAG = "entryentity.datasourcejson_tag";
    public static final String ENTRYENTITY_STATISTICPROTID = "entryentity.statisticprotid";

    public static final String ENTRYENTITY_RECHECK = "entryentity.recheck";

    /**
     * Lists all 24 key constants, 17 header and 7 entry, comma-separated with no spaces, and
     * leaves out ENTITYNAME. As a compile-time constant, it is copied into classes that read it,
     * so they need recompiling after any key here changes.
     */
    public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + "," + MODIFIER
            + "," + ENABLE + "," + CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + TAXATIONSYSID + "," + TAXCATEGORYID
            + "," + ACTIVEDATE + "," + EXPDATE + "," + ENTRYENTITY + "," + ISSYSTEM + "," + TYPE + "," + ENTRYENTITY_SEQ + "," + ENTRYENTITY_ACCESSFIELD
            + "," + ENTRYENTITY_DATASOURCETEXT + "," + ENTRYENTITY_DATASOURCEJSON + "," + ENTRYENTITY_DATASOURCEJSON_TAG
            + "," + ENTRYENTITY_STATISTICPROTID + "," + ENTRYENTITY_RECHECK;

}
