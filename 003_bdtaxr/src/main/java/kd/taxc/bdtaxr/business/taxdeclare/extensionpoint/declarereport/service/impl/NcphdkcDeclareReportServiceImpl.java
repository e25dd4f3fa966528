/*
 * Draft-model variant: the model number comes from TSD001 and bill numbers from the
 * tcvat_ncpdg_draft code rule, while lookup and key stay unchanged.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl;

import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;

/**
 * 农产品核定扣除底稿：底稿模型，编号取农产品核定扣除底稿的编码规则。
 */
public class NcphdkcDeclareReportServiceImpl extends AbstractMultiDeclareReportService {

    @Override
    protected String getModelNumber() {
        return MultiTableEnumBase.TSD001.getModel();
    }

    @Override
    protected String getBillEntity() {
        return "tcvat_ncpdg_draft";
    }
}
