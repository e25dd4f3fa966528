/*
 * Binds the generic cell-to-bill save to the VAT credit refund application bill, copying the row-1
 * refund amount and incremental credit cells of the report.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 增值税留抵退税申请表保存后写留抵退税申请单：申请退税额、增量留抵税额。
 */
public class LdtsDeclareReportSaveImpl extends AbstractCellToBillSaveImpl {

    @Override
    protected String getBillEntity() {
        return "tcvat_tax_refund_apply";
    }

    @Override
    protected Map<String, String> getFieldCells() {
        Map<String, String> cells = new LinkedHashMap<>();
        cells.put("sqtse", "tcvat_ldts_sqb#1#sqtse");
        cells.put("zlldse", "tcvat_ldts_sqb#1#zlldse");
        return cells;
    }
}
