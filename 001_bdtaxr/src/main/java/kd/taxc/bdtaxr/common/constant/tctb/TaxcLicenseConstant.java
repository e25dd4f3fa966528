/*
 * Holds the field keys of the tctb_license_from entity, along with a few fixed status and result
 * strings, all as compile-time String constants.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class TaxcLicenseConstant {
	/**
	 * Single-letter status values; none of them is part of QueryFIELD.
	 */
	public static final String STATUS_A = "A";
	public static final String STATUS_B = "B";
	public static final String STATUS_C = "C";
	
	/**
	 * Text forms of the two booleans: Boolean.toString returns exactly these strings, and
	 * Boolean.parseBoolean reads them back.
	 */
	public static final String result_false = "false";
	public static final String result_true = "true";
	
	/**实体标识*/
	public static final String ENTITYNAME="tctb_license_from";
	/**主键id*/
	public static final String ID="id";
	/**税务主体(统一社会信用代码)*/
	public static final String UNIFIEDSOCIALCODE="unifiedsocialcode";
	/**激活用户id*/
	public static final String ACTIVEUSERID="activeuserid";
	/**注销用户id*/
	public static final String CANCELUSERID="canceluserid";
	/**授权激活时间*/
	public static final String ACTIVEDATE="activedate";
	/**注销时间*/
	public static final String CANCELDATE="canceldate";
	/**授权码*/
	public static final String PW="password";
	/**注册来源*/
	public static final String GROUP="group";
	/**激活状态*/
	public static final String LICENSESTATUS="licensestatus";
	/**组织主键*/
	public static final String ORGID="orgid";
	/** 组织主键ID */
	public static final String ORG_ID = ORGID + '.' + ID;
	/**账套版本*/
	public static final String VER="ver";
	
	/**
	 * Joins 11 keys: every field key except ENTITYNAME and the dotted ORG_ID, "orgid.id".
	 */
	public static final String QueryFIELD=ID+","+UNIFIEDSOCIALCODE+","+ACTIVEUSERID+","+CANCELUSERID+","+ACTIVEDATE+","+CANCELDATE+","+PW+","+GROUP+","+LICENSESTATUS+","+ORGID+","+VER;
	
}
