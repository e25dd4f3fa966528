/*
 * Holds the field keys of the tctb_org_group_latest entity and joins them into QueryFiled. The
 * header carries number, name, status, effect and invalid dates, tax type, summary settings and
 * the ratio fields. Two row collections hang off it, orgrow and entryentity, and their keys are
 * built by appending a field name to the collection key with a dot. QueryFiled selects the header,
 * then the orgrow fields, then the entryentity fields, and ends with both row ids.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class OrgGroupConstant {
	/**
	 * 实体
	 */
	public static final String ENTITYNAME = "tctb_org_group_latest";
	
	/**
	 * 字段
	 */
	public static final String ID = "id";
	public static final String MODIFIER = "modifier";
	public static final String CREATETIME = "createtime";
	public static final String MODIFYTIME = "modifytime";
	public static final String NUMBER = "number";
	public static final String NAME = "name";
	public static final String STATUS = "status";
	public static final String ENABLE = "enable";
	public static final String MASTERID = "masterid";
	/**
	 * Effect and invalid dates of the group; QueryFiled lists them between masterid and creator.
	 */
	public static final String EFFECTDATE = "effectdate";
	public static final String INVALIDDATE = "invaliddate";
	public static final String CREATOR = "creator";
	public static final String ORGROW = "orgrow";
	public static final String TAXTYPE = "taxtype";
	public static final String SUMMARYORGTYPE = "summaryorgtype";
	public static final String SUMMARYWAY = "summaryway";
	/**
	 * Second row collection; its keys below use the entryentity. prefix.
	 */
	public static final String ENTRYENTITY = "entryentity";
	
	/**
	 * Header keys selected right after entryentity in QueryFiled.
	 */
	public static final String FPXSSRFW="fpxssrfw";
	public static final String YBTSEHFFS="ybtsehffs";
	public static final String ZFJGSEFPFS="zfjgsefpfs";	
	
    public static final String PARTICIPATION = "participation";
    public static final String PRELEVYRATE = "prelevyrate";
    public static final String FIXEDRATIO = "fixedratio";
    public static final String ZJGGDBL = "zjggdbl";
    /**
     * Bill status key, included in QueryFiled after the ratio fields.
     */
    public static final String BILLSTATUS = "billstatus";//单据状态

    /**
     * Built by concatenation, so ORGROW_ID is orgrow.id and ORGROW_SEQ is orgrow.seq; renaming
     * ORGROW changes every orgrow key at once.
     */
    public static final String ORGROW_ID = ORGROW + "."+"id";
    public static final String ORGROW_SEQ = ORGROW + "."+"seq";
    public static final String ORGROW_ORGCODE = ORGROW + "."+"orgcode";
    public static final String ORGROW_ORGNAME = ORGROW + "."+"orgname";
    public static final String ORGROW_DECLARATION = ORGROW + "."+"declaration";
    public static final String ORGROW_SHAREID = ORGROW + "."+"shareid";
    public static final String ORGROW_REMARK = ORGROW + "."+"remark";
    
    public static final String ORGROW_LEVEL = ORGROW + "."+"level";
    public static final String ORGROW_COLLECTORG = ORGROW + "."+"collectorg";
    public static final String ORGROW_ORGID = ORGROW + "."+"orgid";
    public static final String ORGROW_PARENTID = ORGROW + "."+"parentid";
    public static final String ORGROW_KDQJYQYLX = ORGROW + "."+"kdqjyqylx";
    
    public static final String ORGROW_LEVELNAME = ORGROW + "."+"levelname";
    public static final String ORGROW_ISSUESBB = ORGROW + "."+"issuesbb";
    
    /**
     * ENTRYENTITY_ID is not listed on its own in QueryFiled; it reaches the select list only
     * through ENTRYID_KEY.
     */
    public static final String ENTRYENTITY_ID = ENTRYENTITY + "."+"id";
    public static final String ENTRYENTITY_SEQ = ENTRYENTITY + "."+"seq";
    public static final String ENTRYENTITY_ORG = ENTRYENTITY + "."+"org";
    public static final String ENTRYENTITY_DECLARE = ENTRYENTITY + "."+"declare";
    public static final String ENTRYENTITY_YBXMHWBL = ENTRYENTITY + "."+"ybxmhwbl";
    public static final String ENTRYENTITY_JZJTHWBL = ENTRYENTITY + "."+"jzjthwbl";
    public static final String ENTRYENTITY_YBXMYSBL = ENTRYENTITY + "."+"ybxmysbl";
    public static final String ENTRYENTITY_JZJTYSBL = ENTRYENTITY + "."+"jzjtysbl";
    
    /**
     * Two keys joined by a comma, orgrow.id,entryentity.id, so it fits only where a list of fields
     * is expected. QueryFiled ends with it, which selects both row ids, and ORGROW_ID is likewise
     * selected only through it.
     */
    public static final String ENTRYID_KEY = ORGROW_ID + "," + ENTRYENTITY_ID;
    /**
	 * 查询字段 
	 */
	public static final String QueryFiled = ID + ","
				 + MODIFIER + ","
				 + CREATETIME + ","
				 + MODIFYTIME + ","
				 + NUMBER + ","
				 + NAME + ","
				 + STATUS + ","
				 + ENABLE + ","
				 + MASTERID + ","
				 + EFFECTDATE + ","
				 + INVALIDDATE + ","
				 + CREATOR + ","
				 + ORGROW + ","
				 + TAXTYPE + ","
				 + SUMMARYORGTYPE + ","
				 + SUMMARYWAY + ","
				 + ENTRYENTITY + ","
				 + FPXSSRFW + ","
				 
				 + YBTSEHFFS + ","
				 + ZFJGSEFPFS + ","
				 
				 + PARTICIPATION + ","
				 + PRELEVYRATE + ","
				 + FIXEDRATIO + ","
				 + ZJGGDBL + ","
				 + BILLSTATUS + ","
				 
				 + ORGROW_SEQ + ","
				 + ORGROW_ORGCODE + ","
				 + ORGROW_ORGNAME + ","
				 + ORGROW_DECLARATION + ","
				 + ORGROW_SHAREID + ","
				 + ORGROW_REMARK + ","
				 + ORGROW_LEVEL + ","
				 + ORGROW_COLLECTORG + ","
				 + ORGROW_ORGID + ","
				 
				 + ORGROW_PARENTID + ","
				 
				 + ORGROW_KDQJYQYLX + ","
				 
				 + ORGROW_LEVELNAME + ","
				 
				 + ORGROW_ISSUESBB + ","
				 
				 + ENTRYENTITY_SEQ + ","
				 + ENTRYENTITY_ORG + ","
				 + ENTRYENTITY_DECLARE + ","
				 + ENTRYENTITY_YBXMHWBL + ","
				 + ENTRYENTITY_JZJTHWBL + ","
				 + ENTRYENTITY_YBXMYSBL + ","
				 + ENTRYENTITY_JZJTYSBL + ","
				 
				 + ENTRYID_KEY;
	
	
}
