package kd.taxc.bdtaxr.business.pay;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Pay records (计征入账) through the dispatcher's DeferPayApplyService: declare creates
 * bdtaxr_pay_record rows from the returns' amounts, pay marks them paid, cancel pay and cancel
 * declare reverse.
 */
class PayRecordJobTest {

    private static String[] steps;

    @BeforeAll
    static void playScenario() throws IOException {
        // The output is split on the "\n> " step marker, so steps[0] is the text before the first
        // step. Tests index steps by the scenario's order: 1 declare, 2 and 10 prepay bills, 4 the
        // return, 5 the queue, 6 pay, 9 after both cancels.
        steps = play("003_bdtaxr", "pay_records.json").split("\n> ");
    }

    @Test
    void declarePayCancelPayAndCancelDeclare() {
        String declared = steps[1];
        assertTrue(declared.contains("billno=bdtaxr_pay_record-0001, billstatus=C, paystatus=2, taxtype=zzs, nsrtype=zzsybnsr, org=ref(101), sbbid=11, sbbentryid=111, sbbno=SB-11"), declared);
        // The amount still owed is yjje − sjje: 1300 − 0 = 1300 when declared, and 1300 − 1300 = 0
        // once paid.
        assertTrue(declared.contains("yjje=1300, sjje=0, syqjje=1300, jkbl=1, accountorg=ref(201), taxauthority=602, deadline=2024-05-15"), declared);
        assertTrue(declared.contains("entryentity=[{seq=1, taxitem=zzs, yjjemx=1300, sjjemx=0, syqjjemx=1300, delaypay=0"), declared);
        // the declared return owes its amount; linked prepay bills of the period are stamped with its month
        assertTrue(steps[4].contains("type=zzsybnsr, billstatus=, declarestatus=, paystatus=, taxauthority=602, billno=SB-11") && steps[4].contains("bqybtse=1300, sjje=0, qjje=1300"), steps[4]);
        // Bill 901's April period gets month 4; bill 902's January period is not stamped and keeps
        // 0.
        assertTrue(steps[2].contains("{id=901, sssbbid=11, skssqq=2024-04-01, skssqz=2024-04-30, deductionperiod=4}")
                && steps[2].contains("{id=902, sssbbid=11, skssqq=2024-01-01, skssqz=2024-01-31, deductionperiod=0}"), steps[2]);
        String paid = steps[6];
        assertTrue(paid.contains("sbbid=11, sbbentryid=111") && paid.contains("paystatus=1, taxtype=zzs")
                && paid.contains("yjje=1300, sjje=1300, syqjje=0") && paid.contains("payer=ref(71,u1), paydate=2024-05-14"), paid);
        assertTrue(paid.contains("taxitem=cswhjss, yjjemx=91, sjjemx=91, syqjjemx=0"), paid);
        // Paying publishes a PAY event for the return on the declare queue.
        assertTrue(steps[5].contains("mq taxc_bdtaxr_declare_queue published: {\"billno\":\"SB-11\"") && steps[5].contains("\"event\":\"PAY\""), steps[5]);
        // cancel pay puts 12's records back to unpaid; cancel declare removes 11's and 13's and unstamps the prepay bill
        String after = steps[9];
        // Return 12 keeps its record, back at paystatus 2 with the full 91 owed.
        assertTrue(after.contains("paystatus=2, taxtype=cswhjss, nsrtype=fjsf") && after.contains("yjje=91, sjje=0, syqjje=91"), after);
        assertFalse(after.contains("sbbid=11,") || after.contains("sbbid=13,"), after);
        assertTrue(steps[10].contains("{id=901, sssbbid=11, skssqq=2024-04-01, skssqz=2024-04-30, deductionperiod=0}"), steps[10]);
    }

    @Test
    void surchargeSplitAndSummaryBranches() {
        String declared = steps[1];
        // a surcharge return: one record per surcharge tax type, from its declared rows
        assertTrue(declared.contains("taxtype=cswhjss, nsrtype=fjsf, org=ref(102), sbbid=12, sbbentryid=121") && declared.contains("yjje=91, sjje=0, syqjje=91"), declared);
        // The three surcharge records add up to 91 + 39 + 26 = 156, the payable return SB-12
        // shows.
        assertTrue(declared.contains("taxtype=jyffj, nsrtype=fjsf") && declared.contains("yjje=39,") && declared.contains("taxtype=dfjyffj, nsrtype=fjsf") && declared.contains("yjje=26,"), declared);
        // summary return: the head office pays its allocation (1000 + 200), the branch 91C its VAT (2000 + 800)
        assertTrue(declared.contains("taxtype=zzs, nsrtype=zzsybnsr_ybhz, org=ref(101), sbbid=13") && declared.contains("yjje=1200, sjje=0, syqjje=1200"), declared);
        assertTrue(declared.contains("taxtype=zzs, nsrtype=zzsybnsr_ybhz, org=ref(103), sbbid=13") && declared.contains("yjje=2800, sjje=0, syqjje=2800, jkbl=1, accountorg=ref(0), taxauthority=603"), declared);
        // ... and its surcharges at the branch's policy rates: 7% (its own), 3%, 2%
        assertTrue(declared.contains("taxtype=cswhjss, nsrtype=zzsybnsr_ybhz, org=ref(103)") && declared.contains("yjje=196.00"), declared);
        // On the branch's base of 2800, 3% gives 84.00 and 2% gives 56.00, as 7% gave 196.00.
        // These computed amounts carry two decimals, while declared ones do not.
        assertTrue(declared.contains("taxtype=jyffj, nsrtype=zzsybnsr_ybhz, org=ref(103)") && declared.contains("yjje=84.00"), declared);
        assertTrue(declared.contains("taxtype=dfjyffj, nsrtype=zzsybnsr_ybhz, org=ref(103)") && declared.contains("yjje=56.00"), declared);
        // branches with no taxpayer number or no tax subject, and a refund return, give no record
        assertFalse(declared.contains("yjje=500") || declared.contains("yjje=700") || declared.contains("sbbid=14,"), declared);
        // Nine records from the first declare: one for return 11, three for return 12, and five
        // for return 13 (head office, branch VAT and three branch surcharges).
        assertTrue(declared.contains("bdtaxr_pay_record-0009") && !declared.contains("bdtaxr_pay_record-0010"), declared);
    }

    @Test
    void declaringAgainAddsNothingAndKeepsWhatIsOwed() {
        // Paying adds no record, so numbering never reaches 0010.
        assertFalse(steps[6].contains("bdtaxr_pay_record-0010"), steps[6]);
        // Declaring again leaves SB-12 owing its full 156 = 91 + 39 + 26.
        assertTrue(steps[4].contains("billno=SB-12") && steps[4].contains("bqybtse=156, sjje=0, qjje=156"), steps[4]);
        // the account org is the relation that covers the period (201 for 2024), not the 2025 one
        assertFalse(steps[1].contains("accountorg=ref(202)"), steps[1]);
    }

    @Test
    void otherFeePaidAndWithholdingDetailDueSevenDaysAfterThePeriod() {
        // The last step prints every record. A withholding deadline of seven days after the period
        // turns a period ending 2024-04-30 into 2024-05-07.
        String records = steps[steps.length - 1];
        // an other-fee return's record is found by its detail id and paid
        assertTrue(records.contains("paystatus=1, taxtype=ghjf, nsrtype=qtsf_tysbb, org=ref(102), sbbid=15, sbbentryid=151")
                && records.contains("yjje=40, sjje=40, syqjje=0"), records);
        // a multi withholding return with a detail row: the deadline follows its type, not the row's tax
        assertTrue(records.contains("nsrtype=kjqysds, org=ref(102), sbbid=36, sbbentryid=361")
                && records.contains("taxauthority=602, deadline=2024-05-07"), records);
    }
}
