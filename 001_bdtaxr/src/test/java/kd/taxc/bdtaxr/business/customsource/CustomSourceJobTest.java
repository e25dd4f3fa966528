package kd.taxc.bdtaxr.business.customsource;

import static host.Scenarios.answer;
import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The custom data-source fetch as other apps call it (TaxcCustomSourceDataServiceHelper and the
 * factory's service), over the records of each routed source entity.
 */
class CustomSourceJobTest {

    private static String out;

    @BeforeAll
    static void playScenario() throws IOException {
        out = play("001_bdtaxr", "customsource.json");
    }

    private static String sum(int n) {
        return answer(out, "queryBizDataRetSum", n).trim();
    }

    @Test
    void rowsListAndSumsOfAStandardSource() {
        assertEquals("returned: [{id=12, amount=100}, {id=13, amount=200}]", answer(out, "queryBizDataRetDoc", 1).trim());
        // the where-JSON keeps the special invoices only
        assertEquals("returned: [{\"amount\":100,\"id\":12}]", answer(out, "queryBizDataRetList", 1).trim());
        // an entry field sums over the entry rows
        assertEquals("returned: 32", sum(7));
        // a field the source does not have gives no sum
        assertEquals("returned: null", sum(8));
        // tax org 103 takes over accounting org 201, whose cost centre 61 is mapped to it
        assertEquals("returned: 3", sum(9));
    }

    @Test
    void dateRangePerAccessLogic() {
        assertEquals("returned: 600", sum(1)); // bqhj: the period as given
        assertEquals("returned: 700", sum(2)); // bnlj: from January 1
        assertEquals("returned: 100", sum(3)); // jzqcs: the month of the start
        assertEquals("returned: 200", sum(4)); // jzqms: the month of the end
        assertEquals("returned: 100", sum(5)); // sqqms: the month before
        assertEquals("returned: 800", sum(6)); // snljs: the year before
    }

    @Test
    void ledgerBalancesAndVouchers() {
        // closing balance of account 1001 and its child account, current rows of book 01 only
        assertEquals("returned: 100", sum(10));
        // with no book condition every book counts
        assertEquals("returned: 107", sum(22));
        assertEquals("returned: 50", sum(11));
        // the assist group text 客户:乙 is turned into its assist ids
        assertEquals("returned: 80", sum(12));
        // a dimension condition as the filter dialog returns it: contains 供应商:丙公司
        assertEquals("returned: 30", sum(19));
        // not equal to 客户:乙 leaves out its rows only
        assertEquals("returned: 1050", sum(21));
        // 客户:乙;供应商:丁公司 matches nothing, as no assist row holds both; a second value adds its own ids
        assertEquals("returned: 0", sum(23));
        assertEquals("returned: 80", sum(24));
        assertEquals("returned: 70", sum(13));
    }

    @Test
    void declarationFinanceDifferenceAndMultiDeclareSources() {
        assertEquals("returned: 33", sum(14));
        // a source whose table type maps to a template type reads the declarations of that type
        assertEquals("returned: 44", sum(20));
        // the profit sheet of the main book only
        assertEquals("returned: 500", sum(15));
        assertEquals("returned: 60", sum(16));
        assertEquals("returned: 15", sum(17));
        // the multi-declare cell sums through the tpo service for the source's template type
        assertEquals("returned: 500", sum(18));
        assertEquals("returned: [{A1=500}]", answer(out, "queryBizDataRetDoc", 2).trim());
    }
}
