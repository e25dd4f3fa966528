/*
 * Binds the generic cell-to-bill save to the disability employment fund bill, copying three row-1
 * amounts of the report into it.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 残疾人就业保障金申报表保存后写申报单：应缴、已缴与本期应补退金额。
 */
public class CjrjybzjDeclareReportSaveImpl extends AbstractCellToBillSaveImpl {

    @Override
    protected String getBillEntity() {
        return "totf_jybz_declare_query";
    }

    @Override
    protected Map<String, String> getFieldCells() {
        // Insertion order is kept, so a non-numeric cell is reported for the first failing field
        // in this order.
        Map<String, String> cells = new LinkedHashMap<>();
        cells.put("yjje", "totf_cjrjybzj#1#yjje");
        cells.put("yijje", "totf_cjrjybzj#1#yijje");
        cells.put("bqybtse", "totf_cjrjybzj#1#bqybtje");
        return cells;
    }
}
