package kd.taxc.bdtaxr.business.provision;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Provision bills from drafts: the draft list's newjtd operation (tpo's plug-in in stubs/) calls
 * TaxProvisionService, which routes per category (VAT, income tax accrual, general) to tctb's
 * provision service; the create and delete validators refuse what they check.
 */
class ProvisionJobTest {

    /**
     * The played output is split at each "\n> " prompt, so index n is the n-th chunk of the
     * provision.json run. Adding or removing a step there shifts every index used below.
     */
    private static String[] steps;

    @BeforeAll
    static void playScenario() throws IOException {
        steps = play("003_bdtaxr", "provision.json").split("\n> ");
    }

    @Test
    void draftsGetTheirProvisionBillsPerCategory() {
        assertTrue(steps[2].contains("operation newjtd: success ids=[21, 22, 23, 24]"), steps[2]);
        String bills = steps[3];
        // VAT: one bill per draft, a summary draft one per org row of its summary entry
        assertTrue(bills.contains("billstatus=A, total=1300, taxtype=ref(1), taxsystem=ref(1), provistonitem=ref(61), taxorg=ref(101), accountorg=ref(201)")
                && bills.contains("entitytype=tpo_declare_main_tsd, entitynumber=DG-21"), bills);
        assertTrue(bills.contains("total=1200, taxtype=ref(1), taxsystem=ref(1), provistonitem=ref(61), taxorg=ref(101)")
                && bills.contains("total=2800, taxtype=ref(1), taxsystem=ref(1), provistonitem=ref(61), taxorg=ref(103)"), bills);
        // income tax accrual (group books): the item of its account set type, the draft's tax system
        assertTrue(bills.contains("total=250, taxtype=ref(2), taxsystem=ref(3), provistonitem=ref(63), taxorg=ref(102)") && bills.contains("entitynumber=DG-23, accountsettype=jt"), bills);
        // general (property tax)
        assertTrue(bills.contains("total=80, taxtype=ref(5), taxsystem=ref(1), provistonitem=ref(64), taxorg=ref(102)"), bills);
        assertTrue(steps[9].contains("{id=22, billno=DG-22") && steps[9].contains("generatebusinessdoc=true}"), steps[9]);
    }

    @Test
    void createValidatorRefuses() {
        // The refusals are matched as one joined string, so the validator's message order and the
        // "; " separator are part of the check. The empty failed ids list means no draft in this
        // call passed.
        assertTrue(steps[5].contains("operation newjtd: failed ids=[]; FatalError: 该底稿已生成计提单; FatalError: 仅允许已审核的底稿生成计提单; "
                + "FatalError: 水资源税暂不支持生成计提单; FatalError: 计提事项未启用"), steps[5]);
        assertFalse(steps[8].contains("entitynumber=DG-25") || steps[8].contains("entitynumber=DG-26") || steps[8].contains("entitynumber=DG-27"), steps[8]);
    }

    @Test
    void deleteRemovesOnlyStagedBills() {
        assertTrue(steps[7].contains("operation deletejtd: failed ids=[24]; FatalError: 当前数据未生成计提单; FatalError: 只有暂存的全部计提单可以删除"), steps[7]);
        // A chunk later than the delete call must no longer list DG-24 as a bill's entity.
        assertFalse(steps[8].contains("entitynumber=DG-24"), steps[8]);
        // Only staged bills may be deleted, so a bill with billstatus=C is still listed.
        assertTrue(steps[8].contains("{id=951, billno=JT-951, billstatus=C, entitynumber=DG-28"), steps[8]);
        assertTrue(steps[9].contains("jtynsesum=80, generatebusinessdoc=false}"), steps[9]);
    }
}
