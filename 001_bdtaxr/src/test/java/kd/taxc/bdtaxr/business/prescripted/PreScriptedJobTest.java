package kd.taxc.bdtaxr.business.prescripted;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static host.Scenarios.play;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The pre-scripted script deployment job, played from the host runner on the scenarios beside it.
 */
class PreScriptedJobTest {

    @Test
    void uploadSaveAndDeployRunTheScript() throws IOException {
        // Each test plays its own scenario, so the two runs share no records.
        String out = play("001_bdtaxr", "prescripted.json");
        // save stored the uploaded file, Base64 encoded
        assertTrue(out.contains("bdtaxr_prescriptedfile: {prescripted=1000001, prescriptedentry=1000002, content=, content_tag=LS0gZGVtbyB0YWJsZQpD"), out);
        // deploy ran both statements, comments stripped, and marked row and header deployed
        assertTrue(out.contains("row: {id=1, name=first}"), out);
        // deploycount counts deploy runs: 1 after the first deploy.
        assertTrue(out.contains("deploystatus=1, deploycount=1"), out);
        assertTrue(out.contains("deploystatus_entry=1"), out);
        assertTrue(out.contains("list bdtaxr_prescripted refreshed"), out);
        // a second deploy is refused; resetdeploy puts the bill back to undeployed
        assertTrue(out.contains("FatalError: demo：脚本已部署，不允许重复部署。"), out);
        assertTrue(out.contains("operation resetdeploy: success"), out);
        assertTrue(out.contains("deploystatus=0, deploycount=0"), out);
    }

    @Test
    void refusalsFailedScriptAndScheduledDeploy() throws IOException {
        String out = play("001_bdtaxr", "prescripted_rules.json");
        // The empty id list shows that the refused save saved nothing.
        assertTrue(out.contains("operation save: failed ids=[]; FatalError: 第1行：文件类型不是插件，文件名不能为空。"), out);
        // a row whose file fails to load fails the save and keeps the later row's stored file
        assertTrue(out.contains("Error: gone.sql：文件解析失败。"), out);
        assertTrue(out.contains("prescripted=16, prescriptedentry=162,"), out);
        assertTrue(out.contains("error: 只有部署状态为未部署的数据可以删除\n  operation delentry cancelled"), out);
        // the bad script fails: statements before the failing line stay applied
        assertTrue(out.contains("row: {n=0}"), out);
        // deploystatus 3 marks the failed deploy; the count still rises to 1.
        assertTrue(out.contains("name=bad, bizapp=ref(app1,bdtaxr), ispreset=false, deploystatus=3, deploycount=1"), out);
        assertTrue(out.contains("deploystatus_entry=3, scriptedplugin=, executetime_entry=0, executetime_entrytext=, id=1000007"), out);
        assertTrue(out.contains("FatalError: preset：预设数据不允许删除。"), out);
        // deleting an undeployed bill removes its file rows too
        assertTrue(out.contains("operation delete: success ids=[12]"), out);
        // No file row of bill 12 may remain after the delete.
        assertFalse(out.contains("prescripted=12,"), out);
        // the schedule retries a failed bill under the cap, not the one at the cap
        assertTrue(out.contains("row: {id=7}"), out);
        assertTrue(out.contains("name=sched, bizapp=ref(app1,bdtaxr), ispreset=false, deploystatus=1"), out);
        // deploycount 5 is the cap here: this bill is not retried and stays failed.
        assertTrue(out.contains("name=capped, bizapp=ref(app1,bdtaxr), ispreset=false, deploystatus=3, deploycount=5"), out);
    }
}
