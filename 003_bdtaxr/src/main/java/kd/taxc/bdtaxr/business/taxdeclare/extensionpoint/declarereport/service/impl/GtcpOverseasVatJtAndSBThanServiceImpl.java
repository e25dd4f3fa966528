/*
 * Appends the draftid value to the parent's key, so comparison drafts sharing org, period and type
 * get distinct keys; a missing draftid appends "_null".
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl;

import java.util.Map;

/**
 * 境外税计提与申报对比（RTA）底稿：同境外税底稿（不找已有的表，按底稿用途取编号），
 * 唯一键另含对比的底稿。
 */
public class GtcpOverseasVatJtAndSBThanServiceImpl extends OverseasDeclareReportServiceImpl {

    @Override
    public String getUniKey(Map<String, String> mainTableMap) {
        return super.getUniKey(mainTableMap) + "_" + mainTableMap.get("draftid");
    }
}
