/*
 * Plays the withholding list scenario once, before all tests, and splits its transcript at each
 * newline followed by "> ". Each array element then holds what one scenario input produced; the
 * first element holds what came before the first such marker. Every test reads fixed elements of
 * that shared array, so the indexes follow the step order in multi_declare_query_list.json, and
 * inserting or removing a step there shifts every later index.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;

/**
 * The multi-declare query list base (AbstractDeclareReportMultiQueryListPlugin) through its example
 * caller, tcnfep's withholding list (kd.bos.standin.example.WithholdingDeclareQueryListPlugin on
 * tpo_declare_main_tsc): filters, links, apply and pay, export, history and flowchart.
 */
class MultiDeclareQueryListTest {

    /**
     * Shared by all tests and null until playScenario has run, which JUnit does once before any
     * test in the class.
     */
    private static String[] step;

    @BeforeAll
    static void playScenario() throws IOException {
        // Splitting on "\n> " rather than "> " keeps a "> " inside a line from cutting a step, and
        // the marker itself is dropped from each element.
        step = play("003_bdtaxr", "multi_declare_query_list.json").split("\n> ");
    }

    @Test
    void permittedTaxpayersAndThePeriodFilterTheList() {
        // The first element shows the filter as the list opens: the org choice offers only 101 and
        // 102, and the period defaults to April 2024.
        assertTrue(step[0].contains("filter [org.name=[101] items 101 A, 102 B, skssqq=[2024-04-01, 2024-04-30]]"), step[0]);
        assertTrue(step[1].contains("F7 filter org.id: list bos_org, filter [(id in [101, 102])], rows [101, 102]"), step[1]);
        // The list query itself has four parts: the orgs, the period range as skssqq >= start and
        // skssqz <= end, and the two template types. Row 34 shows its period as one start-end text
        // in the date format.
        assertTrue(step[2].contains("list filter [(org.id in [101, 102]), (skssqq >= 2024-03-01), (skssqz <= 2024-04-30), (templatetype in [dkdj, kjqysds])]: 4 rows"), step[2]);
        assertTrue(step[2].contains("row 34: billno=TSC-34, org.name=A, templatetype.number=dkdj, skssqq=2024年03月01日-2024年03月31日"), step[2]);
    }

    @Test
    void linksOpenTheDeclaredShowPageOrTheRoutedPage() {
        assertTrue(step[3].contains("message: 风险事项：应纳税额与计税依据不符（tcvat_sb_fjsf#1#ynse）"), step[3]);
        // A declared return opens the show page with taxsystem=1, and the page's JSON carries id
        // 31, model 501, the read operation and org 101.
        assertTrue(step[4].contains("opened multi_declare_show") && step[4].contains("taxsystem=1")
                && step[4].contains("\"id\":31,\"modelId\":501,\"operation\":\"read\",\"orgId\":101"), step[4]);
        assertTrue(step[6].contains("opened tpo_declare_kjqysds from bos_list (MainNewTabPage)") && step[6].contains("billno=TSC-32"), step[6]);
    }

    @Test
    void applyAndPayWithTheMultiDeclarePayService() {
        // Apply on two selected rows reports both ids as successful in the same element as the
        // success message.
        assertTrue(step[9].contains("operation apply: success ids=[32, 33]") && step[9].contains("success: 操作成功"), step[9]);
        assertTrue(step[11].contains("opened bdtaxr_paydate_confirm from bos_list (NonModal)"), step[11]);
        // The pay step writes one payment record per return, here sbbid 32 and 33 of org 102 under
        // the kjqysds tax type.
        assertTrue(step[13].contains("taxtype=kjqysds, nsrtype=kjqysds, org=ref(102,b), sbbid=32") && step[13].contains("sbbid=33"), step[13]);
        assertTrue(step[34].contains("billno=TSC-31, billstatus=C, declarestatus=declared, paystatus=paid") && step[34].contains("paydate=2024-05-20"), step[34]);
    }

    @Test
    void exportHistoryAndFlowchart() throws Exception {
        // The export step prints the workbook's temp-file key as "open url: <key>", and the first
        // match is taken.
        Matcher url = Pattern.compile("open url: (\\S+)").matcher(step[27]);
        assertTrue(url.find(), step[27]);
        // The key is read back through the common cache's temp file cache, so the exported file
        // must still be there when this test runs.
        try (Workbook book = WorkbookFactory.create(CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url.group(1)))) {
            Sheet sheet = book.getSheet("代扣代缴报告表");
            // Row index 1 and cell index 1 is B2 of the named sheet, and its text must read
            // 10000.00.
            assertEquals("10000.00", sheet.getRow(1).getCell(1).toString());
        }
        assertTrue(step[29].contains("tip: 暂不支持导出多份申报表"), step[29]);
        // A single row opens the history view modally with its sbbid, while a multi-row selection
        // in a later element is refused with a tip.
        assertTrue(step[17].contains("opened bdtaxr_history_sbb_view from bos_list (Modal) params {sbbid=31}") && step[20].contains("tip: 暂不支持查看多份历史版本"), step[20]);
        // The flowchart shows the approval process name for a bill in a flow, and reports an error
        // for a bill outside any flow.
        assertTrue(step[22].contains("processname=代扣代缴审批") && step[25].contains("error: 单据不在流程中，无法查看流程图"), step[25]);
        assertTrue(step[30].contains("opened bdtaxr_import_dialog_mult") && step[32].contains("opened tpo_declare_dkdj from bos_list (MainNewTabPage) params {type=dkdj}"), step[32]);
    }
}
