package kd.taxc.bdtaxr.business.rulefetch;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Rule-fetch results: save, add cell data, read the detail, save adjustments (promoting a
 * recalculated draft), delete.
 */
class RuleFetchJobTest {

    /**
     * Index n is the n-th "\n> " chunk of the rule_fetch.json run. Reordering the scenario's steps
     * shifts every index in this class.
     */
    private static String[] steps;

    @BeforeAll
    static void playScenario() throws IOException {
        steps = play("003_bdtaxr", "rule_fetch.json").split("\n> ");
    }

    @Test
    void saveAddReadAdjustAndDelete() {
        assertTrue(steps[0].contains("returned: 1000001"), steps[0]);
        assertTrue(steps[1].contains("returned: 1000008"), steps[1]);
        assertTrue(steps[2].contains("returned: 1000001"), steps[2]);
        // the detail: the rule card with its fetch details, then the manual card
        String detail = steps[4];
        assertTrue(detail.contains("returned: {rulefetchmainid=1000001, org=ref(101)") && detail.contains("reportitem=A1, amount=1000, originamount=1000, adjustamount=0, lastamount=1000"), detail);
        assertTrue(detail.contains("cardname=gl, fetchorg=ref(101), cardruleid=9001, cardrulename=sales rule, cardamount=1000")
                && detail.contains("detailentryentity=[{startdate=2024-04-01, enddate=2024-04-30, bizname=balance, datasource=gl_balance")
                && detail.contains("{seq=2, cardname=手工录入调整金额"), detail);
        // adjustment: amounts, cards and one edit record per changed card
        String summaries = steps[11];
        // adjustamount 60 is the rule card's 50 plus the manual card's 10. lastamount is amount
        // plus adjustment: 1000 + 60 = 1060.
        assertTrue(summaries.contains("reportitem=A1, amount=1000, originamount=1000, adjustamount=60, lastamount=1060"), summaries);
        // cardtotalamount is the card amount plus its adjustment: 1000 + 50 = 1050.
        assertTrue(summaries.contains("cardadjustamount=50, cardtotalamount=1050, adjustexplain=late invoice"), summaries);
        // Each edit record keeps preadjust + editadjustamount = postadjust: 1000 + 50 = 1050 for
        // the rule card, and 0 + 10 = 10 for the manual card.
        assertTrue(summaries.contains("{seq=1, adjusttype=1, rulename=sales rule, editfetchorg=ref(101), preadjust=1000, editadjustamount=50, postadjust=1050, editadjustexplain=late invoice")
                && summaries.contains("{seq=2, adjusttype=2, rulename=--, preadjust=0, editadjustamount=10, postadjust=10, editadjustexplain=rounding"), summaries);
        assertTrue(summaries.contains("reportitem=A3, amount=70"), summaries);
        // delete removes the main record and its summaries
        assertFalse(steps[13].contains("id=1000001}"), steps[13]);
        assertFalse(steps[14].contains("rulefetchmainid=1000001"), steps[14]);
    }

    @Test
    void recalculatedDraftIsPromotedOverTheCurrentData() {
        assertTrue(steps[7].contains("returned: 1000015"), steps[7]);
        assertTrue(steps[8].contains("templateid=5001, purpose=sbb, datastatus=1") && steps[8].contains("datastatus=0, creater=100001"), steps[8]);
        // saving the draft's adjustment deletes the current data of the same purpose and makes the draft current
        String mains = steps[10];
        // Once draft 1000015 becomes current, the current record 1000008 of the same purpose must
        // be gone.
        assertFalse(mains.contains("id=1000008}"), mains);
        assertTrue(mains.contains("datastatus=1") && mains.contains("id=1000015}"), mains);
        // The promoted draft's summary carries the adjustment: 450 + 5 = 455.
        assertTrue(steps[11].contains("rulefetchmainid=1000015") && steps[11].contains("reportitem=B1, amount=450, originamount=450, adjustamount=5, lastamount=455"), steps[11]);
        // saving the same keys again replaces the summaries, so the detail is still found
        assertTrue(steps[15].contains("returned: 1000015") && steps[16].contains("reportitem=B1, amount=480"), steps[16]);
    }

    @Test
    void cellDataWithoutAMainRecordIsRefused() {
        assertTrue(steps[3].contains("thrown: kd.bos.exception.KDBizException: 数据异常，请删除后重新生成"), steps[3]);
        // an ambiguous detail query finds nothing
        assertTrue(steps[5].contains("returned: null"), steps[5]);
    }
}
