package kd.taxc.bdtaxr.business.serviceImpl.taxdeclare;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The taxable listing (bdtaxr_taxable_listing) kept up to date by declare, pay, delete and draft
 * messages, published by the module's senders or delivered as another app sends them.
 */
class TaxableListingJobTest {

    private static String out;

    @BeforeAll
    static void playScenario() throws IOException {
        out = play("003_bdtaxr", "taxable_listing.json");
    }

    /**
     * Returns the first printed line for that id. The trailing comma keeps id 1 from matching 10
     * and up. A missing id makes indexOf return -1, and substring then throws instead of failing
     * the assertion.
     */
    private static String row(int id) {
        int at = out.indexOf("bdtaxr_taxable_listing: {id=" + id + ",");
        return out.substring(at, out.indexOf('\n', at));
    }

    @Test
    void declareAndPayMessagesUpdateTheRows() {
        // pay: the period comes from the declaration
        assertTrue(row(1).contains("paystatus=paid, declarestatus=declared") && row(1).contains("sbbno=SB-3001"), row(1));
        // import of a batch, template type from the table type
        assertTrue(row(2).contains("paystatus=unpaid, declarestatus=declared") && row(2).contains("sbbno=SB-3002"), row(2));
        // property and behaviour taxes: each tax of the return updates its own row
        assertTrue(row(4).contains("taxcatetory=7") && row(4).contains("declarestatus=editing, sbbno=SB-3003"), row(4));
        // general declaration: tax type from the levied item
        assertTrue(row(5).contains("declarestatus=declared, sbbno=SB-3004"), row(5));
    }

    @Test
    void deleteMessageResetsTheRow() {
        assertTrue(row(3).contains("taxcatetory=5") && row(3).contains("paystatus=unpaid, declarestatus=nodata") && !row(3).contains("sbbno"), row(3));
    }

    @Test
    void draftMessagesSetTheDraftStatus() {
        assertTrue(row(1).contains("draftstatus=C"), row(1));
        // the second draft's audit, then its delete
        assertTrue(out.contains("\"billstatus\":\"B\",\"drafttype\":\"draft_zzsybnsr\",\"event\":\"AUDIT\",\"org\":102"), out);
        assertTrue(row(2).contains("draftstatus=nodata"), row(2));
    }

    @Test
    void dataSyncMessageGoesToItsQueueWithNoConsumerHere() {
        String sync = out.substring(out.indexOf("mq taxc_bdtaxr_datasynchronize_queue published: {\"sbbid\":3001,\"templateType\":\"zzsybnsr\"}"));
        // "acked" is searched for in all output after the publish, so no later step may ack any
        // message either.
        assertTrue(sync.startsWith("mq taxc_bdtaxr_datasynchronize_queue published") && sync.indexOf("acked") < 0, sync);
    }

    @Test
    void badMessagesAreDiscardedOnce() {
        String payNoDeclaration = out.substring(out.indexOf("\\\"sbbid\\\":\\\"3999\\\""));
        // The discard line is followed directly by the next step's prompt. The message is
        // therefore not delivered again within its own step.
        assertTrue(payNoDeclaration.contains("}\n  discarded\n> "), payNoDeclaration);
        String unknownType = out.substring(out.indexOf("\\\"declareType\\\":\\\"nosuch\\\""));
        assertTrue(unknownType.contains("}\n  discarded\n> "), unknownType);
        String unknownDraft = out.substring(out.indexOf("\\\"drafttype\\\":\\\"nosuch\\\""));
        assertTrue(unknownDraft.contains("}\n  discarded\n> "), unknownDraft);
    }
}
