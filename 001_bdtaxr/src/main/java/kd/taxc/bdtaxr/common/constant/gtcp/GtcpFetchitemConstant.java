/*
 * Holds the "gtcp_fetchitem" entity key, its property keys and two selector strings. QueryFiled
 * lists the twenty-seven top-level keys, with no dotted paths. selectFields is a shorter list of
 * nine entries that mixes top-level keys with the paths biztype.number, taxareagroup.number and
 * taxareagroup.id.
 */
package kd.taxc.bdtaxr.common.constant.gtcp;

public class GtcpFetchitemConstant {
    public static final String ENTITYNAME = "gtcp_fetchitem";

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
    public static final String CREATEORG = "createorg";
    public static final String ORG = "org";
    public static final String USEORG = "useorg";
    public static final String CTRLSTRATEGY = "ctrlstrategy";
    public static final String SOURCEDATA = "sourcedata";
    public static final String BITINDEX = "bitindex";
    public static final String SRCINDEX = "srcindex";
    public static final String TAXATIONSYS = "taxationsys";
    public static final String TAXCATEGORY = "taxcategory";
    public static final String BIZTYPE = "biztype";
    /**
     * BIZTYPE_NUMBER and the TAXAREAGROUP_ID and TAXAREAGROUP_NUMBER keys read properties under
     * the biztype and taxareagroup keys. They appear in selectFields but not in QueryFiled.
     */
    public static final String BIZTYPE_NUMBER = "biztype.number";
    public static final String TAXAREAGROUP = "taxareagroup";
    public static final String TAXAREAGROUP_ID = "taxareagroup.id";
    public static final String TAXAREAGROUP_NUMBER = "taxareagroup.number";
    public static final String ISSYSTEM = "issystem";

    // 查询字段
    public final static String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid," + "longnumber,level,fullname,isleaf,parent,createorg,org,useorg,ctrlstrategy,sourcedata,bitindex,srcindex,"
            + "taxationsys,taxcategory,biztype,taxareagroup,issystem";

    /**
     * Unlike QueryFiled, this list leaves out keys such as status, enable and taxcategory. Its
     * name is in lower camel case, unlike QueryFiled's spelling.
     */
    public final static String selectFields = "id,org,number,name,taxationsys,biztype.number,ctrlstrategy,taxareagroup.number,taxareagroup.id";
}
