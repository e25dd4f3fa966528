/*
 * Holds the entity name, field keys and three prebuilt comma-separated field lists for the
 * tctsa_preferentdetail entity. Header keys are bare names, and keys on entry rows carry an
 * "entryentity." prefix. Each list is built from the key constants by string concatenation, so
 * editing a key's value changes every list that uses it. RATIO is the only non-string member.
 */
package kd.taxc.bdtaxr.common.constant.tctsa;

import java.math.BigDecimal;

public class PredetailConstant {

    /**
     * Built from the string "0.25", so its scale is 2. QueryFiled3 writes the same factor into its
     * text as a literal, so changing RATIO leaves that list as it is.
     */
    public final static BigDecimal RATIO = new BigDecimal("0.25");
    /**
     * 优惠减免明细表
     */
    public static final String ENTITYNAME = "tctsa_preferentdetail";

    public static final String ID = "id";
    public static final String BILLNO = "billno";
    public static final String BILLSTATUS = "billstatus";
    public static final String CREATOR = "creator";
    public static final String MODIFIER = "modifier";
    public static final String AUDITOR = "auditor";
    public static final String AUDITDATE = "auditdate";
    public static final String MODIFYTIME = "modifytime";
    public static final String CREATETIME = "createtime";
    public static final String TAXATIONSYSID = "taxationsysid";
    public static final String TAXCATEGORYID = "taxcategoryid";
    public static final String SKSSQQ = "skssqq";
    public static final String SKSSQZ = "skssqz";
    public static final String TYPE = "type";
    public static final String DISCOUNTAMOUNT = "discountamount";
    public static final String ACTUALDISCOUNT = "actualdiscount";
    public static final String ORG = "org";
    public static final String REMARK = "remark";
    public static final String ENTRYENTITY = "entryentity";


    /**
     * Header-level key, and it sits in QueryFiled right after ENTRYENTITY.
     */
    public static final String SBBID = "sbbid";

    /**
     * These keys spell out the "entryentity." prefix rather than joining ENTRYENTITY, so renaming
     * ENTRYENTITY does not change them.
     */
    public static final String ENTRYENTITY_SEQ = "entryentity.seq";
    public static final String ENTRYENTITY_MODIFIERFIELD = "entryentity.modifierfield";
    public static final String ENTRYENTITY_MODIFYDATEFIELD = "entryentity.modifydatefield";
    public static final String ENTRYENTITY_STATISTICPROTID = "entryentity.statisticprotid";
    public static final String ENTRYENTITY_PREFERENTTYPE = "entryentity.preferenttype";
    public static final String ENTRYENTITY_AMOUNTINCOME = "entryentity.amountincome";
    public static final String ENTRYENTITY_PREFERENTTAX = "entryentity.preferenttax";


    /**
     * Joins all 27 key constants, 20 header and 7 entry, with bare commas and no spaces, and
     * leaves out ENTITYNAME and RATIO. Built only from constants, it is a compile-time constant
     * that Java copies into calling classes, so callers must be recompiled after a key changes.
     */
    public static final String QueryFiled = ID + "," + BILLNO + "," + BILLSTATUS + "," + CREATOR + "," + MODIFIER
            + "," + AUDITOR + "," + AUDITDATE + "," + MODIFYTIME + "," + CREATETIME + "," + TAXATIONSYSID + "," + TAXCATEGORYID
            + "," + SKSSQQ + "," + SKSSQZ + "," + TYPE + "," + DISCOUNTAMOUNT + "," + ACTUALDISCOUNT
            + "," + ORG + "," + REMARK + "," + ENTRYENTITY
            + "," + SBBID
            + "," + ENTRYENTITY_SEQ + "," + ENTRYENTITY_MODIFIERFIELD + "," + ENTRYENTITY_MODIFYDATEFIELD
            + "," + ENTRYENTITY_STATISTICPROTID + "," + ENTRYENTITY_PREFERENTTYPE
            + "," + ENTRYENTITY_AMOUNTINCOME + "," + ENTRYENTITY_PREFERENTTAX;


    /**
     * Picks a subset and appends ".name" to org, taxationsysid, taxcategoryid and the entry
     * statisticprotid. The text starts with a space and uses ",  " between most items.
     */
    public static final String QueryFiled2 = " org.name"
            + ",  " + TAXATIONSYSID + ".name"
            + ",  " + TAXCATEGORYID + ".name" + ", " + SKSSQQ + "," + SKSSQZ
            + ",  " + ACTUALDISCOUNT + ",  " + ENTRYENTITY_STATISTICPROTID + ".name"
            + ",  " + ENTRYENTITY_PREFERENTTYPE
            + ",  " + ENTRYENTITY_AMOUNTINCOME
            + ",  " + ENTRYENTITY_PREFERENTTAX;


    /**
     * The three sums carry the aliases amountincome, preferenttax and amount. For example, entry
     * amountincome summing to 400 and preferenttax to 30 gives amount = 400 * 0.25 + 30 = 130.
     */
    public static final String QueryFiled3 = "sum(" + ENTRYENTITY_AMOUNTINCOME + ") as amountincome"
            + ",sum(" + ENTRYENTITY_PREFERENTTAX + ") as preferenttax"
            + ",sum(" + ENTRYENTITY_AMOUNTINCOME +  ")*0.25 +sum(" + ENTRYENTITY_PREFERENTTAX + ") as amount";






}
