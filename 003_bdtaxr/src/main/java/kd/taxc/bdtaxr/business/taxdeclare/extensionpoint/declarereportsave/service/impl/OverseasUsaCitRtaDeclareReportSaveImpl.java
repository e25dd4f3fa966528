package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl;

/**
 * 美国企业所得税计提与申报对比：同美国企业所得税底稿的对比保存（计提、申报与差异写入 gtcp_compare_entry_info）。
 */
public class OverseasUsaCitRtaDeclareReportSaveImpl extends GtcpUsaCitDeclareReportSaveImpl {
}
