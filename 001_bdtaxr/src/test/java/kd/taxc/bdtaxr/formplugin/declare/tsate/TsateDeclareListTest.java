/*
 * Plays the tsate scenarios for the list's direct-connect actions and checks their transcripts:
 * refusal without the licence, direct declaration with its risk and amount confirmations,
 * cancellation and its status sync, payment now or on a date, and the per-row validation messages.
 * Each test plays its own scenario, and some scenario files are replayed by more than one test, so
 * the tests share no state. The checks match summary titles that count the selected, succeeded and
 * failed rows, and they read record dumps to see which statuses changed.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static host.Scenarios.play;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The direct-connect actions of the list tsate_declare_query_list. The stand-in licence service
 * refuses, so the host run shows the refusal; the other scenarios start behind the check, at the
 * plug-ins' confirm and close callbacks and the tsate helpers.
 */
class TsateDeclareListTest {
    /**
     * The exact refusal line as printed, with its two-space indent and trailing newline, so that
     * only whole error lines are counted.
     */
    private static final String REFUSED = "  error: 缺少税企直连特性许可\n";

    @Test
    void everyActionIsRefusedWithoutTheLicence() throws IOException {
        String out = play("001_bdtaxr", "tsate_refusal.json");
        // Split with limit -1 keeps trailing empty pieces, so the piece count is always the number
        // of occurrences plus one, even when the transcript ends on this line; 7 refusals give 8
        // pieces.
        assertEquals(7, out.split(REFUSED, -1).length - 1, out);
        // The refused actions must leave record 101 with declare and pay status still 0.
        assertTrue(out.contains("declarestatus=0, paystatus=0, id=101}"), out);
    }

    @Test
    void directDeclareConfirmsRiskThenAmount() throws IOException {
        String out = play("001_bdtaxr", "tsate_declare.json");
        // A row flagged with isrisk true is still not failed; the risk only adds a confirmation
        // step before the amount confirmation.
        assertTrue(out.contains("\"riskmsg\":\"乙公司 2024-04-01 至 2024-06-30 本期应纳税额较上期下降超过50%\",\"isfail\":false,\"id\":102,\"isrisk\":true"), out);
        assertTrue(out.contains("confirm (OKCancel): 您已选中2份申报表，应交税金合计1500.50，发送申报后无法撤销，确定申报吗？"), out);
        assertTrue(out.contains("title=您已选中2条，2条操作成功，0条操作失败。, errorMsg=[]"), out);
        assertTrue(out.contains("nsrmc=乙公司, bqybtse=300, channel=dzswj, riskmsg=本期应纳税额较上期下降超过50%, declarestatus=1"), out);
        // answering Cancel sends nothing
        assertTrue(out.contains("\"answer\":\"Cancel\",\"customValue\":{\"declarePkIds\":[103]}}\n> {\"records\""), out);
    }

    @Test
    void cancelSendsToTheBureauAndSyncCompletesIt() throws IOException {
        String out = play("001_bdtaxr", "tsate_cancel.json");
        assertTrue(out.contains("tip: 您已选中3条，2条操作成功，1条操作失败，未配置申报通道的记录无法执行申报作废。 丙公司 2024-04-01 至 2024-06-30 未配置申报通道"), out);
        assertTrue(out.contains("\"data\":[{\"isfail\":false,\"id\":201},{\"isfail\":false,\"id\":202}]"), out);
        // The successfully cancelled row moves to declarestatus 3, while the row with no channel
        // stays at 1.
        assertTrue(out.contains("nsrmc=甲公司, bqybtse=1200.5, channel=dzswj, riskmsg=, declarestatus=3"), out);
        assertTrue(out.contains("nsrmc=丙公司, bqybtse=10, channel=, riskmsg=, declarestatus=1"), out);
    }

    @Test
    void payNowOrOnADateAndOpenThePaymentPlatform() throws IOException {
        String out = play("001_bdtaxr", "tsate_pay.json");
        assertTrue(out.contains("tip: 您已选中2条，1条操作成功，1条操作失败，失败原因：未配置通道的记录无法直连缴款。 丙公司"), out);
        assertTrue(out.contains("nsrmc=甲公司, bqybtse=500, channel=dzswj, riskmsg=, declarestatus=1, paystatus=1"), out);
        // A payment scheduled on a date sets paystatus 2 and stores that date.
        assertTrue(out.contains("paystatus=2, paydate=2024-07-15, id=302}"), out);
        // the date dialog closed without a date sends nothing
        assertTrue(out.contains("> {\"callBack\":\"payDateConfirm\"}\n> {\"call\""), out);
        assertTrue(out.contains("\"data\":\"http://localhost:8090/szyh?user=zhangsan\""), out);
        assertTrue(out.contains("\"data\":\"http://localhost:8090/szyh?user=lisi\""), out);
        // The call for user 11 yields success false and no URL.
        assertTrue(out.contains("\"method\":\"getSzyhPlatformUrl\",\"args\":[11]}\n  returned: {\"success\":false}"), out);
        assertTrue(out.contains("nsrmc=乙公司, bqybtse=120, channel=dzswj, riskmsg=, declarestatus=1, paystatus=0, id=302}"), out);
    }

    @Test
    void rowsFailingValidationAreRefusedOrCountedFailed() throws IOException {
        String declare = play("001_bdtaxr", "tsate_declare.json");
        assertTrue(declare.contains("\"id\":104,\"failmsg\":\"丁公司 2024-05-01 至 2024-05-31 已申报，不能重复申报\""), declare);
        assertTrue(declare.contains("title=您已选中3条，1条操作成功，2条操作失败，失败原因：未配置通道的记录无法支持直连申报。, errorMsg=[丙公司 "
                + "2024-04-01 至 2024-06-30 未配置申报通道, 丁公司 2024-05-01 至 2024-05-31 已申报，不能重复申报]"), declare);
        String cancel = play("001_bdtaxr", "tsate_cancel.json");
        // Rows failing validation are reported in a map keyed by row id, each with its own reason.
        assertTrue(cancel.contains("{204:\"丁公司 2024-05-01 至 2024-05-31 未申报成功，不能作废\",205:\"戊公司 2024-05-01 至 2024-05-31 已缴款或已预约缴款，不能作废\"}"), cancel);
        assertTrue(cancel.contains("{203:\"丙公司 2024-04-01 至 2024-06-30 未发起作废，无需同步作废状态\"}"), cancel);
        String pay = play("001_bdtaxr", "tsate_pay.json");
        assertTrue(pay.contains("{304:\"丁公司 2024-05-01 至 2024-05-31 未申报成功，不能缴款\",305:\"戊公司 2024-05-01 至 2024-05-31 应补（退）税额不大于0，无需缴款\"}"), pay);
        // the date dialog schedules the rows selected when it closes: a paid one is counted failed
        assertTrue(pay.contains("title=您已选中3条，1条操作成功，2条操作失败。, errorMsg=[甲公司 2024-05-01 至 2024-05-31 已缴款，不能重复缴款, 丙公司 "), pay);
        assertTrue(pay.contains("{301:\"甲公司 2024-05-01 至 2024-05-31 未预约缴款，无需取消\"}"), pay);
        assertTrue(pay.contains("{\"isfail\":true,\"id\":303,\"failmsg\":\"丙公司 2024-04-01 至 2024-06-30 未预约缴款，无需取消\"}"), pay);
        // No exception may be printed anywhere in the payment run.
        assertFalse(pay.contains("thrown"), pay);
    }
}
