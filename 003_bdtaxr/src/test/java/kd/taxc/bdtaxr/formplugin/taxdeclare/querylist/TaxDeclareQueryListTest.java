/*
 * Checks the declaration query list by playing one recorded scenario and asserting on the text it
 * printed. The scenario is played once before all tests. Its transcript is split wherever a new
 * line begins with "> ", and the tests read the pieces by index, so an index is a position in the
 * scenario's step order and shifts if a step is added or removed before it. The tests only read
 * that shared array, so they do not depend on each other's order. Each assertion passes its step's
 * text as the failure message, so a failure prints what that step produced.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare.querylist;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
 * The declaration query list (TaxDeclareQueryListPlugin) on tcvat's list of tcvat_nsrxx: filters and
 * period display, links, direct declare and fast pay (from behind the licence: the confirm), apply
 * and pay with the pay services, defer pay, history, log, flowchart, export, locks.
 */
class TaxDeclareQueryListTest {

    private static String[] step;

    @BeforeAll
    static void playScenario() throws IOException {
        // Element 0 holds everything before the first "\n> " marker, so it keeps its own leading
        // "> ", while later elements lose theirs.
        step = play("003_bdtaxr", "declare_query_list.json").split("\n> ");
    }

    @Test
    void listShowsTheAppsTypesWithTheirPeriods() {
        // Both the type filter's items and the surcharge type's must-input mark are checked,
        // joined with && so one message reports either failure.
        assertTrue(step[0].contains("filter [type=[zzsybnsr] items zzsybnsr 一般纳税人增值税及附加税费, zzsxgmnsr") && step[0].contains("fjsf 附加税费 (must input)"), step[0]);
        // the period's end bounds the period end: skssqq < end becomes skssqz <= end
        assertTrue(step[1].contains("list filter [(type in [zzsybnsr, fjsf]), (skssqq >= 2024-04-01), (skssqz <= 2024-04-30)"), step[1]);
        // The period column joins start and end into one range, while the filter above works on
        // the separate skssqq and skssqz fields.
        assertTrue(step[1].contains("row 57: billno=SB-57, org.name=A, type=附加税费, skssqq=2024年04月01日-2024年04月30日"), step[1]);
        // Risk and refund cells with a normal or "--" value are printed without a link.
        assertTrue(step[1].contains("riskcontent=normal, taxrefundstatus=ysq (no link: riskcontent)") && step[1].contains("taxrefundstatus=-- (no link: taxrefundstatus)"), step[1]);
        // Rows 58 and 61 must be left out of this result; the || fails the check if either one
        // appears.
        assertFalse(step[1].contains("row 61:") || step[1].contains("row 58:"), step[1]);
        // a search with the must-input type left empty is refused
        assertTrue(step[67].contains("tip: 请录入必录过滤条件：type") && !step[67].contains("list filter"), step[67]);
    }

    @Test
    void linksOpenTheDeclarationRiskAndRefundPages() {
        assertTrue(step[2].contains("message: 风险事项：本期应纳税额较上期下降超过50%（tcvat_ybnsr_zb#1#ybhwjlw）；附加税费未申报"), step[2]);
        // The declaration link opens its form in a new main tab, passing the row's sbbid, type and
        // orgid.
        assertTrue(step[3].contains("opened tcvat_declare_ybnsr from bos_list (MainNewTabPage) params {sbbid=51, type=zzsybnsr, orgid=101"), step[3]);
        // This link passes its arguments as JSON text, so the check looks for the serialized id,
        // operation and orgId.
        assertTrue(step[5].contains("opened tcvat_declare_show") && step[5].contains("\"id\":52,\"operation\":\"read\",\"orgId\":102"), step[5]);
        assertTrue(step[7].contains("params {skssqz=2024-04-30, orgid=102, skssqq=2024-04-01}"), step[7]);
        // The refund link opens its result form as a modal keyed only by sbbid.
        assertTrue(step[9].contains("opened tcvat_taxrefund_result_de from bos_list (Modal) params {sbbid=57}"), step[9]);
    }

    @Test
    void directDeclareAndFastPaySendTheValidRows() {
        // The confirm names each left-out row by org and period start, under the rule that row
        // breaks.
        assertTrue(step[12].contains("confirm (OKCancel): 发送申报后无法撤销，确定申报吗？") && step[12].contains("已审核的申报表才能提交申报: C 2024年04月01日")
                && step[12].contains("只有申报状态未申报或申报失败状态可发送申报: A 2024年01月01日"), step[12]);
        // After OK, row 51 is sent with area 4403.
        assertTrue(step[13].contains("tsate declare of 51 (area 4403): done") && step[13].contains("success: 开始申报！"), step[13]);
        assertTrue(step[15].contains("error: 只有缴款状态为未缴款或缴款失败可发送缴款: A 2024年01月01日"), step[15]);
        // The pay for 52 goes out with a null area, and a FASTPAY message carries org 102 and
        // status paying.
        assertTrue(step[16].contains("tsate pay of 52 (area null): done") && step[16].contains("\"event\":\"FASTPAY\",\"org\":102,\"paystatus\":\"paying\""), step[16]);
        assertTrue(step[65].contains("executestatus=2, skssqz=2024-04-30, type=zzsybnsr, billstatus=C, executetype=1") && step[65].contains("executetype=2"), step[65]);
        // At the end SB-51 is declared with declaretype 1 and still unpaid.
        assertTrue(step[66].contains("declarestatus=declared, paystatus=unpaid, taxauthority=0, billno=SB-51, declaretype=1"), step[66]);
        // SB-52 ends paid with paytype 1 and an empty declaretype.
        assertTrue(step[66].contains("declarestatus=declared, paystatus=paid, taxauthority=0, billno=SB-52, declaretype=, paytype=1"), step[66]);
    }

    @Test
    void applyAndPayConfirmAnUndeclaredBranchFirst() {
        assertTrue(step[18].contains("confirm (OKCancel): fzybhz:分支机构C 2024-05-01 至 2024-05-31 尚未申报；"), step[18]);
        // declared by hand after the confirm, keeping the balance the pay service sets
        assertTrue(step[20].contains("declarestatus=declared, paystatus=unpaid") && step[20].contains("bqybtse=500, sjje=0, qjje=500"), step[20]);
        // pay confirms the same way, then asks for the pay date
        assertTrue(step[23].contains("opened bdtaxr_paydate_confirm from bos_list (NonModal)"), step[23]);
        // The pay date given in the dialog, 2024-06-10, reaches SB-58's message together with
        // status paid.
        assertTrue(step[24].contains("\"billno\":\"SB-58\"") && step[24].contains("\"paydate\":\"2024-06-10\",\"paystatus\":\"paid\""), step[24]);
        assertTrue(step[26].contains("operation apply: success ids=[59, 60]") && step[26].contains("success: 操作成功"), step[26]);
        assertTrue(step[29].contains("\"billno\":\"SB-55\"") && step[29].contains("\"billno\":\"SB-56\""), step[29]);
        // The pay record for sbbid 58 keeps paystatus 1 and that same pay date.
        assertTrue(step[30].contains("paystatus=1, taxtype=zzs, nsrtype=zzsybnsr, org=ref(101), sbbid=58") && step[30].contains("paydate=2024-06-10"), step[30]);
        assertTrue(step[66].contains("paystatus=paid, taxauthority=0, billno=SB-55, declaretype=, paytype=0") && step[66].contains("paydate=2024-05-20"), step[66]);
        // SB-59 owes nothing, so its pay status is nopay.
        assertTrue(step[66].contains("paystatus=nopay, taxauthority=0, billno=SB-59"), step[66]);
    }

    @Test
    void deferPayOpensItsDialogForOneOrgAndPeriod() {
        assertTrue(step[32].contains("tip: 请选择组织、所属税期相同的申报记录"), step[32]);
        // With matching rows, the dialog receives the selected entry ids, here 621 and 631.
        assertTrue(step[34].contains("opened bdtaxr_deferpay_dialog from bos_list (Modal) params {sbbEntryIds=[621, 631]}"), step[34]);
        assertTrue(step[35].contains("success: 已提交2份缓缴申请"), step[35]);
    }

    @Test
    void historyLogAndFlowchartOfOneDeclaration() {
        assertTrue(step[37].contains("opened bdtaxr_history_sbb_view from bos_list (Modal) params {sbbid=52}"), step[37]);
        assertTrue(step[40].contains("tip: 此申报表无历史版本") && step[42].contains("tip: 暂不支持查看多份历史版本"), step[42]);
        // This view receives the period as a two-date list, along with the type and the org.
        assertTrue(step[44].contains("params {types=zzsybnsr, org=101, skssqq=[2024-04-01, 2024-04-30]}"), step[44]);
        assertTrue(step[47].contains("tip: 只能选择一条数据查看日志，请重新选择"), step[47]);
        // The flowchart opens in a new tab with the row's process instance, 8801.
        assertTrue(step[49].contains("opened wf_flowchart from bos_list (MainNewTabPage) params {processinstance=8801"), step[49]);
        assertTrue(step[52].contains("error: 单据不在流程中，无法查看流程图"), step[52]);
    }

    @Test
    void exportWritesTheDeclarationsWorkbook() throws Exception {
        assertTrue(step[54].contains("log tcvat tcvat_zzs_declare_list org 100000: 引出 编号为SB-57的申报表,引出成功"), step[54]);
        // The pattern takes the url up to the first whitespace after "open url: ".
        Matcher url = Pattern.compile("open url: (\\S+)").matcher(step[54]);
        // find must succeed before group is called; otherwise group throws IllegalStateException.
        assertTrue(url.find(), step[54]);
        // The exported file is read back from the temp file cache by its url, and
        // try-with-resources closes the workbook after the checks.
        try (Workbook book = WorkbookFactory.create(CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url.group(1)))) {
            Sheet sheet = book.getSheet("附加税费申报表");
            // Rows and cells count from zero, so these checks read the third row's second and
            // fourth cells.
            assertEquals("1000", sheet.getRow(2).getCell(1).toString());
            assertEquals("70", sheet.getRow(2).getCell(3).toString());
        }
        assertTrue(step[56].contains("tip: 暂不支持导出多份申报表，请选择一条申报记录再操作导出"), step[56]);
        // a declaration with no template id of its own is exported with the template found for its org and period
        assertTrue(step[69].contains("引出 编号为SB-51的申报表,引出成功\n  open url: "), step[69]);
    }

    @Test
    void lockedDeclarationsAreNotSubmitted() {
        // When selected rows are locked, one OK box lists every locked bill and the submit is
        // reported cancelled.
        assertTrue(step[58].contains("confirm (OK): 操作失败") && step[58].contains("李四正在编辑SB-53记录") && step[58].contains("李四正在编辑SB-61记录")
                && step[58].contains("operation submit cancelled"), step[58]);
        // A single locked row gives a tip instead of a box.
        assertTrue(step[60].contains("tip: 李四正在编辑SB-53记录，请稍后再试或联系系统管理员。"), step[60]);
        // Import opens its dialog as a modal, passing the list's template types.
        assertTrue(step[61].contains("opened bdtaxr_import_dialog_new from bos_list (Modal) params {templatetypelist=[zzsybnsr"), step[61]);
        assertTrue(step[63].contains("opened tcvat_declare_ybnsr from bos_list (MainNewTabPage) params {type=zzsybnsr}"), step[63]);
    }
}
