/*
 * Binds the generic cell-to-bill save to the special tax application bill, copying only the row-1
 * requested tax amount cell.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 特殊计税申请表保存后写申请单：申请的应纳税额。
 */
public class TssqbDeclareReportSaveImpl extends AbstractCellToBillSaveImpl {

    @Override
    protected String getBillEntity() {
        return "tcvat_tssqb_query";
    }

    @Override
    protected Map<String, String> getFieldCells() {
        Map<String, String> cells = new LinkedHashMap<>();
        cells.put("sqse", "tcvat_tssqb#1#sqse");
        return cells;
    }
}
