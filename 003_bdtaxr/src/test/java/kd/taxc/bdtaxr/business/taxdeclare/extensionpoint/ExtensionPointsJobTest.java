package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint;

import static host.Scenarios.answer;
import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The declaration pages' extension points: each factory key gives its implementation, and each
 * implementation does its part on records.
 */
class ExtensionPointsJobTest {

    private static String out;

    @BeforeAll
    static void playScenario() throws IOException {
        out = play("003_bdtaxr", "declare_extension.json");
    }

    /** The class a factory call returned (its n-th createHandler step). */
    private static String handler(int n) {
        String line = answer(out, "createHandler", n).trim();
        return line.startsWith("returned: instance of ") ? line.substring(line.lastIndexOf('.') + 1) : line;
    }

    @Test
    void everyFactoryKeyGivesItsImplementation() {
        // report services have readable properties: the formula parameters of the group draft
        assertTrue(handler(1).contains("{Q[ywzdfjs_nstz#ywzdfjs_je]}") && handler(3).contains("\"formmulaParams\":{}"), out);
        assertEquals("returned: null", handler(21));
        String[] hide = {"SdsjtDeclareReportHideImpl", "SdsjtDeclareReportHideImpl", "QhjtDeclareReportHideImpl", "TcvatDeclareReportHideImpl",
                "DiscountsInfoDeclareReportHideImpl", "OverseasVatDeclareReportHideImpl", "OverseasCitDeclareReportHideImpl", "UsaCitDeclareReportHideImpl"};
        for (int i = 0; i < hide.length; i++) {
            assertEquals(hide[i], handler(22 + i));
        }
        for (int i = 0; i < 11; i++) {
            assertEquals("FinanceDeclareReportHideImpl", handler(30 + i));
        }
        assertEquals("TcvatHyncpHideServiceImpl", handler(41));
        assertEquals("OverseasUsaCitRtaDeclareReportHideImpl", handler(44));
        String[] save = {"SdsjtDeclareReportSaveImpl", "SdsjtDeclareReportSaveImpl", "LdtsDeclareReportSaveImpl", "NcpdgDeclareReportSaveImpl",
                "CjrjybzjDeclareReportSaveImpl", "DkdjDeclareReportSaveImpl", "KjqysdsDeclareReportSaveImpl", "TsjsDraftDeclareReportSaveImpl",
                "TssqbDeclareReportSaveImpl", "GtcpOverSeasDeclareReportSaveImpl", "GtcpOverSeasCitDeclareReportSaveImpl", "OverseasUsaCitRtaDeclareReportSaveImpl"};
        for (int i = 0; i < save.length; i++) {
            assertEquals(save[i], handler(46 + i));
        }
        assertEquals("QysdsDeclareReportTreeImpl", handler(59));
        assertEquals("QysdsyjDeclareReportCalculateServiceImpl", handler(63));
    }

    @Test
    void reportServicesFindTheDeclarationAndNumberBills() {
        assertEquals("returned: 7101", answer(out, "getSbbId", 1).trim());
        assertEquals("returned: null", answer(out, "getSbbId", 2).trim());
        assertEquals("returned: 7201", answer(out, "getSbbId", 3).trim());
        assertEquals("returned: null", answer(out, "getSbbId", 4).trim());
        // the refund application of tax authority 9002, not the first one of the period
        assertEquals("returned: 7102", answer(out, "getSbbId", 6).trim());
        assertEquals("returned: 501", answer(out, "getModleId", 1).trim());
        // the first number of the month is taken by a bill on record: it is used up and the next one read
        assertEquals("returned: \"LDTS2024010002\"", answer(out, "getBillNumber", 1).trim());
        assertEquals("returned: \"LDTS2024020001\"", answer(out, "getBillNumber", 2).trim());
        assertEquals("returned: \"TCNFEP_KJ_DECLARE_MAIN-000002\"", answer(out, "getBillNumber", 5).trim());
    }

    @Test
    void hideTreeSaveAndRoundingDoTheirPart() {
        assertEquals("returned: [\"qhjt_mx\"]", answer(out, "hideRow", 1).trim());
        assertEquals("returned: [\"tpo_declare_main_tsd\",\"vat_tax_paid\",\"vat_amount_due_overp\"]", answer(out, "hideRowByRequestModel", 1).trim());
        String tree = answer(out, "loadTree", 1);
        assertTrue(tree.contains("\"selected\":\"A100000\"") && tree.contains("A107041") && !tree.contains("A000000"), tree);
        assertTrue(answer(out, "loadTree", 2).contains("A000000"), out);
        assertTrue(answer(out, "loadTree", 4).contains("sdsjt_zcycgl") && !answer(out, "loadTree", 4).contains("sdsjt_gyxjz"), out);
        assertTrue(out.contains("tcvat_tax_refund_apply: {sbbid=7101, org=100, skssqq=2024-01-01, skssqz=2024-01-31, sqtse=12000.50, zlldse=15000"), out);
        assertTrue(answer(out, "saveBusinessData", 3).contains("\"code\":500"), out);
        assertTrue(out.contains("draftid=7202, taxaccrual=9600, declaretax=9000, difference=-600"), out);
        // a detail cell with no value (zspm, incomeitems) is saved as empty, not lost with the entries
        assertTrue(out.contains("tpo_declare_main_tsc: {bqybtse=3000, entryentity=[{seq=1, zsxm=增值税, zspm=, jsjc_zzs=0, yfse_zzs=0, sjse_zzs=3000"), out);
        assertTrue(out.contains("{bqybtse=500, entryentity=[{seq=1, payeename=, incomeitems=, taxregistplace=0, ynssde=0, ynse=500, sjse=500"), out);
        String rounded = answer(out, "afterCalculate", 2);
        assertTrue(rounded.contains("\"tccit_qysds_fzjgxx_dyn#1#fpse\":\"39.96\"") && rounded.contains("\"tccit_qysds_fzjgxx#15#fpse\":\"200.00\""), rounded);
        assertTrue(answer(out, "afterCalculate", 3).contains("\"tccit_qysds_fzjgxx_dyn#1#fpse\":\"40.01\""), out);
    }

    @Test
    void importServicesCheckTheSheetsMainData() {
        // an empty tax system is reported, not a crash; Jan-Sep written without leading zeros is the dsyj version
        assertEquals("returned: {\"message\":\"税收制度输入有误！\",\"success\":false}", answer(out, "validExcelData", 1).trim());
        assertTrue(out.contains("\"tpo_declare_main_tsd#accountsettype\":\"dsyj\""), out);
        // the GAAP after-tax heading bounds only the GAAP block: rows 10, 12 and 16 give 1 and 3 rows
        String dyn = answer(out, "getDynRowList", 1);
        assertTrue(dyn.contains("\"dysds_gaapzsxcy_sh_xm\",\"dynRowNo\":0,\"index\":0,\"offset\":0,\"rowSize\":1") && dyn.contains("\"rowSize\":3"), dyn);
    }
}
