package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl;

/**
 * 美国企业所得税计提与申报对比：同境外企业所得税对比，只隐藏主表信息行。
 */
public class OverseasUsaCitRtaDeclareReportHideImpl extends OverseasCitRtaDeclareReportHideImpl {
}
