/*
 * Holds the field keys of the tctb_jtfa_shareplan entity, which has two entry lists, ruleentity
 * and orgentity, and builds dotted paths down into them as compile-time constants. A path reads
 * entry, then field, then sub-field. For example, RULEENTITY_RULE_ID is RULEENTITY + '.' + "rule"
 * + '.' + ID, giving "ruleentity.rule.id".
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class ProvisionSharePlanConstant {
	/**实体标识*/
	public static final String ENTITYNAME="tctb_jtfa_shareplan";
	/**主键id*/
	public static final String ID="id";
	/**编码*/
	public static final String NUMBER="number";
	/**名称*/
	public static final String NAME="name";
	/**单据状态*/
	public static final String STATUS="status";
	/**创建人*/
	public static final String CREATOR="creator";
	/**修改人*/
	public static final String MODIFIER="modifier";
	/**启用状态*/
	public static final String ENABLE="enable";
	/**创建时间*/
	public static final String CREATETIME="createtime";
	/**修改时间*/
	public static final String MODIFYTIME="modifytime";
	/**主数据内码*/
	public static final String MASTERID="masterid";
	/**关联预提政策*/
	public static final String RULEENTITY="ruleentity";
	/**关联组织分录*/
	public static final String ORGENTITY="orgentity";
	/** 关联预提政策分录行号 */
	public static final String RULEENTITY_SEQ = RULEENTITY+'.'+"seq";
	/** 预提政策 */
	public static final String RULEENTITY_RULE = RULEENTITY+'.'+"rule";
	/** 预提政策ID */
	public static final String RULEENTITY_RULE_ID = RULEENTITY_RULE+'.'+ID;
	/**
	 * The same rule key without the entry prefix. RULE_ID is "rule.id", while RULEENTITY_RULE_ID
	 * above is "ruleentity.rule.id"; the two strings differ only by that prefix.
	 */
	public static final String RULE = "rule";
	public static final String RULE_ID = RULE+'.'+ID;
	
	/** 关联组织分录行号 */
	public static final String ORGENTITY_SEQ = ORGENTITY+'.'+"seq";
	/** 关联组织 */
	public static final String ORGENTITY_ORG = ORGENTITY+'.'+"org";
	/** 关联组织ID */
	public static final String ORGENTITY_ORG_ID = ORGENTITY_ORG+'.'+ID;
	
	/**
	 * Bare org key, so ORG_ID is "org.id", against "orgentity.org.id" for ORGENTITY_ORG_ID.
	 */
	public static final String ORG = "org";
	/** 关联组织ID */
	public static final String ORG_ID = ORG+'.'+ID;
	
	/** 关联预提政策-税务体系 */
	public static final String RULEENTITY_TAXSYSTEM = RULEENTITY + '.' + "rule" + "." + "taxsystem";
	/** 关联预提政策-税种 */
	public static final String RULEENTITY_CATEGORY = RULEENTITY + '.' + "rule"+ "." +  "taxtype";
	/** 关联预提政策-编码 */
	public static final String RULEENTITY_NUMBER = RULEENTITY + '.' + "rule"  + "." + "number";
	/** 关联预提政策-申报周期 */
	public static final String RULEENTITY_CYCLE = RULEENTITY + '.' + "rule"  + "." + "cycle";
	/** 关联预提政策-税务机关 */
	public static final String RULEENTITY_TAXAREA = RULEENTITY + '.' + "rule" + "." + "taxarea";
	/** 关联预提政策-账簿类型 */
	public static final String RULEENTITY_BOOKTYPE = RULEENTITY + '.' + "rule" + "." + "booktype";
	/** 关联预提政策-启用状态 */
	public static final String RULEENTITY_ENABLE = RULEENTITY + '.' + "rule" + "." + "enable";
	/** 关联预提政策-所有字段 */
	public static final String RULEENTITY_FIELDS = RULEENTITY_TAXSYSTEM +","+RULEENTITY_CATEGORY+","+RULEENTITY_NUMBER+","+RULEENTITY_CYCLE+","+RULEENTITY_TAXAREA+","+RULEENTITY_BOOKTYPE+","+RULEENTITY_ENABLE;
	
	/**
	 * Comma-joined list of 23 keys: the ten header fields, both entry names, then the rule and org
	 * entry paths. It writes the seven rule sub-field paths out one by one rather than reusing
	 * RULEENTITY_FIELDS, so those seven appear in both strings. RULE, ORG and the id paths are not
	 * in it.
	 */
	public static final String QueryField=ID + "," +NUMBER+ "," + NAME + "," + STATUS + "," + CREATOR + ","
			+ MODIFIER + "," + ENABLE + "," +CREATETIME + ","+MODIFYTIME + "," + MASTERID + "," + RULEENTITY + "," + ORGENTITY + ","
			+ RULEENTITY_SEQ+ "," + RULEENTITY_RULE + "," + RULEENTITY_TAXSYSTEM+ ","+RULEENTITY_CATEGORY+ ","+ RULEENTITY_NUMBER + ","+RULEENTITY_CYCLE
			 + ","+RULEENTITY_TAXAREA+","+RULEENTITY_BOOKTYPE+","+RULEENTITY_ENABLE + ","+ORGENTITY_SEQ+","+ORGENTITY_ORG;
	
	/**
	 * This key and the three below are bare names with no dotted prefix, and none of them is part
	 * of QueryField.
	 */
	public static final String IMPTAXTYPE="imptaxtype";
	
	public static final String IMPCYCLE="impcycle";
	
	public static final String IMPTAXSYSTEM="imptaxsystem";
	
	public static final String IMPTAXAREA="imptaxarea";
	
	/**
	 * The two entry names joined by a comma, "ruleentity,orgentity"; splitting on the comma yields
	 * exactly the two entry keys.
	 */
	public static final String ENTITY_KEY = RULEENTITY+","+ORGENTITY;
}
