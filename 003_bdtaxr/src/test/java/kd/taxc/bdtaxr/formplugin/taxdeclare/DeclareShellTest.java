package kd.taxc.bdtaxr.formplugin.taxdeclare;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The declaration shells, bases of other apps' declaration pages, through their example pages in
 * stubs: tcvat_declare_fjsf (AbstractDeclareReportPluginNew), tcvat_declare_ybnsr
 * (AbstractDeclareReportPlugin) and totf_jybz_declare (AbstractDeclareReportMultiPlugin).
 */
class DeclareShellTest {

    @Test
    void pageOpensTheSheetSavesSubmitsAndAudits() throws IOException {
        // contains() matches each fragment exactly. Any change to a message, key order or spacing
        // in the output breaks these checks.
        String out = play("003_bdtaxr", "declare_shell.json");
        assertTrue(out.contains("opened bdtaxr_declare from tcvat_declare_fjsf (InContainer)"), out);
        assertTrue(out.contains("\"operation\":\"edit\",\"orgId\":100,\"refresh\":true,\"skssqq\":\"2024-01-01\""), out);
        assertTrue(out.contains("success: 保存成功。"), out);
        // A new return is saved as billstatus A, editing and unpaid, with a code-rule number.
        assertTrue(out.contains("tcvat_nsrxx: {org=ref(100,ORG100), skssqq=2024-01-01, skssqz=2024-01-31, type=fjsf, billstatus=A, declarestatus=editing, paystatus=unpaid, taxauthority=0, billno=TCVAT_NSRXX-000001"), out);
        assertTrue(out.contains("success: 提交成功"), out);
        // Once audited, only audit, viewdraft and close are shown.
        assertTrue(out.contains("success: 审核成功\n  show audit,viewdraft,close"), out);
        assertTrue(out.contains("type=fjsf, billstatus=C"), out);
        // Print is opened with the template type and the id the return was saved under.
        assertTrue(out.contains("opened bdtaxr_declare_print from tcvat_declare_fjsf (Modal) params {templateType=fjsf, templateId=9001, sbbid=1000027}"), out);
    }

    @Test
    void editLockCancelAndRecalculation() throws IOException {
        String out = play("003_bdtaxr", "declare_shell.json");
        // Edit takes a bos_datalock on the return for the current user, in group declare_edit.
        assertTrue(out.contains("bos_datalock: {objectid=1000027, entitykey=tcvat_nsrxx, operationkey=edit, groupid=declare_edit, user=ref(100001,u1)"), out);
        // cancel with a change asks first; afterwards only the other user's lock is left
        assertTrue(out.contains("loading: 取消编辑中，请稍等（3S）\n  confirm (OKCancel): 检测到您有更改内容"), out);
        // The trailing "\n> " proves no other lock line follows: u1's lock on 1000027 is gone.
        assertTrue(out.contains("> {\"records\":\"bos_datalock\"}\n  bos_datalock: {objectid=5004, entitykey=tcvat_nsrxx, operationkey=edit, groupid=declare_edit, user=ref(100002,u2), id=1000025}\n> "), out);
        // going back to editing keeps the edit lock
        assertTrue(out.contains("> {\"answer\":\"Cancel\"}\n> {\"records\":\"bos_datalock\"}\n  bos_datalock: {objectid=5004, entitykey=tcvat_nsrxx, operationkey=edit, groupid=declare_edit, user=ref(100002,u2), id=1000025}\n  bos_datalock: {objectid=1000027"), out);
        // Recalculation clears the data, including manual changes, so it asks first.
        assertTrue(out.contains("confirm (OKCancel): 重新计算将导致原有数据（包括手工调整的数据）被清空且重新计算，是否要执行操作？"), out);
        // closing with a change asks; going back keeps the page open
        assertTrue(out.contains("close of tcvat_declare_fjsf cancelled"), out);
        // the other user's lock stops edit and submit
        assertTrue(out.contains("tip: 李四正在编辑该记录，请稍后再试或联系系统管理员。\n  item edit cancelled"), out);
        // The same lock stops submit as well as edit.
        assertTrue(out.contains("tip: 李四正在编辑该记录，请稍后再试或联系系统管理员。\n  item submit cancelled"), out);
    }

    @Test
    void periodOrgAndStatusChecks() throws IOException {
        String out = play("003_bdtaxr", "declare_shell.json");
        // The fjsf return needs a one-month period. The multi page below needs a year.
        assertTrue(out.contains("tip: 所属税期必须为月"), out);
        assertTrue(out.contains("error: 申报表已经提交或已审核,不允许修改保存！"), out);
        assertTrue(out.contains("error: 【华北公司】不是纳税主体，请先在纳税主体中维护。"), out);
        assertTrue(out.contains("error: 【华南公司】纳税主体信息维护不完整，请先完善纳税主体信息。"), out);
        assertTrue(out.contains("tip: 当前申报表暂不支持查看底稿"), out);
    }

    @Test
    void oneKeyGenerateIsRefusedByTheLicenceService() throws IOException {
        String out = play("003_bdtaxr", "declare_shell.json");
        // The licence check comes first. The messages after it come from the steps behind it.
        assertTrue(out.contains("error: 没有计税底稿服务特性分组许可，请联系管理员"), out);
        // behind the check: a surcharge return has no draft to generate; a submitted draft is kept
        assertTrue(out.contains("error: 申报表类型fjsf不支持一键生成。"), out);
        assertTrue(out.contains("confirm (OKCancel): 【DG-1】已提交审核，无法删除，是否需要前往底稿查询界面修改？"), out);
        // The older page (AbstractDeclareReportPlugin) has its own scenario file.
        String old = play("003_bdtaxr", "declare_shell_old.json");
        assertTrue(old.contains("error: 没有应用tcdrs的许可，请联系管理员。"), old);
        assertTrue(old.contains("tctb_draft_main: {org=100, category=zzsybnsrdg, skssqq=2024-03-01, skssqz=2024-03-31, billstatus=A"), old);
        // A draft already audited is not generated again, and the user is offered the draft page
        // instead.
        assertTrue(old.contains("confirm (YesNo): 一键生成失败：tcvat: DG-200-02 is audited, not generated again，是否前往底稿页面处理？"), old);
        // The period end follows the month: 2024-02-29 in this leap year.
        assertTrue(old.contains("opened tcvat_dg_ybnsr from tcvat_declare_ybnsr (MainNewTabPage) params {skssqz=2024-02-29, orgid=200, skssqq=2024-02-01}"), old);
    }

    @Test
    void olderPageFromMenuAndFromTheList() throws IOException {
        String out = play("003_bdtaxr", "declare_shell_old.json");
        // from the menu: a new return for the default org, saved with the id its sheet computed and a code-rule number
        assertTrue(out.contains("tcvat_nsrxx: {org=ref(100,ORG100), skssqq=2024-03-01, skssqz=2024-03-31, type=zzsybnsr, billstatus=A, declarestatus=editing, paystatus=unpaid, taxauthority=0, billno=TCVAT_NSRXX-000001, declaretype=, paytype=, archivestatus=, zerodeclare=false, bqybtse=5000.0000000000, sjje=1500.0000000000, qjje=3500.0000000000"), out);
        // The save publishes the return's id and template type to the data-sync queue.
        assertTrue(out.contains("mq taxc_bdtaxr_datasynchronize_queue published: {\"sbbid\":1000027,\"templateType\":\"zzsybnsr\"}"), out);
        assertTrue(out.contains("bdtaxr_declare_source_tp: {sbbid=1000027, templatetype=zzsybnsr"), out);
        assertTrue(out.contains("confirm (OKCancel): 【华东公司】尚未编制计税底稿，是否前往编制？"), out);
        // from the list: the audited return read only, save refused, its draft and print
        assertTrue(out.contains("tip: 华南公司组织2024年02月属期数据已审批，不支持修改。"), out);
        assertTrue(out.contains("error: 保存失败，申报表已提交或者已审核"), out);
        // going back to editing from cancel keeps the edit lock
        assertTrue(out.contains("> {\"answer\":\"Cancel\"}\n> {\"records\":\"bos_datalock\"}\n  bos_datalock: {objectid=1000027"), out);
        assertTrue(out.contains("opened tcvat_dg_ybnsr from tcvat_declare_ybnsr (MainNewTabPage) params {type=zzsybnsr, skssqz=2024-02-29, templatetype=draft_zzsybnsr, orgid=200, skssqq=2024-02-01}"), out);
        // Print is logged per org with the printed return's number.
        assertTrue(out.contains("log tcvat tcvat_declare_ybnsr org 100: 打印 编码为TCVAT_NSRXX-000001打印成功"), out);
        assertTrue(out.contains("log tcvat tcvat_declare_ybnsr org 200: 打印 编码为YBNSR-200-02打印成功"), out);
        assertTrue(out.contains("success: 反审核成功"), out);
        assertTrue(out.contains("tip: 所属税期不合法，必须为月"), out);
        // A saved return opened from the list is requested with operation read.
        assertTrue(out.contains("\"billNo\":\"YBNSR-100-02\",\"businessMap\":{},\"id\":5101,\"operation\":\"read\",\"orgId\":100"), out);
    }

    @Test
    void multiTablePageLocksSavesAndRefusesAnAuditedSave() throws IOException {
        String out = play("003_bdtaxr", "declare_shell_multi.json");
        assertTrue(out.contains("opened bdtaxr_declare_multi from totf_jybz_declare (InContainer)"), out);
        // The multi-table page locks its tpo_declare_main_tsc record in the same declare_edit
        // group.
        assertTrue(out.contains("bos_datalock: {objectid=7201, entitykey=tpo_declare_main_tsc, operationkey=edit, groupid=declare_edit, user=ref(100001,u1)"), out);
        // going back to editing from cancel keeps the edit lock
        assertTrue(out.contains("> {\"answer\":\"Cancel\"}\n> {\"records\":\"bos_datalock\"}\n  bos_datalock: {objectid=7201"), out);
        assertTrue(out.contains("log totf totf_jybz_declare org 100000: 保存 编码为CBJ-200-2023的申报表保存成功"), out);
        // The audited return is stored with billstatus C.
        assertTrue(out.contains("templateid=ref(9005,CBJ2023), billno=CBJ-200-2023, billstatus=C"), out);
        // a new return keeps the number the page logged and starts editing / unpaid
        assertTrue(out.contains("保存 编码为TOTF_JYBZ_DECLARE_QUERY-000001的申报表保存成功")
                && out.contains("billno=TOTF_JYBZ_DECLARE_QUERY-000001, billstatus=A, declarestatus=editing, paystatus=unpaid"), out);
        // once audited: no edit, no save
        assertTrue(out.contains("tip: 只有暂存的数据才允许编辑"), out);
        assertTrue(out.contains("error: 申报表已经提交或已审核,不允许修改保存！"), out);
        assertTrue(out.contains("log totf totf_jybz_declare org 200: 打印 编码为CBJ-200-2023打印成功"), out);
        assertTrue(out.contains("tip: 所属税期必须为年"), out);
        assertTrue(out.contains("error: 没有应用tcdrs的许可，请联系管理员。"), out);
    }
}
