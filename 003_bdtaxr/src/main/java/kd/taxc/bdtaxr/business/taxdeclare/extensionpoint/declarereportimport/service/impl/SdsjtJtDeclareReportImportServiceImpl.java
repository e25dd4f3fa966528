/*
 * Counts the variable-length item rows in each section of an imported worksheet, for the
 * account-set type returned by getAccountSetType. getDynRowList first matches sheetName against
 * one of four resource texts. It then scans the cell map, keeping only keys tagged with that sheet
 * name and '#', and records the row number of each section heading it recognises. Each count is
 * the gap between two consecutive headings, less the fixed rows between them. Each count is
 * returned as a DynRowVo together with its position and a string identifier.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.vo.DynRowVo;

public class SdsjtJtDeclareReportImportServiceImpl extends AbstractSdsjtDeclareReportImportServiceImpl {

    private static Log logger = LogFactory.getLog(SdsjtJtDeclareReportImportServiceImpl.class);




    /**
     * Returns a constant with leading and trailing commas; it does not depend on any sheet or on
     * data.
     */
    @Override
    public String getAccountSetType() {
        return ",jtzt,";
    }


    @Override
    public List<DynRowVo> getDynRowList(String sheetName, Map<String, String> excelDataMap) {
        // Sections are appended in a fixed order, so each DynRowVo's list position equals the
        // first argument passed to its constructor.
        List<DynRowVo> dynRowList = new ArrayList<DynRowVo>();
        // Heading rows default to 0 and are shared by all four sheet branches. A heading that is
        // never found leaves its variable at 0, so the gap is measured from 0; for example,
        // secondRow 12 with firstRow still 0 gives 12 - 0 - 1 = 11.
        int firstRow = 0;
        int secondRow = 0;
        int thirdRow = 0;
        int fourthRow = 0;
        int fivthRow = 0;
        int sixthRow = 0;
        // Exact matching after trim is used here because the GAAP heading texts contain the plain
        // heading texts. With contains, a GAAP heading cell would also match the plain tests.
        if (ResManager.loadKDString("暂差永差管理", "DeclareReportImportServiceImpl_01", "taxc-bdtaxr", new Object[0]).equals(sheetName)) {
            for (Map.Entry<String, String> entry : excelDataMap.entrySet()) {
                // The key text after the first '#' must start with an integer row. parseInt throws
                // NumberFormatException if that part is not numeric.
                if (!entry.getKey().contains(sheetName + "#")) {
                    continue;
                }
                if (entry.getValue().trim().equals(ResManager.loadKDString("GAAP永久性差异", "DeclareReportImportServiceImpl_25", "taxc-bdtaxr", new Object[0]))) {
                    // If a heading text appears in more than one cell, the last one met in the
                    // map's iteration order wins.
                    firstRow = Integer.parseInt(entry.getKey().split("#")[1]);
                } else if (entry.getValue().trim().equals(ResManager.loadKDString("GAAP暂时性差异", "DeclareReportImportServiceImpl_02", "taxc-bdtaxr", new Object[0]))) {
                    secondRow = Integer.parseInt(entry.getKey().split("#")[1]);
                } else if (entry.getValue().trim().equals(ResManager.loadKDString("永久性差异", "DeclareReportImportServiceImpl_03", "taxc-bdtaxr", new Object[0]))) {
                    thirdRow = Integer.parseInt(entry.getKey().split("#")[1]);
                } else if (entry.getValue().trim().equals(ResManager.loadKDString("暂时性差异", "DeclareReportImportServiceImpl_04", "taxc-bdtaxr", new Object[0]))) {
                    fourthRow = Integer.parseInt(entry.getKey().split("#")[1]);
                } else if (entry.getValue().trim().equals(ResManager.loadKDString("可弥补亏损", "DeclareReportImportServiceImpl_04", "taxc-bdtaxr", new Object[0]))) {
                    fivthRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
            }
            // Each count is the number of rows strictly between two headings. For example,
            // headings at rows 10 and 14 give 14 - 10 - 1 = 3 item rows.
            dynRowList.add(new DynRowVo(0, "zcycgl_gaap_yjxcy_cyxm", secondRow - firstRow - 1));
            dynRowList.add(new DynRowVo(1, "zcycgl_gaap_zsxcy_cyxm", thirdRow - secondRow - 1));
            dynRowList.add(new DynRowVo(2, "zcycgl_yjxcy_cyxm", fourthRow - thirdRow - 1));
            // fivthRow only closes the fourth section; no DynRowVo starts from it.
            dynRowList.add(new DynRowVo(3, "zcycgl_zsxcy_cyxm", fivthRow - fourthRow - 1));
        }
        // This branch uses contains and independent ifs. A cell whose text includes several
        // heading texts therefore sets every matching row variable.
        if (ResManager.loadKDString("当期所得税", "DeclareReportImportServiceImpl_05", "taxc-bdtaxr", new Object[0]).equals(sheetName)) {
            for (Map.Entry<String, String> entry : excelDataMap.entrySet()) {
                if (!entry.getKey().contains(sheetName + "#")) {
                    continue;
                }
                if (entry.getValue().contains(ResManager.loadKDString("GAAP调整", "DeclareReportImportServiceImpl_26", "taxc-bdtaxr", new Object[0]))) {
                    firstRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("永久性差异", "DeclareReportImportServiceImpl_02", "taxc-bdtaxr", new Object[0]))) {
                    secondRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("暂时性差异", "DeclareReportImportServiceImpl_03", "taxc-bdtaxr", new Object[0]))) {
                    thirdRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("应纳税所得", "DeclareReportImportServiceImpl_08", "taxc-bdtaxr", new Object[0]))) {
                    fourthRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("应纳税额", "DeclareReportImportServiceImpl_09", "taxc-bdtaxr", new Object[0]))) {
                    fivthRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("实际应纳所得税额", "DeclareReportImportServiceImpl_10", "taxc-bdtaxr", new Object[0]))) {
                    sixthRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }

            }
            // This gap subtracts 2 instead of 1, allowing for one extra fixed row after the first
            // heading. For example, rows 5 and 11 give 11 - 5 - 2 = 4.
            dynRowList.add(new DynRowVo(0, "dqsds_gaaptz_cyxm", secondRow - firstRow - 2));
            dynRowList.add(new DynRowVo(1, "dqsds_yjxcy_cyxm", thirdRow - secondRow - 1));
            dynRowList.add(new DynRowVo(2, "dqsds_zsxcy_cyxm", fourthRow - thirdRow - 1));
            // Seven fixed rows sit between these headings before the items start. For example,
            // rows 20 and 30 give 30 - 20 - 7 = 3.
            dynRowList.add(new DynRowVo(3, "dqsds_jnsejm_xm", fivthRow - fourthRow - 7));

            // sixthRow is read only here, as the closing bound of the last section.
            dynRowList.add(new DynRowVo(4, "dqsds_jwsedm_xm", sixthRow - fivthRow - 2));
        }
        if (ResManager.loadKDString("递延所得税", "DeclareReportImportServiceImpl_11", "taxc-bdtaxr", new Object[0]).equals(sheetName)) {
            for (Map.Entry<String, String> entry : excelDataMap.entrySet()) {
                if (!entry.getKey().contains(sheetName + "#")) {
                    continue;
                }
                // A GAAP after-tax heading can contain both of the first two texts, so the second
                // test is an else-if and only one of the first two tests can match a given cell.
                if (entry.getValue().contains(ResManager.loadKDString("GAAP暂时性差异", "DeclareReportImportServiceImpl_03", "taxc-bdtaxr", new Object[0]))) {
                    firstRow = Integer.parseInt(entry.getKey().split("#")[1]);
                } else if (entry.getValue().contains(ResManager.loadKDString("暂时性差异（税后）", "DeclareReportImportServiceImpl_03", "taxc-bdtaxr", new Object[0]))) {
                    secondRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                // This test is separate from the else-if above, so the same cell can also set
                // thirdRow.
                if (entry.getValue().contains(ResManager.loadKDString("可弥补亏损", "DeclareReportImportServiceImpl_04", "taxc-bdtaxr", new Object[0]))) {
                    thirdRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
            }
            // Two sections are read from this sheet; thirdRow closes the second.
            dynRowList.add(new DynRowVo(0, "dysds_gaapzsxcy_sh_xm", secondRow - firstRow - 1));
            dynRowList.add(new DynRowVo(1, "dysds_zsxcy_sh_xm", thirdRow - secondRow - 1));

        }
        // The else-if chain stops at the first text a cell contains, so the order of the tests
        // decides which variable such a cell sets.
        if (ResManager.loadKDString("税金计算", "DeclareReportImportServiceImpl_14", "taxc-bdtaxr", new Object[0]).equals(sheetName)) {
            for (Map.Entry<String, String> entry : excelDataMap.entrySet()) {
                if (!entry.getKey().contains(sheetName + "#")) {
                    continue;
                }
                if (entry.getValue().contains(ResManager.loadKDString("当期所得税费用计算", "DeclareReportImportServiceImpl_15", "taxc-bdtaxr", new Object[0]))) {
                    firstRow = Integer.parseInt(entry.getKey().split("#")[1]);
                } else if (entry.getValue().contains(ResManager.loadKDString("递延所得税费用计算", "DeclareReportImportServiceImpl_16", "taxc-bdtaxr", new Object[0]))) {
                    secondRow = Integer.parseInt(entry.getKey().split("#")[1]);
                } else if (entry.getValue().contains(ResManager.loadKDString("递延所得税资产或负债计算", "DeclareReportImportServiceImpl_17", "taxc-bdtaxr", new Object[0]))) {
                    thirdRow = Integer.parseInt(entry.getKey().split("#")[1]);
                } else if (entry.getValue().contains(ResManager.loadKDString("应得账面期末余额（1+2-3+4）", "DeclareReportImportServiceImpl_18", "taxc-bdtaxr", new Object[0]))) {
                    fourthRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
            }
            // Each calculation block has a fixed number of rows besides its items: 6 for the first
            // two blocks and 13 for the third. For example, headings at rows 3 and 15 give 15 - 3
            // - 6 = 6.
            dynRowList.add(new DynRowVo(0, "sjjs_dqsdsfy_zmtzxm", secondRow - firstRow - 6));
            dynRowList.add(new DynRowVo(1, "sjjs_dysdsfy_zmtzxm", thirdRow - secondRow - 6));
            dynRowList.add(new DynRowVo(2, "sjjs_yjhyjsds_zmtzxm", fourthRow - thirdRow - 13));
        }
        // If sheetName matches none of the four texts, no branch runs and the list is empty.
        return dynRowList;
    }
}
