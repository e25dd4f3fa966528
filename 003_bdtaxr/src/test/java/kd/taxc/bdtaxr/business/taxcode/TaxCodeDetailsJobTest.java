package kd.taxc.bdtaxr.business.taxcode;

import static host.Scenarios.answer;
import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tax-code details as other apps read them: bdtaxr_tax_details rows of a template cell, org and
 * period, narrowed by taxation system, tax type, area group and draft purpose when given.
 */
class TaxCodeDetailsJobTest {

    private static String out;

    @BeforeAll
    static void playScenario() throws IOException {
        out = play("003_bdtaxr", "tax_details.json");
    }

    @Test
    void detailsOfTheCellOrgAndPeriod() {
        String all = answer(out, "getTaxDetails", 1);
        // The first request matches ids 1 and 2 only, and ids 3 and 4 must be left out.
        assertTrue(all.contains("{id=1,") && all.contains("{id=2,") && !all.contains("{id=3,") && !all.contains("{id=4,"), all);
        String narrowed = answer(out, "getTaxDetails", 2);
        // The narrowing keeps id 1 and drops id 2.
        assertTrue(narrowed.contains("{id=1,") && narrowed.contains("taxrate=0.13") && !narrowed.contains("{id=2,"), narrowed);
    }

    @Test
    void noRowsAndNonNumericIds() {
        // Compared after trim, so no rows must give exactly an empty list, not null or an
        // exception.
        assertEquals("returned: []", answer(out, "getTaxDetails", 3).trim());
        // A non-numeric id reaches the caller as the NumberFormatException itself.
        assertTrue(answer(out, "getTaxDetails", 4).contains("thrown: java.lang.NumberFormatException: For input string: \"CHN\""), out);
    }
}
