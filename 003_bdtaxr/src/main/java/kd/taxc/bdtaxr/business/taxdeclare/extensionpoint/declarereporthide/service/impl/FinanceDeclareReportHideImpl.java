package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl;

/**
 * 财务报表（FR0001–FR0011）：没有明细的动态行（附注明细）隐藏。
 */
public class FinanceDeclareReportHideImpl extends AbstractEmptyDynRowHideImpl {
}
