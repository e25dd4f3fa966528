/*
 * Binds the generic cell-to-bill save to the agricultural products deduction working-paper bill,
 * copying only the row-1 approved input tax cell.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 农产品核定扣除底稿保存后写底稿单：核定的进项税额。
 */
public class NcpdgDeclareReportSaveImpl extends AbstractCellToBillSaveImpl {

    @Override
    protected String getBillEntity() {
        return "tcvat_ncpdg_draft";
    }

    @Override
    protected Map<String, String> getFieldCells() {
        Map<String, String> cells = new LinkedHashMap<>();
        cells.put("hdjxse", "tcvat_ncpdg_hz#1#hdjxse");
        return cells;
    }
}
