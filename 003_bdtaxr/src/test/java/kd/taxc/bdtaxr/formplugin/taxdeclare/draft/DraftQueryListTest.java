/*
 * Plays the draft list scenario once and splits its transcript at each newline followed by "> ",
 * giving one element per scenario input; each test then reads fixed elements of that shared array.
 * The steps run in one order: the tcvat draft list first, then the accrual draft list from element
 * 26, then tccit's list from element 44. Submitted, audited and accrual-bill states therefore
 * carry from a step into later ones, and the indexes follow the step order in
 * draft_query_list.json.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare.draft;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The draft query list (DraftQueryListPlugin) on tcvat's draft list (tctb_draft_main), tcvat's accrual
 * draft list and tccit's (tpo_declare_main_tsd): types and columns, new draft, create declaration,
 * draft messages, accrual bills and the guarded unaudit.
 */
class DraftQueryListTest {

    private static String[] step;

    @BeforeAll
    static void playScenario() throws IOException {
        step = play("003_bdtaxr", "draft_query_list.json").split("\n> ");
    }

    @Test
    void typesOfTheAppAndColumnsOfTheType() {
        // The app's draft types fill the type filter, which is marked must input, and the org and
        // period filters default to orgs 101 and 102 and April 2024.
        assertTrue(step[0].contains("filter [templatetype=[draft_zzsybnsr] items draft_zzsybnsr 一般纳税人增值税, draft_zzsxgmnsr 小规模纳税人增值税")
                && step[0].contains("(must input), org.id=[101, 102], startdate=[2024-04-01, 2024-04-30]]"), step[0]);
        // The columns follow the selected type, which adds its decimal amount columns between
        // businessdocno and modifier.name; the next element shows the small-scale type's own set.
        assertTrue(step[0].contains("columns [billno, org.name, templatetype, startdate, billstatus, draftpurpose, businessdocno, xse(decimal), xxse(decimal), "
                + "jxse(decimal), ynse(decimal), modifier.name, modifytime, ismodified]"), step[0]);
        // Row 33 must not appear under this type; it appears in the next element, once the type
        // filter is the small-scale type.
        assertTrue(step[0].contains("row 31: billno=DG-31, org.name=A, templatetype=一般纳税人增值税, startdate=2024年04月01日-2024年04月30日") && !step[0].contains("row 33:"), step[0]);
        // another type: its own number columns
        assertTrue(step[1].contains("businessdocno, xgmnsrxse(decimal), xgmnsrmse(decimal), xgmnsrynse(decimal), modifier.name")
                && step[1].contains("row 33: billno=DG-33") && step[1].contains("xgmnsrynse=5"), step[1]);
        // accrual drafts: their types and the generated-bill column; tccit's advance drafts offer newjtd only
        assertTrue(step[26].contains("items draft_zzsybnsr_sjjt 一般纳税人增值税") && step[26].contains("ismodified, generatebusinessdoc]"), step[26]);
        // On tccit's list the type filter holds only the advance type, and the toolbar shows
        // newjtd while createsbb is hidden.
        assertTrue(step[44].contains("filter [templatetype=[draft_qysdsjb] items draft_qysdsjb 企业所得税预缴 (must input)]")
                && step[44].contains("show newjtd") && step[44].contains("hide createsbb"), step[44]);
        // a search with the must-input type left empty is refused
        assertTrue(step[48].contains("tip: 请录入必录过滤条件：templatetype") && !step[48].contains("thrown"), step[48]);
    }

    @Test
    void newDraftAndCreateDeclaration() {
        assertTrue(step[2].contains("opened tcvat_dg_xgmnsr from bos_list (MainNewTabPage)"), step[2]);
        // Create declaration needs exactly one selected row; with two selected, the tip reports
        // the count.
        assertTrue(step[6].contains("tip: 请选择一行数据，您当前选择了[2]行!"), step[6]);
        // A row whose tax org is not audited or not usable is refused before any page opens.
        assertTrue(step[8].contains("error: 当前税务组织未审核或不可用，无法执行当前操作。"), step[8]);
        // A valid row opens the general-taxpayer declaration page with the org's id and name and
        // draftpurpose nssb as params.
        assertTrue(step[10].contains("opened tcvat_declare_ybnsr from bos_list (MainNewTabPage) params {orgname=A, draftpurpose=nssb, orgid=101"), step[10]);
        assertTrue(step[12].contains("opened tcvat_dg_ybnsr from bos_list"), step[12]);
    }

    @Test
    void statusOperationsSendDraftMessages() {
        // A batch submit mixes outcomes: DG-34, already at status C, is refused, while the same
        // element carries the SUBMIT message with billstatus B for org 101.
        assertTrue(step[15].contains("Error: DG-34 的单据状态为 C，不能submit")
                && step[15].contains("{\"billstatus\":\"B\",\"drafttype\":\"draft_zzsybnsr\",\"event\":\"SUBMIT\",\"org\":101"), step[15]);
        assertTrue(step[16].contains("dgcategory=zzsybnsrdg, draftstatus=B"), step[16]);
        // Auditing rows of two orgs sends an AUDIT message for each of them, 101 and 102.
        assertTrue(step[18].contains("\"event\":\"AUDIT\",\"org\":101") && step[18].contains("\"event\":\"AUDIT\",\"org\":102"), step[18]);
        // After audit the status reads C, and unaudit sends an UNAUDIT message with billstatus A.
        assertTrue(step[19].contains("draftstatus=C") && step[21].contains("\"billstatus\":\"A\",\"drafttype\":\"draft_zzsybnsr\",\"event\":\"UNAUDIT\""), step[21]);
    }

    @Test
    void accrualBillsAndTheGuardedUnaudit() {
        // Generating accrual bills for two drafts writes one log line, under org 100000, that
        // names both draft numbers.
        assertTrue(step[28].contains("success: 生成计提单成功。") && step[28].contains("log tcvat tcvat_sjjt_draft_query org 100000: 生成计提单 编码: DG-42 DG-43生成计提单成功。"), step[28]);
        // Viewing a bill with no row selected shows a tip and cancels the checkjtd operation.
        assertTrue(step[30].contains("tip: 请选择一条数据") && step[30].contains("operation checkjtd cancelled"), step[30]);
        // Viewing opens the bill with isFromDraft=true, the draft number as entitynumber and the
        // draft's org 102, and logs the view.
        assertTrue(step[32].contains("isFromDraft=true") && step[32].contains("entitynumber=DG-42, orgId=102") && step[32].contains("编码:DG-42查看计提单成功。"), step[32]);
        assertTrue(step[35].contains("删除计提单 编码: DG-42 DG-43删除计提单成功。"), step[35]);
        // a draft whose accrual bill is generated is not unaudited
        assertTrue(step[37].contains("error: 当前底稿已生成计提单，不允许反审核") && step[37].contains("operation unaudit cancelled"), step[37]);
        // A later unaudit of drafts 42 and 43 goes through for both.
        assertTrue(step[39].contains("operation unaudit: success ids=[42, 43]"), step[39]);
        // A new accrual draft opens the general-taxpayer draft page for org B, with draftpurpose
        // sjjt and the accrual template type.
        assertTrue(step[40].contains("opened tcvat_dg_ybnsr from bos_list (MainNewTabPage) params {orgname=B, draftpurpose=sjjt, templatetype=draft_zzsybnsr_sjjt"), step[40]);
        // On tccit's list a bill link opens itp_proviston_taxes, and a later link whose bill no
        // longer exists reports an error instead.
        assertTrue(step[45].contains("opened itp_proviston_taxes from bos_list"), step[45]);
        assertTrue(step[47].contains("error: 税金计提单不存在或已经删除"), step[47]);
    }
}
