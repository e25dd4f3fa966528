/*
 * Checks the accrual listing against one recorded scenario run. The run is played once before all
 * tests and its text output is kept in a shared field. Each test cuts a slice of that text and
 * looks for exact fragments, so the checks depend on the output's formatting. The tests only read
 * the output, so their order does not matter.
 */
package kd.taxc.bdtaxr.business.accrual;

import static host.Scenarios.answer;
import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.time.LocalDate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The accrual listing: the query over share plans, orgs and accrual drafts, the monthly rewrite of
 * bdtaxr_accrual_listing, and the accrual messages that refresh a row.
 */
class AccrualListingJobTest {

    /**
     * Filled once by playScenario and only read afterwards.
     */
    private static String out;

    @BeforeAll
    static void playScenario() throws IOException {
        out = play("003_bdtaxr", "accrual_listing.json");
    }

    @Test
    void queryListsEachPlanOrgWithItsDraftOrNodata() {
        String rows = answer(out, "query", 1);
        // month plan: 101 and 102 have April drafts; 103 is a branch of a summary group, 105 declares zero
        assertTrue(rows.contains("\"org\":101,\"billstatus\":\"B\"") && rows.contains("\"billno\":\"TSD-0401\""), rows);
        assertTrue(rows.contains("\"org\":102,\"billstatus\":\"C\"") && rows.contains("\"billno\":\"TSD-0402\""), rows);
        assertTrue(!rows.contains("\"org\":103") && !rows.contains("\"org\":105") && !rows.contains("\"org\":104"), rows);
        // season plan for the local account set: only 101 has income tax enabled, no draft yet
        assertTrue(rows.contains("\"billstatus\":\"nodata\",\"taxsystem\":1,\"skssqz\":1711843200000,\"category\":\"sdsjt_bd\"")
                && rows.contains("\"accountsettype\":\"bd\",\"skssqq\":1704067200000"), rows);
        // Splitting on the key gives one piece more than the number of matches, hence the minus
        // one. The three rows are the two month-plan rows for 101 and 102 and the one season row.
        assertEquals(3, rows.split("\"category\"").length - 1, rows);
        // an unknown category lists nothing
        assertEquals("returned: []", answer(out, "query", 2).trim());
    }

    @Test
    void accrualMessageRefreshesTheMatchingRow() {
        // The slice runs from the sendMQ call to the bad message, so the checks only see what was
        // sent before it.
        String sent = out.substring(out.indexOf("\"method\":\"sendMQ\""), out.indexOf("\"message\":\"not json\""));
        assertTrue(sent.contains("mq taxc_bdtaxr_accrual_queue published: {\"accountsettype\":\"\",\"orgid\":101"), sent);
        assertTrue(out.contains("id=1}") && out.contains("billno=TSD-0401, billstatus=B, category=zzs, month=2024-05-01, id=1}"), out);
        assertTrue(out.contains("billno=TSD-0402, billstatus=C, category=zzs, month=2024-05-01, id=2}"), out);
    }

    @Test
    void accrualMadeByTheTaskIsListedAndItsMessageRefreshesTheRow() {
        String made = out.substring(out.indexOf("\"orgid\":\"101\",\"startdate\":\"2024-05-01\""), out.indexOf("updateAccrualListToDB"));
        // The billno is only checked by its prefix, since the rest of the number is generated.
        assertTrue(answer(made, "query", 1).contains("\"billstatus\":\"A\"") && answer(made, "query", 1).contains("\"billno\":\"zzs-"), made);
        // (?s) lets . match line breaks, so the pattern can be found anywhere in the multi-line
        // slice. \d+ accepts whatever generated number follows the prefix.
        assertTrue(made.contains("\"taxtype\":1}") && made.matches("(?s).*billno=zzs-\\d+, billstatus=A, category=zzs, month=2024-06-01, id=3}.*"), made);
    }

    @Test
    void messageForNoRowIsAckedAndBadBodyDiscarded() {
        // From the query whose where clause is 903 up to the next queue delivery: the message that
        // matches no row.
        String noRow = out.substring(out.indexOf("\"where\":[903]"), out.indexOf("{\"mq\""));
        assertTrue(noRow.contains("\"orgid\":104") && noRow.contains("mq taxc_bdtaxr_accrual_queue acked"), noRow);
        String bad = out.substring(out.indexOf("\"message\":\"not json\""));
        // startsWith requires that the bad body be followed directly by discarded, with nothing
        // handled in between.
        assertTrue(bad.startsWith("\"message\":\"not json\"}\n  discarded\n"), bad);
    }

    @Test
    void monthlyRewriteReplacesOnlyThisMonthsRows() {
        String after = out.substring(out.lastIndexOf("{\"records\""));
        // Computed from the clock, so the expected period moves with the run date. A run in any
        // March of a non-leap year gives skssqq at the 1st and skssqz at the 28th of February.
        LocalDate lastMonth = LocalDate.now().withDayOfMonth(1).minusMonths(1);
        String period = "skssqq=" + lastMonth + ", skssqz=" + lastMonth.withDayOfMonth(lastMonth.lengthOfMonth());
        // run twice: still one row per org and category for this month, the 2024 rows kept
        assertEquals(2, after.split(period).length - 1, after);
        assertEquals(1, after.split("category=sdsjt_bd, month=" + LocalDate.now().getYear()).length - 1, after);
        // Six listing records in total remain after the rewrite.
        assertEquals(6, after.split("bdtaxr_accrual_listing: ").length - 1, after);
        assertTrue(after.contains("org=ref(102), taxsystem=1, taxareagroup=9, taxtype=1, accountsettype=, " + period
                + ", billno=, billstatus=nodata, category=zzs"), after);
    }
}
