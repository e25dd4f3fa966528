/*
 * Declaration-model variant: the model number comes from TSCOO1 and bill numbers from the
 * hnte_fzzhz_list code rule, while lookup and key keep the base behaviour.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl;

import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;

/**
 * 高新技术企业研发费用辅助账汇总表：申报模型，编号取辅助账汇总表列表的编码规则。
 */
public class GxDeclareReportServiceImpl extends AbstractMultiDeclareReportService {

    @Override
    protected String getModelNumber() {
        return MultiTableEnumBase.TSCOO1.getModel();
    }

    @Override
    protected String getBillEntity() {
        return "hnte_fzzhz_list";
    }
}
