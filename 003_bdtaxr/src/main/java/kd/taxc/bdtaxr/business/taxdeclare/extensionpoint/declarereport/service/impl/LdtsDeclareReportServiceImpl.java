/*
 * Fits the VAT refund application into the multi-declare report base. The model number comes from
 * TSCOO1 and bills go to tcvat_tax_refund_apply. Both the declaration lookup and the main query
 * are narrowed to the tax authority when one is given.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;

/**
 * 增值税留抵退税申请表：申报模型，编号取留抵退税申请单的编码规则，按主管税务机关区分。
 */
public class LdtsDeclareReportServiceImpl extends AbstractMultiDeclareReportService {

    @Override
    protected String getModelNumber() {
        return MultiTableEnumBase.TSCOO1.getModel();
    }

    @Override
    protected String getBillEntity() {
        return "tcvat_tax_refund_apply";
    }

    @Override
    protected QFilter getSbbIdExtendFilter(Map<String, String> params) {
        // The String map is copied into an Object map, so both lookups use one filter rule.
        return getDeclareMainQueryExtendFilter(new HashMap<>(params));
    }

    @Override
    public QFilter getDeclareMainQueryExtendFilter(Map<String, Object> params) {
        Object taxauthority = params == null ? null : params.get("taxauthority");
        // A null map, a missing key or empty text gives no filter; "9002" gives taxauthority =
        // 9002, and non-numeric text makes Long.valueOf throw.
        return taxauthority == null || taxauthority.toString().isEmpty() ? null
                : new QFilter("taxauthority", QCP.equals, Long.valueOf(taxauthority.toString()));
    }
}
