package kd.taxc.bdtaxr.business.task;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tax workbench's schedule tasks, created as sub tasks of tctb's task monitor and run by the
 * stand-in schedule: each generates through its category's app and reports to the monitor.
 */
class ScheduleTasksJobTest {

    private static String out;

    @BeforeAll
    static void playScenario() throws IOException {
        out = play("003_bdtaxr", "schedule_tasks.json");
    }

    /**
     * The comma after the name stops "sjjs" from matching "sjjs draft done". An unknown task name
     * throws from substring instead of failing an assertion.
     */
    private static String detail(String taskName) {
        int at = out.indexOf("tctb_task_monitor_detail: {taskname=" + taskName + ",");
        return out.substring(at, out.indexOf('\n', at));
    }

    @Test
    void eachTaskGeneratesThroughItsAppAndReportsCompleted() {
        assertTrue(detail("accrual zzs").contains("status=COMPLETED") && detail("accrual zzs").contains("executedetail=tcvat: generated zzs-"), out);
        assertTrue(out.contains("tpo_declare_main_tsd: {org=101, category=zzs, skssqq=2024-04-01, skssqz=2024-04-30, billstatus=A, taxsystem=1, taxareagroup=9"), out);
        // no dates given: the month before the execute time
        assertTrue(detail("declare zzs").contains("status=COMPLETED"), out);
        assertTrue(out.contains("tcvat_nsrxx: {org=ref(101), skssqq=2024-04-01, skssqz=2024-04-30, type=zzsybnsr, billstatus=A, declarestatus=editing, paystatus=unpaid, taxauthority=601"), out);
        assertTrue(detail("draft zzs").contains("status=COMPLETED") && out.contains("tctb_draft_main: {org=101, category=zzsybnsrdg"), out);
        // tax calculation: draft then declaration, one report for both
        assertTrue(detail("sjjs").contains("status=COMPLETED") && detail("sjjs").contains("executedetail=底稿生成成功，申报表生成成功，"), out);
        assertTrue(out.contains("tcvat_nsrxx: {org=ref(103), skssqq=2024-05-01, skssqz=2024-05-31, type=qysdsjb, billstatus=A"), out);
    }

    @Test
    void everyCategoryAppGenerates() {
        // accruals through tccit and tcret (with the category's base tax), declarations through tcret and totf
        for (String t : new String[]{"accrual qysds:tccit", "accrual yhs:tcret", "declare ccxws:tcret", "declare tysb:totf"}) {
            String task = t.split(":")[0];
            // Each entry is "task:app", and the category is the task's second word. For example,
            // "accrual qysds:tccit" expects "executedetail=tccit: generated qysds-".
            assertTrue(detail(task).contains("status=COMPLETED") && detail(task).contains("executedetail=" + t.split(":")[1] + ": generated " + task.split(" ")[1] + "-"), out);
        }
        // The qysds accrual spans a quarter (2024-01-01 to 2024-03-31), while the yhs accrual
        // spans one month.
        assertTrue(out.contains("{org=101, category=qysds, skssqq=2024-01-01, skssqz=2024-03-31, billstatus=A, taxtype=2, accountsettype=, id=")
                && out.contains("{org=101, category=yhs, skssqq=2024-04-01, skssqz=2024-04-30, billstatus=A, taxtype=7, accountsettype=, id="), out);
        assertTrue(out.contains("skssqz=2024-04-30, type=ccxws, billstatus=A") && out.contains("skssqz=2024-04-30, type=tysb, billstatus=A"), out);
    }

    @Test
    void failingGenerateIsReportedFailed() {
        // the app answers failure: no tax subject, or the bill is already audited
        assertTrue(detail("declare no subject").contains("status=FAILED") && detail("declare no subject").contains("executedetail=tccit: org 102 has no tax subject"), out);
        assertTrue(detail("declare audited").contains("status=FAILED") && detail("declare audited").contains("executedetail=tccit: SB-3101 is audited"), out);
        // the task itself fails (a tax system that is no id): reported failed, then the job fails
        assertTrue(detail("accrual sdsjt").contains("status=FAILED") && detail("accrual sdsjt").contains("executedetail=For input string: \"none\""), out);
        // The same NumberFormatException text must appear in the monitor detail and in the job
        // failure.
        assertTrue(out.contains("job kd.taxc.bdtaxr.business.task.SingleAccrualTask failed: For input string: \"none\""), out);
    }

    @Test
    void skippedDraftReportsTheDeclarationAlone() {
        String skipped = detail("sjjs draft done");
        // Only the declaration's result is reported.
        assertTrue(skipped.contains("status=COMPLETED") && skipped.contains("executedetail=tcvat: generated zzsybnsr-"), skipped);
        // No draft for org 103 is written because the draft step was skipped.
        assertTrue(!out.contains("tctb_draft_main: {org=103, category=zzsybnsrdg"), out);
    }
}
