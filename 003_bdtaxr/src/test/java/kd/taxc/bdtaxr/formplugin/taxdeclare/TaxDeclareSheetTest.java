package kd.taxc.bdtaxr.formplugin.taxdeclare;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The declaration sheet (TaxDeclarePlugin in bdtaxr_declare; MultiDeclarePlugin in
 * bdtaxr_declare_multi): what its custom control is given and what a user does in it, played from
 * the host runner on declare_sheet.json and declare_shell_multi.json.
 */
class TaxDeclareSheetTest {

    /** The control was given this value for the cell (whatever type code the page data gives it). */
    private static boolean shows(String out, String cell, String value) {
        // Pattern.quote makes the key's #, braces and value literal. The optional "t" entry allows
        // a type code between key and value. The value must match exactly, including thousands
        // commas and decimals.
        return Pattern.compile(Pattern.quote("\"" + cell + "\":{") + "(\"t\":\"\\d+\",)?" + Pattern.quote("\"v\":\"" + value + "\"}")).matcher(out).find();
    }

    @Test
    void requestOpensTheComputedSheetAndAChangeRecalculates() throws IOException {
        String out = play("003_bdtaxr", "declare_sheet.json");
        // the surcharge return computed from the template's formulas: 7% and 3% of the VAT 10,000
        assertTrue(out.contains("\"operation\":\"edit\""), out);
        assertTrue(shows(out, "tcvat_sb_fjsf#3#ynse", "1,000.00"), out);
        // 800 is the 1,000 tax less the 200 relief of the two starting rows (150 + 50).
        assertTrue(shows(out, "tcvat_sb_fjsf#3#ybtse", "800.00"), out);
        assertTrue(out.contains("\"tcvat_fjsf_jmmx#1#jmxzdm_text\":{\"v\":\"0061042802-小微企业六税两费减免\"}"), out);
        // the tax base changed to 20,000: tax 2,000, payable 1,800
        assertTrue(shows(out, "tcvat_sb_fjsf#3#ybtse", "1,800.00"), out);
        // the same value again changes nothing; a cell with no key is refused
        assertTrue(out.contains("\"value\":\"20,000.00\"}}\n> "), out);
        assertTrue(out.contains("error: the cell cannot be edit!"), out);
    }

    @Test
    void remarkBaseDataDrillDownAndRisk() throws IOException {
        String out = play("003_bdtaxr", "declare_sheet.json");
        assertTrue(out.contains("opened bdtaxr_declare_remark from bdtaxr_declare (Modal) params {cellid=tcvat_sb_fjsf#3#ybtse, remarkValue=null}"), out);
        // the relief code's F7 lists tpo_taxdeduction; the row chosen replaces the cell's value
        assertTrue(out.contains("opened bos_listf7 from bdtaxr_declare (Modal) params {cellId=tcvat_fjsf_jmmx#2#jmxzdm}"), out);
        assertTrue(out.contains("bos_listf7 returns [row(7001 0061042802)]"), out);
        assertTrue(shows(out, "tcvat_fjsf_jmmx#2#jmxzdm", "7001"), out);
        assertTrue(out.contains("\"tcvat_fjsf_jmmx#2#jmxzdm_text\":{\"v\":\"0061042802-小微企业六税两费减免\"}"), out);
        assertTrue(out.contains("opened bdtaxr_declare_detail from bdtaxr_declare (Modal) params {cellid=tcvat_sb_fjsf#3#jmse"), out);
        // a cell's link runs the class and method it names (another app's handler) with the cell's value
        assertTrue(out.contains("opened bos_list from bdtaxr_declare (MainNewTabPage) params {cellvalue=80.00, cellid=tcvat_sb_fjsf#3#jmse}"), out);
        assertTrue(out.contains("opened tctrc_resultview_sampling from bdtaxr_declare (MainNewTabPage) params {resultid=6001}"), out);
    }

    @Test
    void dynamicRowsAddAndDelete() throws IOException {
        String out = play("003_bdtaxr", "declare_sheet.json");
        // The control is given the row count of each dynamic block.
        assertTrue(out.contains("\"dynRowDataList\":{\"tcvat_fjsf_jmmx#1\":3}"), out);
        // a third relief of 30, then the first (150) deleted: relief 50 + 30
        assertTrue(shows(out, "tcvat_sb_fjsf#3#jmse", "230.00"), out);
        assertTrue(shows(out, "tcvat_sb_fjsf#3#jmse", "80.00"), out);
        // on the saved return a row added and the first deleted: the rows left are numbered 1, 2 on the sheet and saved so
        String afterDelete = out.substring(out.lastIndexOf("\"event\":\"delRow\""));
        // The row that was third becomes 2, not 3.
        assertTrue(shows(afterDelete, "tcvat_fjsf_jmmx#2#seqno", "2") && !shows(afterDelete, "tcvat_fjsf_jmmx#2#seqno", "3"), afterDelete);
        assertTrue(afterDelete.contains("tcvat_fjsf_jmmx: {sbbid=1000027, ewblxh=2, seqno=2, jmxzdm=ref(0), jmxm=, jmse=0.00"), afterDelete);
    }

    @Test
    void savedWithRemarksAndHistoryButNotWithText() throws IOException {
        String out = play("003_bdtaxr", "declare_sheet.json");
        assertTrue(out.contains("error: 保存失败,原因：单元格tcvat_sb_fjsf#1#jsyj的值“abc”不是数字。"), out);
        // The refused text is saved as 0.00, and ybtse 1270 = ynse 1500 - jmse 230.
        assertTrue(out.contains("tcvat_sb_fjsf: {sbbid=1000027, ewblxh=3, jsyj=0.00, sl=0.0000, ynse=1500.00, jmse=230.00, ybtse=1270.00"), out);
        assertTrue(out.contains("tcvat_fjsf_jmmx: {sbbid=1000027, ewblxh=2, seqno=2, jmxzdm=ref(7002,0061049901), jmxm=其他减免, jmse=80.00"), out);
        assertTrue(out.contains("tctb_declare_remark: {sbbid=1000027, cellid=tcvat_fjsf_jmmx#2#jmse, remark=其他减免按80"), out);
        // Each changed cell keeps its old and new value in the history.
        assertTrue(out.contains("tctb_declare_his: {sbbid=1000027, cellid=tcvat_sb_fjsf#1#jsyj, oldvalue=10000.00, newvalue=15000.00"), out);
        // a saved return of another org opens read only with its stored values
        assertTrue(out.contains("\"operation\":\"read\""), out);
        assertTrue(shows(out, "tcvat_sb_fjsf#3#ybtse", "400.00"), out);
    }

    @Test
    void multiTableSheetRecalculatesAndSaves() throws IOException {
        String out = play("003_bdtaxr", "declare_shell_multi.json");
        assertTrue(shows(out, "cjrjybzjdth#1#yapcjrjybl", "0.0150"), out);
        // the amount due changed to 18,000 against 40,000 paid: -22,000 and the check formula's risk
        assertTrue(shows(out, "totf_cjrjybzj#1#bqybtje", "-22000.00"), out);
        assertTrue(out.contains("\"riskwarning\":[{\"describe\":\"已缴金额不能超过应缴金额\""), out);
        assertTrue(out.contains("tpo_declare_detail_tsc: {entryid=7201, cellnumber=totf_cjrjybzj#1#bqybtje, value=-22000.00"), out);
        // a value the cell refuses is not kept, and the values typed before it are saved
        assertTrue(out.contains("cellnumber=totf_cjrjybzj#1#yjje, value=18000.00") && !out.contains("value=abc"), out);
        // a new return recalculates too: salary base 2,000,000 at 1.5% is 30,000 due, 25,000 after 5,000 paid
        assertTrue(out.contains("totf_jybz_declare_query: {sbbid=1000025, org=100, skssqq=2023-01-01, skssqz=2023-12-31, billno=TOTF_JYBZ_DECLARE_QUERY-000001, yjje=30000.00, yijje=5000.00, bqybtse=25000.00"), out);
    }
}
