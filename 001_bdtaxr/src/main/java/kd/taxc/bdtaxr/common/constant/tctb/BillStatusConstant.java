/*
 * Gives the status codes shared by base data and bills, plus helpers that test a loaded
 * DynamicObject against them and build QFilter conditions on them. The status field uses 1 for
 * enabled and 0 for disabled; billstatus uses A, B and C for new, submitted and audited.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class BillStatusConstant {
	
	private static final String STATUS = "status";
	private static final String BILLSTATUS="billstatus";
	/**
	 * 状态
	 */
	public static final String ENABLE="1";
	public static final String DISABLE="0";
	/**
	 * 单据状态
	 */
	public static final String NEWADD="A";
	public static final String SUBMIT="B";
	public static final String AUDIT="C";
	
	/**
	 * Returns true only when dyo is non-null and its status string equals 1; a null dyo gives
	 * false.
	 */
	public static boolean isStatus(DynamicObject dyo) {
		if(null!=dyo) {
			if(dyo.getString(STATUS).equals(ENABLE)) {
				return true;
			} else{
				return false;
			}
		}else {
			return false;
		}
	}
	
	/**
	 * Same check on billstatus: only an audited bill, code C, gives true, and a null dyo gives
	 * false.
	 */
	public static boolean isBillStatus(DynamicObject dyo) {
		if(null!=dyo) {
			if(dyo.getString(BILLSTATUS).equals(AUDIT)) {
				return true;
			} else{
				return false;
			}
		}else {
			return false;
		}
	}
	
	/**
	 * 启用的
	 * @return
	 */
	public static QFilter enableQFilter() {
		// Each filter method builds a new QFilter of the form field = code on every call.
		QFilter qf=new QFilter(STATUS,"=",ENABLE);
		return qf;
	}
	
	/**
	 * 禁用的
	 * @return
	 */
	public static QFilter disableQfilter() {
		QFilter qf=new QFilter(STATUS,"=",DISABLE);
		return qf;
	}
	
	
	
	/**
	 * 新增的
	 * @return
	 */
	public static QFilter newAddQFilter() {
		QFilter qf=new QFilter(BILLSTATUS,"=",NEWADD);
		return qf;
	}
	
	/**
	 * 提交
	 * @return
	 */
	public static QFilter submitQfilter() {
		QFilter qf=new QFilter(BILLSTATUS,"=",SUBMIT);
		return qf;
	}
	
	/**
	 * 审核的
	 * @return
	 */
	public static QFilter auditQfilter() {
		QFilter qf=new QFilter(BILLSTATUS,"=",AUDIT);
		return qf;
	}
	
}
