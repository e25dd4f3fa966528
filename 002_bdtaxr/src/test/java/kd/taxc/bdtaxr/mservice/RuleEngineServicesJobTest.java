/*
 * Replays recorded scenarios through host.Scenarios.play and checks the text that answer returns
 * for numbered cases of each named method. Both play calls run once before all tests, and every
 * test shares the resulting engine and skills values. Assertions match substrings, so output
 * formatting counts, such as ten decimal places and the key order inside the skill JSON.
 */
package kd.taxc.bdtaxr.mservice;

import static host.Scenarios.answer;
import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * 002's services as other apps reach them through the dispatcher: the rule engines, the default
 * access logic, and the skill handlers the platform creates by class name.
 */
class RuleEngineServicesJobTest {

    private static String engine;
    private static String skills;

    @BeforeAll
    static void playScenarios() throws IOException {
        // Each scenario file is played once for the whole class; the tests only read its output.
        engine = play("002_bdtaxr", "ruleengine.json");
        skills = play("002_bdtaxr", "skillhandlers.json");
    }

    @Test
    void ruleEngineSumsEachFetchSetting() {
        String rows = answer(engine, "profits", 1);
        // Amounts print with ten decimals. For example, a plain positive fetch of 200 keeps both
        // fetchamount and amount at 200.
        assertTrue(rows.contains("bizname=sales, table=1, amountfield=11, datadirection=positive") && rows.contains("fetchamount=200.0000000000, amount=200.0000000000"), rows);
        // bnlj from January, tax-inclusive to net at 13%
        assertTrue(rows.contains("fetchamount=300.0000000000, amount=265.4867256637"), rows);
        // entry rows, absolute per row, negative direction
        assertTrue(rows.contains("fetchamount=32.0000000000, amount=-32.0000000000"), rows);
        // closing balance of the account and its child account
        assertTrue(rows.contains("bizname=cash closing") && rows.contains("fetchamount=100.0000000000, amount=100.0000000000"), rows);
        // the period's debit, through the period ids
        assertTrue(rows.contains("fetchamount=50.0000000000, amount=50.0000000000"), rows);
        // converted at the end-of-period rate
        assertTrue(rows.contains("fetchamount=200.0000000000, amount=1440.0000000000, exrate=7.2000000000"), rows);
        // a finance statement's amount: this period, and previous period end
        assertTrue(rows.contains("fetchamount=3500.5000000000, amount=3500.5000000000") && rows.contains("bizname=profit last") && rows.contains("fetchamount=900.0000000000, amount=900.0000000000"), rows);
        // an org with no records: every row sums to zero
        String none = answer(engine, "profits", 2);
        // No amount in the output may begin with 1 or 2, which shows the org with no records
        // summed to zero.
        assertTrue(none.contains("org=103") && !none.contains("amount=2") && !none.contains("amount=1"), none);
    }

    @Test
    void amountRulesPerDataTypeAndDirection() {
        // Scale follows the data type: the divided cases print ten decimals, the multiplied case
        // twelve, and the negative direction keeps the scale of the input.
        assertEquals("returned: 100.0000000000", answer(engine, "getAmount", 1).trim()); // jsflqs: 113 / 1.13
        assertEquals("returned: 100.0000000000", answer(engine, "getAmount", 2).trim()); // cysldsqs: 13 / 0.13
        assertEquals("returned: 113.000000000000", answer(engine, "getAmount", 3).trim()); // sehshsj: 13 / 0.13 * 1.13
        assertEquals("returned: -100", answer(engine, "getAmount", 4).trim()); // negative direction
        assertEquals("returned: 108.000000000000", answer(engine, "getLvtYzAmount", 1).trim()); // 113 - 100 * 0.05
    }

    @Test
    void depreciationEngineGivesAmountsAndDetailRows() {
        String positive = answer(engine, "depreciation", 1);
        assertTrue(positive.contains("{\"amount_map\":{\"taxdiff\":[10]}") && positive.contains("entrytype=depreciate, itemnumber=ZJ01"), positive);
        // For the second case only the amount_map is checked.
        assertTrue(answer(engine, "depreciation", 2).contains("{\"amount_map\":{\"taxdiff\":[-20]}"), engine);
    }

    @Test
    void defaultAdvancedConf() {
        // Cases 1 to 3 return codes wrapped in JSON quotes, and case 4 returns null.
        assertEquals("returned: \"sqqms\"", answer(engine, "getDefaultValue", 1).trim());
        assertEquals("returned: \"bqhj\"", answer(engine, "getDefaultValue", 2).trim());
        assertEquals("returned: \"jzqcs\"", answer(engine, "getDefaultValue", 3).trim());
        assertEquals("returned: null", answer(engine, "getDefaultValue", 4).trim());
    }

    @Test
    void skillHandlersCountDraftsDeclarationsAndRisks() {
        String vat = answer(skills, "getSkillData", 1);
        // 3 must be the draft count, while 2 and 4 only have to appear somewhere in the output.
        assertTrue(vat.contains("\"number\":\"scdgsj\",\"valueType\":\"0\",\"name\":\"生成底稿数据\",\"value\":\"3\"") && vat.contains("\"value\":\"2\"") && vat.contains("\"value\":\"4\""), vat);
        String tcret = answer(skills, "getSkillData", 2);
        // The first metric here is scsysj, not scdgsj, the one AbstractSkillHandler.getParamMap1
        // adds.
        assertTrue(tcret.contains("\"number\":\"scsysj\",\"valueType\":\"0\",\"name\":\"生成税源数据\",\"value\":\"5\"") && tcret.contains("\"name\":\"申报风险数据\",\"value\":\"2\""), tcret);
        String empty = answer(skills, "getSkillData", 3);
        // An empty run must report zeros: no value may begin with 1 or 2.
        assertTrue(!empty.contains("\"value\":\"1") && !empty.contains("\"value\":\"2") && empty.contains("\"value\":\"0\""), empty);
    }

    @Test
    void declarationRisksOfItsTypeAndPeriodOnly() {
        String risks = answer(skills, "queryTctrcResultMapList", 1);
        // Only r6 may appear, and r7 to r9 must be filtered out.
        assertTrue(risks.contains("\"riskitem\":\"r6\"") && !risks.contains("r7") && !risks.contains("r8") && !risks.contains("r9"), risks);
    }
}
