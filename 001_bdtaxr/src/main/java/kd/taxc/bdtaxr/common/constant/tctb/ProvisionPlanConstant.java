/*
 * Holds the field keys of the itp_proviston_plan entity as compile-time String constants, plus a
 * select list and three dotted paths that reach the id of a referenced record.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class ProvisionPlanConstant {

	/**实体标识*/
	public static final String ENTITYNAME="itp_proviston_plan";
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
	/**税务体系*/
	public static final String TAXSYSTEM="taxsystem";
	/**税种*/
	public static final String TAXTYPE="taxtype";
	/**系统预制*/
	public static final String SYSTEMSET="systemset";
	/**申报周期*/
	public static final String CYCLE="cycle";
	/**计提方式*/
	public static final String METHOD="method";
	/**税务机关*/
	public static final String TAXAREA="taxarea";
	/**账簿类型*/
	public static final String BOOKTYPE="booktype";
	
	/**
	 * Joins 17 keys with commas and no trailing comma: every field key declared above except
	 * ENTITYNAME. The dotted paths below are built from the same constants, so TAXSYSTEM + '.' +
	 * ID gives "taxsystem.id". The char is appended as text because the left operand is already a
	 * String.
	 */
	public static final String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + ","+ MODIFIER+","+ENABLE + "," + CREATETIME +  "," + MODIFYTIME + "," + MASTERID + ","
			+  TAXSYSTEM + ","+TAXTYPE+ "," + SYSTEMSET+ "," + CYCLE + "," + METHOD + "," + TAXAREA + ","
			+ BOOKTYPE ;
	
	/** 启用 */
	public static final String ENABLE_1 = "1";
	/** 税务体系ID */
	public static final String TAXSYSTEM_ID = TAXSYSTEM + '.' + ID;
	/** 税种ID */
	public static final String TAXTYPE_ID = TAXTYPE + '.' + ID;
	/** 税务机关ID */
	public static final String TAXAREA_ID = TAXAREA + '.' + ID;
}
