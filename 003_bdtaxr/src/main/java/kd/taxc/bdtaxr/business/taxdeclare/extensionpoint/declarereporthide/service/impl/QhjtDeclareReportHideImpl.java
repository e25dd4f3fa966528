package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl;

/**
 * 期后计提月度报送表：没有明细的动态行隐藏。
 */
public class QhjtDeclareReportHideImpl extends AbstractEmptyDynRowHideImpl {
}
