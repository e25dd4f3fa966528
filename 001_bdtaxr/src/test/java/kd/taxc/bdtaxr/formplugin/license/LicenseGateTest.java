/*
 * Plays the licence gate scenario and checks that the opening of both home forms is cancelled with
 * the refusal message.
 */
package kd.taxc.bdtaxr.formplugin.license;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static host.Scenarios.play;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** Forms bound to LicenseTaxcV4FromPlugin do not open: the stand-in licence service refuses. */
class LicenseGateTest {

    @Test
    void licensedFormsDoNotOpen() throws IOException {
        String out = play("001_bdtaxr", "license_gate.json");
        assertTrue(out.contains("open of tcvat_home cancelled: No licence: the stand-in licence service refuses every check."), out);
        assertTrue(out.contains("open of tccit_home cancelled: No licence: the stand-in licence service refuses every check."), out);
        // This check runs over the whole transcript, so any form that opens fails the test.
        assertFalse(out.contains("opened"), out);
    }
}
