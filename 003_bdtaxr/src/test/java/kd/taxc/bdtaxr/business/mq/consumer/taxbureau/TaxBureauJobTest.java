package kd.taxc.bdtaxr.business.mq.consumer.taxbureau;

import static host.Scenarios.answer;
import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tax bureau's declarations (bdtaxr_taxbureau_sbb) delivered on the compare and convert
 * queues: compared with the local declaration by its template's cells, and a differing one
 * converted into the local tables after a backup to bdtaxr_history_sbb.
 */
class TaxBureauJobTest {

    private static String out;

    @BeforeAll
    static void playScenario() throws IOException {
        out = play("003_bdtaxr", "taxbureau.json");
    }

    /**
     * The handler's output for one delivery runs from the line after the message up to the next
     * "\n> " step marker, newline kept, so a bare ack reads "  acked\n".
     */
    private static String delivery(String queue, String id) {
        int at = out.indexOf("{\"mq\":\"taxc_bdtaxr_taxbureau_" + queue + "_queue\",\"message\":\"" + id + "\"}");
        int end = out.indexOf("\n> ", at + 1);
        return out.substring(out.indexOf('\n', at) + 1, end + 1);
    }

    /**
     * A declaration's first printed row is its state after compare, and its last is its state
     * after convert.
     */
    private static String sbb(int id, boolean after) {
        int at = after ? out.lastIndexOf("bdtaxr_taxbureau_sbb: {id=" + id + ",") : out.indexOf("bdtaxr_taxbureau_sbb: {id=" + id + ",");
        return out.substring(at, out.indexOf('\n', at));
    }

    @Test
    void compareMarksSameOrDiff() {
        assertTrue(delivery("compare", "4001").equals("  acked\n") && sbb(4001, false).contains("comparestatus=same"), out);
        assertTrue(delivery("compare", "4002").equals("  acked\n") && sbb(4002, false).contains("comparestatus=diff"), out);
    }

    @Test
    void compareWithoutDeclarationDataIsNodataAndBadDataFails() {
        // no declaration header in the bureau's data; the local declaration not declared yet
        assertTrue(delivery("compare", "4003").equals("  acked\n") && sbb(4003, false).contains("comparestatus=nodata"), out);
        assertTrue(delivery("compare", "4004").equals("  acked\n") && sbb(4004, false).contains("comparestatus=nodata"), out);
        // Data that cannot be read is marked fail and the message discarded, so it is not
        // redelivered.
        assertTrue(delivery("compare", "4005").equals("  discarded\n") && sbb(4005, false).contains("comparestatus=fail"), out);
        // an unknown id is discarded, not left pending
        assertTrue(delivery("compare", "4009").equals("  discarded\n"), out);
    }

    @Test
    void convertBacksUpAndRewritesTheLocalDeclaration() {
        assertTrue(delivery("convert", "4002").equals("  acked\n") && sbb(4002, true).contains("convertstatus=converted"), out);
        // The backup keeps the local declaration's period, bill number and template id before the
        // bureau's data overwrites it.
        assertTrue(out.contains("bdtaxr_history_sbb: {org=ref(102,b), type=zzsybnsr, skssqq=2024-04-01, skssqz=2024-04-30, billno=SB-3202, sbbid=3202, templateid=21"), out);
        String backup = answer(out, "queryHistoryData", 1);
        // Backup cells are keyed by table, row number and field joined with '#'; they hold the
        // pre-convert values 1800 and 200.
        assertTrue(backup.contains("\"tcvat_ybnsr_zb#2#ybhwjlw\":\"1800\"") && backup.contains("\"tcvat_ybnsr_zb#3#ybhwjlw\":\"200\""), backup);
        // the bureau's amounts, the payable recalculated by the template's formula
        assertTrue(out.contains("tcvat_ybnsr_zb: {sbbid=3202, ewbhxh=2, ybhwjlw=1740, ewblxh=2")
                && out.contains("tcvat_ybnsr_zb: {sbbid=3202, ewbhxh=3, ybhwjlw=260, ewblxh=3"), out);
        // After conversion the old value 1800 appears in no row.
        assertTrue(!out.contains("ybhwjlw=1800") && out.contains("billno=SB-3202, declaretype=") && out.contains("id=3202, templateid=21, datatype=3"), out);
    }

    @Test
    void convertLeavesOthersAlone() {
        // compared the same: nothing converted; no local declaration: back to nodata
        assertTrue(delivery("convert", "4001").equals("  acked\n") && sbb(4001, true).contains("convertstatus=,"), out);
        assertTrue(delivery("convert", "4006").equals("  acked\n") && sbb(4006, true).contains("comparestatus=nodata, convertstatus=,"), out);
        // Declaration 3201 compared the same, so its row keeps its own value 130.
        assertTrue(out.contains("tcvat_ybnsr_zb: {sbbid=3201, ewbhxh=3, ybhwjlw=130"), out);
        assertTrue(delivery("convert", "4009").equals("  discarded\n"), out);
    }
}
