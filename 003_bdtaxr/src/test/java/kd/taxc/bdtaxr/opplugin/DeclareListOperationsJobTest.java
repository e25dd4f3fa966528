/*
 * Plays two recorded scenarios, one for the single declaration list and one for the multi-declare
 * list, and asserts on the text each step printed. Each transcript is split wherever a new line
 * begins with "> ", so an array index is a step's position in its scenario. Both scenarios are
 * played once before all tests, and the tests only read the results. Operation tests check the ids
 * each result reports and the records printed afterwards. Refusal tests check the messages, which
 * name each rejected row by org and period.
 */
package kd.taxc.bdtaxr.opplugin;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The declaration lists' operations, single (tcvat_nsrxx) and multi-declare (tpo_declare_main_tsc):
 * apply, pay, cancel pay, cancel apply, submit and audit, delete.
 */
class DeclareListOperationsJobTest {

    private static String[] single;
    private static String[] multi;

    @BeforeAll
    static void playScenarios() throws IOException {
        single = play("003_bdtaxr", "declare_list.json").split("\n> ");
        multi = play("003_bdtaxr", "multi_declare_list.json").split("\n> ");
    }

    @Test
    void singleDeclareListOperations() {
        // Apply must report all three ids in a single result.
        assertTrue(single[4].contains("operation apply: success ids=[51, 52, 57]"), single[4]);
        // apply marks declared (no payment for a zero amount) and the pay service records what is owed
        assertTrue(single[5].contains("billno=SB-51, declaretype=0") && single[5].contains("declarestatus=declared, paystatus=unpaid, taxauthority=602, billno=SB-51")
                && single[5].contains("bqybtse=1300, sjje=0, qjje=1300"), single[5]);
        // SB-57 has nothing to pay, so apply sets it to nopay rather than unpaid.
        assertTrue(single[5].contains("declarestatus=declared, paystatus=nopay, taxauthority=0, billno=SB-57"), single[5]);
        // One pay record is written per declaration that owes tax, keyed by sbbid and carrying
        // that declaration's org.
        assertTrue(single[6].contains("taxtype=zzs, nsrtype=zzsybnsr, org=ref(101), sbbid=51") && single[6].contains("taxtype=dfjyffj, nsrtype=fjsf, org=ref(102), sbbid=52"), single[6]);
        // Apply prints a success line for each row by bill number, plus a message with event
        // APPLY.
        assertTrue(single[4].contains("编码为SB-57的申报表确认申报成功") && single[4].contains("\"billno\":\"SB-51\"") && single[4].contains("\"event\":\"APPLY\""), single[4]);
        assertTrue(single[8].contains("operation pay: success ids=[51, 52]"), single[8]);
        // cancel pay: unpaid again, the record and the balances reversed
        assertTrue(single[12].contains("operation cancelpay: success ids=[55]"), single[12]);
        // SB-55 is unpaid again, with sjje back to 0 and qjje equal to bqybtse, 60.
        assertTrue(single[17].contains("declarestatus=declared, paystatus=unpaid, taxauthority=0, billno=SB-55, declaretype=0, paytype=") && single[17].contains("bqybtse=60, sjje=0, qjje=60"), single[17]);
        // The pay record stays but shows paystatus 2, with its paid amount back to 0.
        assertTrue(single[18].contains("billno=PR-551, billstatus=, paystatus=2") && single[18].contains("yjje=60, sjje=0, syqjje=60"), single[18]);
        // cancel apply: editing again, its pay records gone
        assertTrue(single[16].contains("operation cancelapply: success ids=[51, 52]"), single[16]);
        // SB-51's qjje drops from 1300 to 0, while bqybtse keeps 1300.
        assertTrue(single[17].contains("declarestatus=editing, paystatus=unpaid, taxauthority=602, billno=SB-51, declaretype=") && single[17].contains("bqybtse=1300, sjje=0, qjje=0"), single[17]);
        // The trailing comma stops an id such as sbbid=510 from matching, and both pay records
        // must be gone.
        assertFalse(single[18].contains("sbbid=51,") || single[18].contains("sbbid=52,"), single[18]);
        // submit and audit: the status moves, the audited annual return keeps its fetch results as history and syncs tccit's tax book
        assertTrue(single[22].contains("operation submit: success ids=[54]") && single[23].contains("operation audit: success ids=[54]"), single[23]);
        // Element 24 shows two fetch results: record 611 with datastatus 1, and one for template
        // 7002 with purpose sbb and datastatus 2.
        assertTrue(single[24].contains("datastatus=1, creater=, id=611}") && single[24].contains("templateid=7002, purpose=sbb, datastatus=2"), single[24]);
        // The tax book row is written for sbbid 54, org 101 and year 2023.
        assertTrue(single[25].contains("tccit_mbks_taxbook: {sbbid=54, org=101, year=2023"), single[25]);
        // After unaudit, no fetch result with datastatus 2 is left.
        assertTrue(single[29].contains("operation unaudit: success ids=[54]") && !single[30].contains("datastatus=2"), single[30]);
        assertTrue(single[32].contains("operation delete: success ids=[57]") && !single[33].contains("billno=SB-57"), single[33]);
    }

    @Test
    void singleDeclareListRefusals() {
        assertTrue(single[2].contains("message: 当前组织为增值税汇总申报分配模式下的分支机构，系统根据总机构分配表自动生成税金缴纳单: C 2024年04月01日 至 2024年04月30日"), single[2]);
        // The refused row publishes nothing, so no "mq " text appears in that step.
        assertFalse(single[2].contains("mq "), single[2]);
        assertTrue(single[10].contains("message: 只有缴款状态为缴款成功的数据可取消缴款: A 2024年04月01日 至 2024年04月30日"), single[10]);
        assertTrue(single[14].contains("message: 只有未生成凭证的数据可进行取消申报操作: B 2024年02月01日 至 2024年02月29日"), single[14]);
        assertTrue(single[20].contains("message: 编码为SB-51的申报表当前状态不能提交"), single[20]);
        // SB-55 is refused because it is already declared.
        assertTrue(single[27].contains("message: 编码为SB-55的申报表已申报，请先取消申报"), single[27]);
    }

    @Test
    void multiDeclareListOperations() {
        assertTrue(multi[4].contains("operation apply: success ids=[31, 32]"), multi[4]);
        // withholding returns: one record each at its declared amount, due 7 days after the period
        assertTrue(multi[5].contains("taxtype=dkdj, nsrtype=dkdj, org=ref(101), sbbid=31, sbbentryid=0, sbbno=TSC-31")
                && multi[5].contains("yjje=500, sjje=0, syqjje=500, jkbl=1, accountorg=ref(0), taxauthority=602, deadline=2024-05-07"), multi[5]);
        // The second row's record belongs to org 102 and is for 300.
        assertTrue(multi[5].contains("taxtype=kjqysds, nsrtype=kjqysds, org=ref(102), sbbid=32") && multi[5].contains("yjje=300"), multi[5]);
        assertTrue(multi[7].contains("operation pay: success ids=[31]") && multi[10].contains("operation cancelpay: success ids=[35]"), multi[10]);
        // PR-351 shows paystatus 2 and a paid amount of 0 after cancel pay.
        assertTrue(multi[11].contains("billno=PR-351, billstatus=, paystatus=2") && multi[11].contains("yjje=120, sjje=0, syqjje=120"), multi[11]);
        // Cancel apply also removes the pay record of row 31.
        assertTrue(multi[13].contains("operation cancelapply: success ids=[31, 32]") && !multi[14].contains("sbbid=31,"), multi[14]);
        // Submitting rows 33 and 34 publishes to the accrual queue.
        assertTrue(multi[16].contains("operation submit: success ids=[33, 34]") && multi[16].contains("mq taxc_bdtaxr_accrual_queue published"), multi[16]);
        // audit goes through for the submitted one, the audited one is reported failed
        assertTrue(multi[18].contains("operation audit: success ids=[34]"), multi[18]);
        // After these steps, TSC-33 shows billstatus B and TSC-34 shows C.
        assertTrue(multi[23].contains("billno=TSC-33, billstatus=B") && multi[23].contains("billno=TSC-34, billstatus=C"), multi[23]);
        // delete: the rows, their rule-fetch data and detail rows and their pay records
        assertTrue(multi[22].contains("operation delete: success ids=[31, 32]") && !multi[23].contains("TSC-31") && !multi[23].contains("TSC-32"), multi[23]);
        // The deleted rows' pay records are gone as well.
        assertFalse(multi[24].contains("sbbid=31,"), multi[24]);
        // Rule-fetch data of row 33 stays, while that of row 31 is removed.
        assertTrue(multi[25].contains("{id=331, entryid=33") && !multi[25].contains("entryid=31"), multi[25]);
        // Detail rows 411 and 412 are checked in two separate steps, and both must be gone.
        assertFalse(multi[26].contains("id=411") || multi[27].contains("id=412"), multi[26] + multi[27]);
    }

    @Test
    void multiDeclareListRefusals() {
        // Submit refuses a row that is not yet audited, naming org B and its period.
        assertTrue(multi[2].contains("message: 已审核的申报表才能提交申报: B 2024年05月01日 至 2024年05月31日"), multi[2]);
        // Cancel pay refuses a row whose payment did not succeed.
        assertTrue(multi[8].contains("message: 只有缴款状态为缴款成功的数据可取消缴款: A 2024年04月01日 至 2024年04月30日"), multi[8]);
    }
}
