/*
 * Declaration-model variant for withholding reports, whose numbers come from generateSBBNo on the
 * bill entity rather than from the code rule read in the base class.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl;

import java.util.Date;
import java.util.Map;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;

/**
 * 扣缴企业所得税报告表：申报模型；每次扣缴是一张新表（数据类型 2 不找已有的表），
 * 编号取扣缴申报主表的编码规则，已有的表按申报表 id 查。
 */
public class KjqysdsDeclareReportServiceImpl extends AbstractMultiDeclareReportService {

    @Override
    protected String getModelNumber() {
        return MultiTableEnumBase.TSCOO1.getModel();
    }

    @Override
    protected String getBillEntity() {
        return "tcnfep_kj_declare_main";
    }

    @Override
    public Long getSbbId(Map<String, String> map) {
        // Any datatype other than "2", including none, falls through to the period lookup.
        return "2".equals(map.get("datatype")) ? null : super.getSbbId(map);
    }

    @Override
    public String getBillNumber(Date skssqq, Date skssqz, String org, Map<String, String> fmap) {
        return DeclareServiceHelper.generateSBBNo(getBillEntity());
    }

    @Override
    public QFilter getDeclareMainQueryExtendFilter(Map<String, Object> params) {
        // A missing sbbid yields a filter on id 0; a non-numeric one throws NumberFormatException.
        return new QFilter("id", QCP.equals, params.get("sbbid") != null ? Long.parseLong(params.get("sbbid").toString()) : 0L);
    }
}
