/*
 * Names the header fields, the two entry collections and the entry subfields of the bastax_taxcode
 * entity. It joins them into QueryFiled so that one query can read a tax code together with its
 * entry rows. ENABLE_VALUE is a field value, not a field name.
 */
package kd.taxc.bdtaxr.common.constant.bastax;

/**
 * @description 税码定义-常量定义
 */
public class TaxcCodeConstant {
    /**
     * The entity name is passed separately to queries and is not part of QueryFiled.
     */
    public final static String ENTITYNAME = "bastax_taxcode";
    public final static String ID = "id";
    public final static String NUMBER = "number";
    public final static String NAME = "name";
    public final static String STATUS = "status";
    public final static String CREATOR = "creator";
    public final static String MODIFIER = "modifier";
    public final static String ENABLE = "enable";
    public final static String CREATETIME = "createtime";
    public final static String MODIFYTIME = "modifytime";
    public final static String MASTERID = "masterid";
    public final static String CREATEORG = "createorg";
    public final static String ORG = "org";
    public final static String USEORG = "useorg";
    public final static String CTRLSTRATEGY = "ctrlstrategy";
    public final static String SOURCEDATA = "sourcedata";
    public final static String BITINDEX = "bitindex";
    public final static String SRCINDEX = "srcindex";
    public final static String TAXCODETYPE = "taxcodetype";
    public final static String COUNTRY = "country";
    public final static String TAXCODEPROPERTY = "taxcodeproperty";
    public final static String TAXTYPE = "taxtype";
    public final static String CONTAINSTAX = "containstax";
    public final static String STARTDATE = "startdate";
    public final static String ENDDATE = "enddate";
    /**
     * ENTRYENTITY and ENTRYENTITY1 name the two entry collections. Their subfields are selected
     * through the dotted names below.
     */
    public final static String ENTRYENTITY = "entryentity";
    public final static String OFFSETLOGO = "offsetlogo";
    public final static String TAXATIONSYS = "taxationsys";
    public final static String TAXAREAGROUP = "taxareagroup";
    public final static String OFFSETTAX = "offsettax";
    public final static String DEDUCTIBLE = "deductible";
    public final static String IMPACTCOST = "impactcost";
    public final static String ENTRYENTITY1 = "entryentity1";



    /**
     * Dotted names address a field inside entry rows, such as the sequence and tax rate of each
     * entryentity row.
     */
    public final static String ENTRYENTITY_SEQ = "entryentity.seq";
    public final static String ENTRYENTITY_TAXRATE = "entryentity.taxrate";
    public final static String ENTRYENTITY1_SEQ = "entryentity1.seq";
    /**
     * Apart from RESULT, these entryentity1 names carry no "entryentity1." prefix, so
     * they are not full paths; QueryFiled uses them exactly as written.
     */
    public final static String ENTRYENTITY1_RESULT = "entryentity1.result";
    public final static String ENTRYENTITY1_VALUETYPE = "valuetype";
    public final static String ENTRYENTITY1_VALUESOURCE = "valuesource";
    public final static String ENTRYENTITY1_DECIMALPRECISION = "decimalprecision";
    public final static String ENTRYENTITY1_VALUEDECIMAL = "valuedecimal";
    public final static String ENTRYENTITY1_VALUENUMBER= "valuenumber";
    public final static String ENTRYENTITY1_VALUEID= "valueid";

    /**
     * A value compared against the ENABLE field rather than a field name, so it is left out of
     * QueryFiled.
     */
    public final static String ENABLE_VALUE = "1";

    /**
     * Joins 42 names: 32 header and collection names, then the 10 entry subfield names,
     * comma-separated with no trailing comma. ENTITYNAME and ENABLE_VALUE are not included. A new
     * field constant is queried only if it is appended here as well.
     */
    public final static String QueryFiled = ID + "," +
            NUMBER +"," +
            NAME +"," +
            STATUS +"," +
            CREATOR +"," +
            MODIFIER +"," +
            ENABLE +"," +
            CREATETIME +"," +
            MODIFYTIME +"," +
            MASTERID +"," +
            CREATEORG +"," +
            ORG +"," +
            USEORG +"," +
            CTRLSTRATEGY +"," +
            SOURCEDATA +"," +
            BITINDEX +"," +
            SRCINDEX +"," +
            TAXCODETYPE +"," +
            COUNTRY +"," +
            TAXCODEPROPERTY +"," +
            TAXTYPE +"," +
            CONTAINSTAX +"," +
            STARTDATE +"," +
            ENDDATE +"," +
            ENTRYENTITY +"," +
            OFFSETLOGO +"," +
            TAXATIONSYS +"," +
            TAXAREAGROUP +"," +
            OFFSETTAX +"," +
            DEDUCTIBLE +"," +
            IMPACTCOST +"," +
            ENTRYENTITY1 +"," +

            ENTRYENTITY_SEQ +"," +
            ENTRYENTITY_TAXRATE +"," +
            ENTRYENTITY1_SEQ +"," +
            ENTRYENTITY1_RESULT +"," +
            ENTRYENTITY1_VALUETYPE +"," +
            ENTRYENTITY1_VALUESOURCE +"," +
            ENTRYENTITY1_DECIMALPRECISION +"," +
            ENTRYENTITY1_VALUEDECIMAL +"," +
            ENTRYENTITY1_VALUENUMBER+"," +
            ENTRYENTITY1_VALUEID;




}
