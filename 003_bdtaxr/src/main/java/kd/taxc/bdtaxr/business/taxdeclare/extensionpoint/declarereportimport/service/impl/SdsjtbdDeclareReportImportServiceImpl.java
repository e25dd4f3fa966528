/*
 * Counts the variable-length item rows in each section of an imported worksheet, for the
 * account-set type returned by getAccountSetType. getDynRowList picks a branch by comparing
 * sheetName with four resource texts. It scans only the cells whose keys contain that sheet name
 * followed by '#', and records the row number of each recognised heading. Each count is the
 * distance between consecutive headings minus the fixed rows between them, returned as a DynRowVo
 * with its position and identifier.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.vo.DynRowVo;

public class SdsjtbdDeclareReportImportServiceImpl extends AbstractSdsjtDeclareReportImportServiceImpl {

    private static Log logger = LogFactory.getLog(SdsjtbdDeclareReportImportServiceImpl.class);


    @Override
    public List<DynRowVo> getDynRowList(String sheetName, Map<String, String> excelDataMap) {
        // DynRowVo entries are added in the same order as their first constructor argument.
        List<DynRowVo> dynRowList = new ArrayList<DynRowVo>();
        // All heading rows start at 0. A heading that is never found keeps 0, so its gap is
        // measured from 0; for example, secondRow 9 with firstRow 0 gives 9 - 0 - 1 = 8.
        int firstRow = 0;
        int secondRow = 0;
        int thirdRow = 0;
        int fourthRow = 0;
        int fivthRow = 0;
        // This branch uses contains in an else-if chain, so a cell containing more than one
        // heading text sets only the variable of the first test it passes.
        if (ResManager.loadKDString("暂差永差管理", "DeclareReportImportServiceImpl_01", "taxc-bdtaxr", new Object[0]).equals(sheetName)) {
            for (Map.Entry<String, String> entry : excelDataMap.entrySet()) {
                // The part of the key after the first '#' is parsed as the row number. A
                // non-numeric value there throws NumberFormatException.
                if (!entry.getKey().contains(sheetName + "#")) {
                    continue;
                }
                if (entry.getValue().contains(ResManager.loadKDString("永久性差异", "DeclareReportImportServiceImpl_02", "taxc-bdtaxr", new Object[0]))) {
                    firstRow = Integer.parseInt(entry.getKey().split("#")[1]);
                } else if (entry.getValue().contains(ResManager.loadKDString("暂时性差异", "DeclareReportImportServiceImpl_03", "taxc-bdtaxr", new Object[0]))) {
                    secondRow = Integer.parseInt(entry.getKey().split("#")[1]);
                } else if (entry.getValue().contains(ResManager.loadKDString("可弥补亏损", "DeclareReportImportServiceImpl_04", "taxc-bdtaxr", new Object[0]))) {
                    thirdRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
            }
            // Counts the rows strictly between two headings. For example, rows 4 and 9 give 9 - 4
            // - 1 = 4.
            dynRowList.add(new DynRowVo(0, "zcycgl_yjxcy_cyxm", secondRow - firstRow - 1));
            dynRowList.add(new DynRowVo(1, "zcycgl_zsxcy_cyxm", thirdRow - secondRow - 1));
        }
        // Here the ifs are independent, so one cell can set several row variables. Later matches
        // in map iteration order overwrite earlier ones.
        if (ResManager.loadKDString("当期所得税", "DeclareReportImportServiceImpl_05", "taxc-bdtaxr", new Object[0]).equals(sheetName)) {
            for (Map.Entry<String, String> entry : excelDataMap.entrySet()) {
                if (!entry.getKey().contains(sheetName + "#")) {
                    continue;
                }
                if (entry.getValue().contains(ResManager.loadKDString("永久性差异", "DeclareReportImportServiceImpl_02", "taxc-bdtaxr", new Object[0]))) {
                    firstRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("暂时性差异", "DeclareReportImportServiceImpl_03", "taxc-bdtaxr", new Object[0]))) {
                    secondRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("应纳税所得", "DeclareReportImportServiceImpl_08", "taxc-bdtaxr", new Object[0]))) {
                    thirdRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("应纳税额", "DeclareReportImportServiceImpl_09", "taxc-bdtaxr", new Object[0]))) {
                    fourthRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("实际应纳所得税额", "DeclareReportImportServiceImpl_10", "taxc-bdtaxr", new Object[0]))) {
                    fivthRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }

            }
            dynRowList.add(new DynRowVo(0, "dqsds_yjxcy_cyxm", secondRow - firstRow - 1));
            dynRowList.add(new DynRowVo(1, "dqsds_zsxcy_cyxm", thirdRow - secondRow - 1));
            // Seven fixed rows lie between these two headings besides the items. For example, rows
            // 20 and 31 give 31 - 20 - 7 = 4.
            dynRowList.add(new DynRowVo(2, "dqsds_jnsejm_xm", fourthRow - thirdRow - 7));

            // Two fixed rows are subtracted for the last section, bounded by fivthRow.
            dynRowList.add(new DynRowVo(3, "dqsds_jwsedm_xm", fivthRow - fourthRow - 2));
        }
        // Only one section is read from this sheet, bounded by firstRow and secondRow.
        if (ResManager.loadKDString("递延所得税", "DeclareReportImportServiceImpl_11", "taxc-bdtaxr", new Object[0]).equals(sheetName)) {
            for (Map.Entry<String, String> entry : excelDataMap.entrySet()) {
                if (!entry.getKey().contains(sheetName + "#")) {
                    continue;
                }
                if (entry.getValue().contains(ResManager.loadKDString("暂时性差异（税后）", "DeclareReportImportServiceImpl_03", "taxc-bdtaxr", new Object[0]))) {
                    firstRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("可弥补亏损（税后）", "DeclareReportImportServiceImpl_04", "taxc-bdtaxr", new Object[0]))) {
                    secondRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
            }
            // For example, headings at rows 6 and 10 give 10 - 6 - 1 = 3 item rows.
            dynRowList.add(new DynRowVo(0, "dysds_zsxcy_sh_xm", secondRow - firstRow - 1));

        }
        // This branch uses the same headings and offsets as the matching branch for the other
        // account-set type.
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
            // The fixed row counts of 6, 6 and 13 are subtracted from each heading gap. For
            // example, rows 2 and 14 give 14 - 2 - 6 = 6.
            dynRowList.add(new DynRowVo(0, "sjjs_dqsdsfy_zmtzxm", secondRow - firstRow - 6));
            dynRowList.add(new DynRowVo(1, "sjjs_dysdsfy_zmtzxm", thirdRow - secondRow - 6));
            dynRowList.add(new DynRowVo(2, "sjjs_yjhyjsds_zmtzxm", fourthRow - thirdRow - 13));
        }
        // When sheetName matches none of the branch texts, the returned list is empty.
        return dynRowList;
    }

    /**
     * Returns a constant with leading and trailing commas, independent of any sheet or data.
     */
    @Override
    public String getAccountSetType() {
        return ",bdzt,";
    }
}
