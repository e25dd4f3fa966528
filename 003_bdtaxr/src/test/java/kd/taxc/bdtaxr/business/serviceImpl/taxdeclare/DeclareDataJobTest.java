/*
 * Plays three declaration scenarios once for the class and checks their text output. Each test
 * takes the answer to one numbered call of a method and looks for expected JSON fragments in it,
 * such as "fjsf#1#ynse":"700.00". Each assertion passes the whole output as its failure message,
 * so a failing check shows everything the run printed.
 */
package kd.taxc.bdtaxr.business.serviceImpl.taxdeclare;

import static host.Scenarios.answer;
import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The declaration engine as the declaration pages call it: the request and its template, a refresh from
 * formulas and business parameters, a cell change, the checks, dynamic rows, save and read back, and the
 * multi-model operations.
 */
class DeclareDataJobTest {

    /**
     * The outputs are filled before any test runs and are only read afterwards, so the tests do
     * not depend on their order.
     */
    private static String data;
    private static String save;
    private static String multi;

    @BeforeAll
    static void playScenarios() throws IOException {
        data = play("003_bdtaxr", "declare_data.json");
        save = play("003_bdtaxr", "declare_save.json");
        multi = play("003_bdtaxr", "declare_multi.json");
    }

    @Test
    void requestFindsTheTemplateByTypeOrgAndPeriod() {
        // The first build finds template 9001, the second has no template for its period, and the
        // third finds 9002.
        assertTrue(answer(data, "build", 1).contains("\"templateId\":9001"), data);
        assertTrue(answer(data, "build", 2).contains("当前所属税期申报表模板尚未维护"), data);
        assertTrue(answer(data, "build", 3).contains("\"templateId\":9002"), data);
    }

    @Test
    void refreshComputesFromFormulasAndBusinessParameters() {
        String org100 = answer(data, "refreshData", 1);
        // The figures fit row 3 ybtse = summed ynse minus jmse: 700 + 300 - 200 = 800.
        for (String cell : new String[]{"fjsf#1#jsyj\":\"10000.00", "fjsf#1#ynse\":\"700.00", "fjsf#2#ynse\":\"300.00",
                "fjsf#3#jmse\":\"200.00", "fjsf#3#ybtse\":\"800.00", "jmmx#2#seqno\":\"2", "jmmx#2#jmxm\":\"其他减免"}) {
            assertTrue(org100.contains(cell), cell + " in " + org100);
        }
        String org200 = answer(data, "refreshData", 2);
        // Org 200 has no relief rows, so its rowList is empty and no jmmx row 1 appears.
        assertTrue(org200.contains("fjsf#3#ybtse\":\"500.00") && org200.contains("\"rowList\":[]") && !org200.contains("jmmx#1#"), org200);
        // the formula service's first calculation with no data map still calculates
        assertTrue(answer(data, "initCal", 1).contains("fjsf#2#sl\":\"0.03"), data);
    }

    @Test
    void changeDataRecalculatesTheDependentCells() {
        String basis = answer(data, "changeData", 1);
        // Row 3 keeps its relief of 200, so 2000 - 200 = 1800.
        assertTrue(basis.contains("fjsf#2#jsyj\":\"20000.00") && basis.contains("fjsf#1#ynse\":\"1400.00")
                && basis.contains("fjsf#3#ynse\":\"2000.00") && basis.contains("fjsf#3#ybtse\":\"1800.00"), basis);
        String relief = answer(data, "changeData", 2);
        // Changing only the relief returns no ynse cells, and 1000 - 1350 = -350 shows that a
        // negative result is kept.
        assertTrue(relief.contains("fjsf#3#jmse\":\"1350.00") && relief.contains("fjsf#3#ybtse\":\"-350.00") && !relief.contains("ynse"), relief);
        // not a number: the cells computed from it are not recalculated
        assertFalse(answer(data, "changeData", 3).contains("#1#ynse"), data);
        assertTrue(answer(data, "parasValue", 1).contains("\"1200.50\""), data);
    }

    @Test
    void checksReportTheFailingFormula() {
        assertTrue(answer(data, "checkFormulasNew", 1).contains("returned: []"), data);
        String failing = answer(data, "checkFormulasNew", 2);
        // A failing check names both its message and the formula key of the cell.
        assertTrue(failing.contains("应补退税额不能小于0") && failing.contains("\"formulaKey\":\"tcvat_fjsf_jmmx#2#jmse\""), failing);
        assertTrue(answer(data, "checkFormulasNew", 3).contains("“abc”不是数字"), data);
    }

    @Test
    void dynamicRowsAreAddedAndDeletedWithRenumberedKeys() {
        String template = answer(data, "getTemplate", 1);
        // the notes sheet and the rate column are hidden; the dynamic row has one template row per data row
        assertTrue(template.contains("\\\"visible\\\":0") && template.contains("columnsVisible\\\":{\\\"2\\\":false}")
                && template.contains("\"cellKey\":\"tcvat_fjsf_jmmx#2#jmse\""), template);
        // Adding a dynamic row creates keys for the next row number, here 3.
        assertTrue(answer(data, "addTemplateRow", 1).contains("${tcvat_fjsf_jmmx#3#jmse}"), data);
        String deleted = answer(data, "deleteTemplateRow", 1);
        assertTrue(deleted.contains("tcvat_fjsf_jmmx#2#seqno") && !deleted.contains("#3#"), deleted);
        // The search for the after line starts at the deleteDataRow call, so it must come from
        // that call; a result of -1 fails the check.
        int at = data.indexOf("\"method\":\"deleteDataRow\"");
        assertTrue(data.indexOf("argument 1 after: {\"tcvat_fjsf_jmmx#1#jmxm\":\"b\",\"tcvat_fjsf_jmmx#1#jmse\":\"50.00\"}", at) > 0, data);
    }

    @Test
    void saveWritesTheTablesAndReadsBackTheSameValues() {
        // The stored figures agree: 2000.00 - 1550.00 = 450.00.
        assertTrue(save.contains("tcvat_sb_fjsf: {sbbid=8001, ewblxh=3, jsyj=0, sl=0, ynse=2000.00, jmse=1550.00, ybtse=450.00"), save);
        assertTrue(save.contains("tcvat_fjsf_jmmx: {sbbid=8001, ewblxh=1, seqno=1, jmxzdm=ref(7001,0061042802), jmxm=小微企业减半征收, jmse=1500.00"), save);
        // The change log keeps the cell with its old and new value.
        assertTrue(save.contains("cellid=tcvat_sb_fjsf#1#jsyj, oldvalue=10000.00, newvalue=20000.00"), save);
        String back = answer(save, "queryData", 1);
        assertTrue(back.contains("fjsf#3#ybtse\":\"450.00") && back.contains("jmmx#1#jmse\":\"1500.00") && back.contains("billno\":\"FJSF-001"), back);
        assertTrue(answer(save, "saveTaxDeclare", 3).contains("单元格tcvat_sb_fjsf#1#jsyj的值“abc”不是数值"), save);
        // A non-numeric value is refused and never reaches the stored table.
        assertFalse(save.contains("jsyj=abc"), save);
        // Base data is shown as code-name text, and a row without a code gets empty text.
        assertTrue(save.contains("\"tcvat_fjsf_jmmx#1#jmxzdm_text\":\"0061042802-小微企业六税两费减免\"")
                && save.contains("\"tcvat_fjsf_jmmx#3#jmxzdm_text\":\"\""), save);
    }

    @Test
    void multiModelDeclarationSavesAndReadsBack() {
        assertTrue(answer(multi, "calculate", 1).contains("\"tcvat_sb_fjsf#3#ybtse\":\"800.00\""), multi);
        assertTrue(multi.contains("tpo_declare_detail_tsc: {entryid=7101, cellnumber=tcvat_sb_fjsf#3#ybtse, value=800.00"), multi);
        assertTrue(answer(multi, "getDeclareData", 1).contains("\"tpo_declare_main_tsc#billno\":\"FJSF-M-001\""), multi);
        assertTrue(answer(multi, "changeData", 1).contains("\"tcvat_sb_fjsf#3#ynse\":\"1700.00\""), multi);
        assertTrue(answer(multi, "checkData", 1).contains("不是数值"), multi);
        // The second save fails with code 500.
        assertTrue(answer(multi, "save", 2).contains("\"code\":500"), multi);
        // a new return whose page holds an empty number keeps the code rule's number
        assertTrue(multi.contains("billno=TPO_DECLARE_MAIN_TSC-000001, billstatus=A"), multi);
    }
}
