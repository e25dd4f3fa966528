package kd.taxc.bdtaxr.formplugin.questionnaire;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * Questionnaire setup and preview: the questionnaire list and the questionnaire form, played from
 * the host runner on questionnaire.json.
 */
class QuestionnaireTest {

    @Test
    void listPreviewsOneQuestionnaireAndStartsANewOne() throws IOException {
        // Each test plays the whole scenario again and checks only its own part of the output.
        String out = play("003_bdtaxr", "questionnaire.json");
        // the list's filter defaults: the app it is opened for, the current org, kept for a new questionnaire
        assertTrue(out.contains("filter [appname.name=[app_tcvat], useorg.id=[100000]]"), out);
        // Preview of a single saved row opens the set page modally with preview=true.
        assertTrue(out.contains("operation preview: success ids=[9001]\n  opened bdtaxr_questionnaire_set from bos_list (Modal) params {preview=true}"), out);
        // a questionnaire chosen to start from opens a new one for the org selected in the list
        assertTrue(out.contains("opened bdtaxr_questionnaire_set from bos_list (MainNewTabPage) params {selectMainOrgId=100000}"), out);
        assertTrue(out.contains("bdtaxr_questionnaire_set: {name=Q3, number=Q3, appname=ref(app_tcvat,tcvat), createorg=ref(100000,1000), "
                + "startdate=2024-03-01, enddate=2024-12-31, setentry=[{seq=1, setentry_problemtype=inputscore, setentry_optionset=无选项"), out);
        // opened with no parent page (from a menu), a new questionnaire starts too
        assertTrue(out.contains("> {\"open\":\"bdtaxr_questionnaire_set\"}\n  opened bdtaxr_questionnaire_set (MainNewTabPage)"), out);
    }

    @Test
    void previewNeedsOneSavedRow() throws IOException {
        String out = play("003_bdtaxr", "questionnaire.json");
        // The operation reports success, but a multi-row selection gets a tip instead of a page.
        assertTrue(out.contains("operation preview: success ids=[9001, 9002]\n  tip: 预览问卷不允许多选。"), out);
        // ids=[null] is a record never saved, so preview asks for a save first.
        assertTrue(out.contains("operation preview: success ids=[null]\n  tip: 请先保存当前页面。"), out);
        assertTrue(out.contains("operation preview: success ids=[1000001]\n  opened bdtaxr_questionnaire_set from bdtaxr_questionnaire_set (Modal)"), out);
    }

    @Test
    void questionTypeGivesOptionTextAndOptionPage() throws IOException {
        String out = play("003_bdtaxr", "questionnaire.json");
        // oneticketveto fills in a fixed option text in place of options.
        assertTrue(out.contains("setentry_problemtype=oneticketveto, setentry_optionset=是（问卷得0分），否（不参与计分）"), out);
        // a choice question opens its option page only with a maximum score
        assertTrue(out.contains("> {\"click\":\"setentry_optionset\",\"row\":2}\n  tip: 选择题最大分值必须大于0。"), out);
        assertTrue(out.contains("opened bdtaxr_optionitemset from bdtaxr_questionnaire_set (Modal) params {standardscore=5, rowindex=2}"), out);
        // A set whose end date is before its start date is refused with this error.
        assertTrue(out.contains("error: 失效日期不能早于生效日期，请重新选择。"), out);
    }

    @Test
    void maximumScoreBelowItsOptionsIsPutBack() throws IOException {
        String out = play("003_bdtaxr", "questionnaire.json");
        // 4 is below the highest option score already set on the row, so it is refused.
        assertTrue(out.contains("> {\"set\":\"setentry_standardscore\",\"value\":4,\"row\":0}\n  error: 选择题最大分值不能小于已设置选项中的最大分值。"), out);
        // the score stays 5; clearing the option text drops the row's options
        assertTrue(out.contains("setentry=[{seq=1, setentry_problemtype=choice, setentry_optionset=, setentry_standardscore=5, id=9101, subentry=[]}, "
                + "{seq=2, setentry_problemtype=essayque, setentry_optionset=无选项, setentry_standardscore=8"), out);
    }
}
