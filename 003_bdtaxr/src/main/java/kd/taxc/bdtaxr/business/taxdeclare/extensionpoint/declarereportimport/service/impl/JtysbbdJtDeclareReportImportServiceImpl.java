/*
 * Reads the same comparison sheet as the Bd variant, but locates six headings, starting with a
 * GAAP adjustment heading, and derives five dynamic row counts from them. Cell keys hold the sheet
 * name, '#' and a row number. Each heading's row is found by substring match on the cell text. The
 * class returns ",jtzt," as its account-set type.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.vo.DynRowVo;

public class JtysbbdJtDeclareReportImportServiceImpl extends AbstractJtysbbdDeclareReportImportServiceImpl {
    private static Log logger = LogFactory.getLog(JtysbbdJtDeclareReportImportServiceImpl.class);

    @Override
    public String getAccountSetType() {
        return ",jtzt,";
    }

    /**
     * Makes one pass over all cells to record the row of each heading. It then emits DynRowVo
     * entries 0 to 4 in section order, each from the gap between neighbouring heading rows less a
     * fixed offset.
     */
    @Override
    public List<DynRowVo> getDynRowList(String sheetName, Map<String, String> excelDataMap) {
        List<DynRowVo> dynRowList = new ArrayList<>();

        int firstRow = 0;
        //标记第几行
        int secondRow = 0;
        int thirdRow = 0;
        int fourthRow = 0;
        int fivthRow = 0;
        // All six rows start at 0. A heading that is absent keeps 0, which makes the counts next
        // to it negative or too large.
        int sixRow = 0;

        // This uses the same sheet-name resource key (_05) as the Bd variant, so both services
        // accept the same sheet; any other sheet name returns an empty list.
        if (ResManager.loadKDString("计提申报比对", "JtysbbdBdDeclareReportImportServiceImpl_05", "taxc-bdtaxr", new Object[0]).equals(sheetName)) {
            //遍历表格数据,找到关键字所在的行号
            for (Map.Entry<String, String> entry : excelDataMap.entrySet()) {
                if (!entry.getKey().contains(sheetName + "#")) {
                    continue;
                }
                //GAAP 调整,永久性差异
                if (entry.getValue().contains(ResManager.loadKDString("GAAP调整", "JtysbbdBdDeclareReportImportServiceImpl_01", "taxc-bdtaxr", new Object[0]))) {
                    // The number after the first '#' in the key becomes the row; a non-numeric
                    // part throws NumberFormatException. A later matching cell overwrites an
                    // earlier one.
                    firstRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                // Resource key _02 backs only this heading; the GAAP heading above has its own
                // key, so each translation matches its own row.
                if (entry.getValue().contains(ResManager.loadKDString("永久性差异", "JtysbbdBdDeclareReportImportServiceImpl_02", "taxc-bdtaxr", new Object[0]))) {
                    secondRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("暂时性差异", "JtysbbdBdDeclareReportImportServiceImpl_03", "taxc-bdtaxr", new Object[0]))) {
                    thirdRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }

                // Each cell is tested against every heading, so text that contains two keywords
                // sets both rows.
                if (entry.getValue().contains(ResManager.loadKDString("应纳税所得", "JtysbbdBdDeclareReportImportServiceImpl_08", "taxc-bdtaxr", new Object[0]))) {
                    fourthRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("应纳税额", "JtysbbdBdDeclareReportImportServiceImpl_09", "taxc-bdtaxr", new Object[0]))) {
                    fivthRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
                if (entry.getValue().contains(ResManager.loadKDString("实际应纳所得税额", "JtysbbdBdDeclareReportImportServiceImpl_10", "taxc-bdtaxr", new Object[0]))) {
                    sixRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
            }
            //计算GAAP调整的差异项目行数
            dynRowList.add(new DynRowVo(0, "dqsds_gaaptz_cyxm", secondRow - firstRow - 2));
            dynRowList.add(new DynRowVo(1, "dqsds_yjxcy_cyxm", thirdRow - secondRow - 1));
            dynRowList.add(new DynRowVo(2, "dqsds_zsxcy_cyxm", fourthRow - thirdRow - 1));
            dynRowList.add(new DynRowVo(3, "dqsds_jnsejm_xm", fivthRow - fourthRow - 7));
            dynRowList.add(new DynRowVo(4, "dqsds_jwsedm_xm", sixRow - fivthRow - 2));
        }
        return dynRowList;
    }
}
