/*
 * For one named sheet of an imported Excel workbook, finds the rows of five heading cells and
 * turns the gaps between them into row counts for four dynamic sections. It works on a map of cell
 * keys to cell text, where each key holds the sheet name, a '#' and a row number. It also supplies
 * the ",bdzt," account-set type to the abstract base class, which it extends.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.vo.DynRowVo;

public class JtysbbdBdDeclareReportImportServiceImpl extends AbstractJtysbbdDeclareReportImportServiceImpl {
    private static Log logger = LogFactory.getLog(JtysbbdBdDeclareReportImportServiceImpl.class);

    @Override
    public String getAccountSetType() {
        return ",bdzt,";
    }

    /**
     * Scans every cell once and notes the row of each heading. After the scan it emits four
     * DynRowVo entries, indexed 0 to 3. Each takes its count from the gap between two neighbouring
     * headings, less a fixed offset.
     */
    @Override
    public List<DynRowVo> getDynRowList(String sheetName, Map<String, String> excelDataMap) {
        List<DynRowVo> dynRowList = new ArrayList<>();

        // A heading that is never found leaves its row at 0, so the counts built from it can come
        // out negative instead of raising an error.
        int firstRow = 0;
        //标记第几行
        int secondRow = 0;
        int thirdRow = 0;
        int fourthRow = 0;
        int fivthRow = 0;

        // Only the sheet whose name equals the localized text of key _05 is processed; any other
        // sheet gets an empty list.
        if (ResManager.loadKDString("计提申报比对", "JtysbbdBdDeclareReportImportServiceImpl_05", "taxc-bdtaxr", new Object[0]).equals(sheetName)) {
            //遍历表格数据,找到关键字所在的行号
            for (Map.Entry<String, String> entry : excelDataMap.entrySet()) {
                // This is a contains check, not a prefix match, so any key that holds the sheet
                // name followed by '#' passes.
                if (!entry.getKey().contains(sheetName + "#")) {
                    continue;
                }

                //永久性差异,暂时性差异
                if (entry.getValue().contains(ResManager.loadKDString("永久性差异", "JtysbbdBdDeclareReportImportServiceImpl_02", "taxc-bdtaxr", new Object[0]))) {
                    // The row is the text after the first '#'; a non-numeric part throws
                    // NumberFormatException. If several cells contain the same heading, the one
                    // iterated last wins.
                    firstRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("暂时性差异", "JtysbbdBdDeclareReportImportServiceImpl_03", "taxc-bdtaxr", new Object[0]))) {
                    secondRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }

                if (entry.getValue().contains(ResManager.loadKDString("应纳税所得", "JtysbbdBdDeclareReportImportServiceImpl_08", "taxc-bdtaxr", new Object[0]))) {
                    thirdRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("应纳税额", "JtysbbdBdDeclareReportImportServiceImpl_09", "taxc-bdtaxr", new Object[0]))) {
                    fourthRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("实际应纳所得税额", "JtysbbdBdDeclareReportImportServiceImpl_10", "taxc-bdtaxr", new Object[0]))) {
                    fivthRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }

            }
            //从下一行开始计算永久性差异
            dynRowList.add(new DynRowVo(0, "dqsds_yjxcy_cyxm", secondRow - firstRow - 1));
            //从下一行开始计算暂时性差异
            dynRowList.add(new DynRowVo(1, "dqsds_zsxcy_cyxm", thirdRow - secondRow - 1));
            // Worked example: headings at rows 5, 12, 20, 30 and 34 give counts 12-5-1=6,
            // 20-12-1=7, 30-20-7=3 and 34-30-2=2.
            dynRowList.add(new DynRowVo(2, "dqsds_jnsejm_xm", fourthRow - thirdRow - 7));
            dynRowList.add(new DynRowVo(3, "dqsds_jwsedm_xm", fivthRow - fourthRow - 2));
        }
        return dynRowList;
    }
}
