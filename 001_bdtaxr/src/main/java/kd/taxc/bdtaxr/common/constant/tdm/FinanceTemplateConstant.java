/*
 * Holds the entity name, field keys, an enable value and one comma-separated field list for the
 * tdm_finance_template entity. Header keys are bare names. Entry-row keys carry an "entryentity."
 * prefix and make up most of the class, including two parallel groups of fourteen keys. The list
 * is made by concatenating the key constants, so it tracks any change to a key's value.
 */
package kd.taxc.bdtaxr.common.constant.tdm;

public class FinanceTemplateConstant {
    /**
     * 财务指标模板表实体id
     */
    public static final String ENTITYNAME = "tdm_finance_template";
    /**
     * Header keys. All 22 of them, from ID through ISSYSTEM, appear in QueryFiled in this order
     * before any entry key.
     */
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
    public static final String CREATEORG = "createorg";
    public static final String ORG = "org";
    public static final String USEORG = "useorg";
    public static final String CTRLSTRATEGY = "ctrlstrategy";
    public static final String SOURCEDATA = "sourcedata";
    public static final String BITINDEX = "bitindex";
    public static final String SRCINDEX = "srcindex";
    public static final String TEMPLATETYPE = "templatetype";
    public static final String STARTDATE = "startdate";
    public static final String ENDDATE = "enddate";
    public static final String ENTRYENTITY = "entryentity";
    public static final String ISSYSTEM = "issystem";

    /**
     * Entry keys spell out "entryentity." literally rather than joining ENTRYENTITY, so renaming
     * ENTRYENTITY does not touch them.
     */
    public static final String ENTRYENTITY_SEQ = "entryentity.seq";
    public static final String ENTRYENTITY_REPORTITEM = "entryentity.reportitem";
    public static final String ENTRYENTITY_ROWNUMBER = "entryentity.rownumber";
    /**
     * Three numbered amount fields. AMOUNT4 and AMOUNT5 are declared further down after the item
     * keys and follow them in QueryFiled as well.
     */
    public static final String ENTRYENTITY_AMOUNT1 = "entryentity.amount1";
    public static final String ENTRYENTITY_AMOUNT2 = "entryentity.amount2";
    public static final String ENTRYENTITY_AMOUNT3 = "entryentity.amount3";
    /**
     * Fourteen keys that begin with "bn". The block below repeats the same fourteen suffixes, in
     * the same order, with "sn" in front.
     */
    public static final String ENTRYENTITY_BNSSZB = "entryentity.bnsszb";
    public static final String ENTRYENTITY_BNYXG = "entryentity.bnyxg";
    public static final String ENTRYENTITY_BNYXZ = "entryentity.bnyxz";
    public static final String ENTRYENTITY_BNQTQYGJ = "entryentity.bnqtqygj";
    public static final String ENTRYENTITY_BNZBGJ = "entryentity.bnzbgj";
    public static final String ENTRYENTITY_BNJKCG = "entryentity.bnjkcg";
    public static final String ENTRYENTITY_BNQTZHQY = "entryentity.bnqtzhqy";
    public static final String ENTRYENTITY_BNZXCB = "entryentity.bnzxcb";
    public static final String ENTRYENTITY_BNYYGJ = "entryentity.bnyygj";
    public static final String ENTRYENTITY_BNYBFXZB = "entryentity.bnybfxzb";
    public static final String ENTRYENTITY_BNWFPLR = "entryentity.bnwfplr";
    public static final String ENTRYENTITY_BNXJ = "entryentity.bnxj";
    public static final String ENTRYENTITY_BNSSGDQY = "entryentity.bnssgdqy";
    public static final String ENTRYENTITY_BNSYZQYHJ = "entryentity.bnsyzqyhj";
    /**
     * Fourteen keys that begin with "sn", each paired by suffix and position with the "bn" key
     * above. Adding a suffix to one group without the other breaks that pairing.
     */
    public static final String ENTRYENTITY_SNSSZB = "entryentity.snsszb";
    public static final String ENTRYENTITY_SNYXG = "entryentity.snyxg";
    public static final String ENTRYENTITY_SNYXZ = "entryentity.snyxz";
    public static final String ENTRYENTITY_SNQTQYGJ = "entryentity.snqtqygj";
    public static final String ENTRYENTITY_SNZBGJ = "entryentity.snzbgj";
    public static final String ENTRYENTITY_SNJKCG = "entryentity.snjkcg";
    public static final String ENTRYENTITY_SNQTZHQY = "entryentity.snqtzhqy";
    public static final String ENTRYENTITY_SNZXCB = "entryentity.snzxcb";
    public static final String ENTRYENTITY_SNYYGJ = "entryentity.snyygj";
    public static final String ENTRYENTITY_SNYBFXZB = "entryentity.snybfxzb";
    public static final String ENTRYENTITY_SNWFPLR = "entryentity.snwfplr";
    public static final String ENTRYENTITY_SNXJ = "entryentity.snxj";
    public static final String ENTRYENTITY_SNSSGDQY = "entryentity.snssgdqy";
    public static final String ENTRYENTITY_SNSYZQYHJ = "entryentity.snsyzqyhj";

    /**
     * Four more entry keys, placed at the end of QueryFiled.
     */
    public static final String ENTRYENTITY_ITEMTYPE = "entryentity.itemtype";
    public static final String ENTRYENTITY_ITEM = "entryentity.item";
    public static final String ENTRYENTITY_AMOUNT4 = "entryentity.amount4";
    public static final String ENTRYENTITY_AMOUNT5 = "entryentity.amount5";

    /**
     * The string "1", not a number. It is not a field key and is left out of QueryFiled.
     */
    public static final String ENABLE_VALUE = "1";

    /**
     * Joins all 60 field-key constants with bare commas: 22 header, 6 entry, 28 "bn"/"sn" and 4
     * trailing entry keys. ENTITYNAME and ENABLE_VALUE are left out. Because only constants are
     * concatenated, the result is a compile-time constant that Java copies into the classes that
     * read it, so those classes must be recompiled after any key here is edited.
     */
    public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + "," + MODIFIER
            + "," + ENABLE + "," + CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + CREATEORG + "," + ORG + "," + USEORG
            + "," + CTRLSTRATEGY + "," + SOURCEDATA + "," + BITINDEX + "," + SRCINDEX + "," + TEMPLATETYPE + "," + STARTDATE
            + "," + ENDDATE + "," + ENTRYENTITY + "," + ISSYSTEM + "," + ENTRYENTITY_SEQ + "," + ENTRYENTITY_REPORTITEM + ","
            + ENTRYENTITY_ROWNUMBER + "," + ENTRYENTITY_AMOUNT1 + "," + ENTRYENTITY_AMOUNT2 + "," + ENTRYENTITY_AMOUNT3 + ","
            + ENTRYENTITY_BNSSZB + "," + ENTRYENTITY_BNYXG + "," + ENTRYENTITY_BNYXZ + "," + ENTRYENTITY_BNQTQYGJ + ","
            + ENTRYENTITY_BNZBGJ + "," + ENTRYENTITY_BNJKCG + "," + ENTRYENTITY_BNQTZHQY + "," + ENTRYENTITY_BNZXCB + ","
            + ENTRYENTITY_BNYYGJ + "," + ENTRYENTITY_BNYBFXZB + "," + ENTRYENTITY_BNWFPLR + "," + ENTRYENTITY_BNXJ + ","
            + ENTRYENTITY_BNSSGDQY + "," + ENTRYENTITY_BNSYZQYHJ + "," + ENTRYENTITY_SNSSZB + "," + ENTRYENTITY_SNYXG + ","
            + ENTRYENTITY_SNYXZ + "," + ENTRYENTITY_SNQTQYGJ + "," + ENTRYENTITY_SNZBGJ + "," + ENTRYENTITY_SNJKCG + ","
            + ENTRYENTITY_SNQTZHQY + "," + ENTRYENTITY_SNZXCB + "," + ENTRYENTITY_SNYYGJ + "," + ENTRYENTITY_SNYBFXZB + ","
            + ENTRYENTITY_SNWFPLR + "," + ENTRYENTITY_SNXJ + "," + ENTRYENTITY_SNSSGDQY + "," + ENTRYENTITY_SNSYZQYHJ + ","
            + ENTRYENTITY_ITEMTYPE + "," + ENTRYENTITY_ITEM + "," + ENTRYENTITY_AMOUNT4 + "," + ENTRYENTITY_AMOUNT5;

}
