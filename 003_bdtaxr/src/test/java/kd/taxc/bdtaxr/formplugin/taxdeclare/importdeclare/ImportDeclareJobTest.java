package kd.taxc.bdtaxr.formplugin.taxdeclare.importdeclare;

import static host.Scenarios.play;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Excel import of declarations through the import dialogs, as a user works them: the old-template
 * import, the template workbooks (ExportService), the multi-model import wizard, then the checks of
 * both imports. The workbooks are downloaded from the dialogs and filled in the run.
 */
class ImportDeclareJobTest {

    private static String export;
    private static String multi;
    private static String multiRules;
    private static String old;
    private static String oldRules;

    @BeforeAll
    static void playScenarios() throws IOException {
        // the template workbooks are files under ~/template: a fresh home for this run
        System.setProperty("user.home", Files.createTempDirectory("import-declare").toString());
        export = play("003_bdtaxr", "template_export.json");
        multi = play("003_bdtaxr", "import_multi.json");
        multiRules = play("003_bdtaxr", "import_multi_rules.json");
        old = play("003_bdtaxr", "import_old.json");
        oldRules = play("003_bdtaxr", "import_old_rules.json");
    }

    @Test
    void oldTemplateImportReplacesTheDeclarationCalculatesAndSendsTheMessage() {
        assertTrue(old.contains("selecttype items: [fjsf 附加税费, yhs 印花税]"), old);
        assertTrue(old.contains("sheet TEMPLATE_ID (hidden)\n    row 0: A1=9101") && old.contains("drop-down B9: 正常申报 | 更正申报"), old);
        assertTrue(old.contains("confirm (OKCancel): 系统中已存在\r\n【华东公司】【2024年01月01日】【2024年01月31日】的申报表"), old);
        assertTrue(old.contains("\"event\":\"IMPORT\"") && old.contains("\"sbbid\":\"5101\"") && old.contains("success: 导入成功。"), old);
        assertTrue(old.contains("billno=FJSF-2024-0001") && old.contains("datatype=2") && old.contains("nsrsbh=91310000MA1FL0001X"), old);
        assertTrue(old.contains("ewblxh=1, jsyj=100000, sl=0.07, ynse=7000.00, jmse=500, ybtse=6500.00"), old);
        assertTrue(old.contains("ewblxh=3, jsyj=0, sl=0, ynse=10000.00, jmse=500.00, ybtse=9500.00"), old);
        assertTrue(old.contains("jmxzdm=ref(7001,0061042802)") && old.contains("jbr=张三") && old.contains("declaretype=0"), old);
        assertFalse(old.contains("ynse=700, ybtse=700"), old);
        assertTrue(old.contains("error: not_excel.xlsx导入失败。错误信息：请上传Excel格式文件"), old);
        assertTrue(old.contains("error: blank_nsrsbh.xlsx导入失败。错误信息：组织编码不能为空或组织编码不正确"), old);
    }

    @Test
    void templateWorkbooksCarryStylesDropDownsDynamicRowsAndTheTemplateId() {
        assertTrue(export.contains("returned: \"93012024010509000000.xlsx\""), export);
        assertTrue(export.contains("A1=残疾人就业保障金缴费申报表 [CENTER/CENTER/@]") && export.contains("merged B6:E6"), export);
        assertTrue(export.contains("drop-down F3: 自行申报 | 代理申报") && export.contains("drop-down B9: hiddenSheet!$A$1:$A$65535"), export);
        assertTrue(export.contains("sheet hiddenSheet (hidden)\n    row 0: A1=0061042802-小微企业六税两费减免"), export);
        assertTrue(export.contains("sheet TEMPLATE_ID (hidden)\n    row 0: A1=9301") && export.contains("A1=9303"), export);
        assertFalse(export.contains("sheet 备用") || export.contains("sheet 名册信息表"), export);
        // the result: three dynamic rows, later rows and their merges pushed down, values formatted and shown as text
        assertTrue(export.contains("row 6: A7=3, B7=25, C7=2,000,000.00, D7=0.0150, E7=600.00"), export);
        assertTrue(export.contains("F3=代理申报") && export.contains("B11=0099129901-在职职工人数在30人（含）以下的企业暂免征收残疾人就业保障金"), export);
        assertTrue(export.contains("merged B11:E11") && export.contains("drop-down B11: hiddenSheet!$A$1:$A$65535"), export);
        // the query list's export of a stored declaration: dynamic relief rows, base data shown, a hidden sheet left out
        assertTrue(export.contains("row 7: A8=2, B8=0061049901-其他减免, C8=其他减免, D8=50") && export.contains("merged A9:C9"), export);
        assertFalse(export.substring(export.lastIndexOf("getDownResultExcelFile")).contains("sheet 填表说明"), export);
        // a dynamic row with a gap between its columns keeps its last value; each long drop-down lists its own values
        String sparse = export.substring(export.lastIndexOf("sheet 主表"));
        assertTrue(sparse.contains("row 0: A1=1, B1=25, D1=600.00") && sparse.contains("drop-down B2: hiddenSheet!$B$1:$B$65535"), sparse);
    }

    @Test
    void multiModelImportSavesTheDeclarationWithDynamicRowsAndABillNumber() {
        assertTrue(multi.contains("label templatename: 已选模板：残疾人就业保障金缴费申报表"), multi);
        assertTrue(multi.contains("success: 导入成功。") && multi.contains("billno=JYBZ20230001"), multi);
        assertTrue(multi.contains("templatetype=ref(totf_cjrjybzj,totf_cjrjybzj)") && multi.contains("taxauthority=602")
                && multi.contains("declaremethod=1") && multi.contains("datatype=2"), multi);
        for (String cell : new String[]{"cjrjybzjdth#1#cjrbqynse, value=3000.00", "cjrjybzjdth#3#snzzzgrs, value=25",
                "totf_cjrjybzj#1#bqybtje, value=4100.00", "totf_cjrjybzj#1#jmxz, value=7004", "totf_cjrjybzj#1#jbr, value=李四"}) {
            assertTrue(multi.contains(cell), cell + " in " + multi);
        }
        assertTrue(multi.contains("yjje=5100.00, yijje=1000.00, bqybtse=4100.00"), multi);
        // the next new return (org 242) takes the next number, kept on the return and its fund record
        assertTrue(multi.contains("templateid=ref(9301,CJRJYBZJ2020), billno=JYBZ20230002, billstatus=C")
                && multi.contains("org=242, skssqq=2023-01-01, skssqz=2023-12-31, billno=JYBZ20230002"), multi);
        assertTrue(multi.contains("confirm (OKCancel): 系统中已存在\r\n【华东公司】【2023年01月01日】【2023年12月31日】的申报表"), multi);
        assertTrue(multi.contains("thrown: kd.bos.exception.KDBizException: 请上传Excel格式文件"), multi);
        assertTrue(multi.contains("【blank_taxpayer_id.xlsx】导入失败。错误信息：组织信息异常"), multi);
    }

    @Test
    void overwriteWhoseSaveFailsKeepsTheExistingReport() {
        // "--" passes the import's number check but not the save of a main-table amount: the
        // overwrite of the 华南 return fails, and both 2023 returns still hold their cells
        String failed = multi.substring(multi.indexOf("uploaded cjr_2023_242_placeholder.xlsx"));
        assertTrue(failed.contains("thrown: kd.bos.exception.KDBizException: save fail!"), failed);
        assertTrue(failed.lines().filter(l -> l.contains("cellnumber=totf_cjrjybzj#1#bqybtje, value=4100.00")).count() == 2, failed);
    }

    @Test
    void withholdingImportSavesItsCellsAndTheWithholdingReturn() {
        String kj = multi.substring(multi.indexOf("uploaded qn_kj.xlsx"));
        assertTrue(kj.contains("success: 导入成功。") && kj.contains("cellnumber=tcnfep_kjywrjbxx_1#tcnfep_kjywrjbxx_sbfs, value=3"), kj);
        // declaration mode 3: the actual tax is the amount due, the taxable income and tax are the computed ones
        assertTrue(kj.contains("templateid=ref(9311,KJQYSDS2020), billno=TCNFEP_KJ_DECLARE_MAIN-000001, billstatus=C")
                && kj.contains("bqybtse=9000") && kj.contains("payeename=Acme Ltd, incomeitems=特许权使用费, taxregistplace=0, ynssde=100000, ynse=10000, sjse=0"), kj);
    }

    @Test
    void oldTemplateImportChecksNumbersLengthsDatesBaseDataOrgAndPeriod() {
        assertTrue(oldRules.contains("bad_number.xlsx导入失败。错误信息：城市维护建设税 - jsyj：数据格式不合法"), oldRules);
        assertTrue(oldRules.contains("long_text.xlsx导入失败。错误信息：1 - jbr：录入文本字符超过规定长度"), oldRules);
        assertTrue(oldRules.contains("bad_date.xlsx导入失败。错误信息：《tcvat_fjsf_qtxx》的“tbrq”列请改为YYYY-MM-DD的格式。"), oldRules);
        assertTrue(oldRules.contains("unknown_code.xlsx导入失败。错误信息：【0099999999】基础资料不可用"), oldRules);
        assertTrue(oldRules.contains("unknown_taxpayer.xlsx导入失败。错误信息：91310000XXXXXXXXXX：纳税人识别号异常"), oldRules);
        assertTrue(oldRules.contains("mid_month.xlsx导入失败。错误信息：税款所属期填写错误！"), oldRules);
        assertTrue(oldRules.contains("before_template.xlsx导入失败。错误信息：引入数据属期不在模板有效期范围内！"), oldRules);
        assertTrue(oldRules.contains("before_register.xlsx导入失败。错误信息：引入失败。税款所属期不得早于企业登记时间。"), oldRules);
        assertFalse(oldRules.contains("success: 导入成功。"), oldRules);
    }

    @Test
    void multiModelImportChecksTheTemplateTheRowsTheFieldsAndThePeriod() {
        assertTrue(multiRules.contains("【template_2019.xlsx】导入失败。错误信息：导入文件与所选模板不一致"), multiRules);
        assertTrue(multiRules.contains("【negative_fee.xlsx】导入失败。错误信息：申报表的本期应纳费额数值必须大于等于0"), multiRules);
        assertTrue(multiRules.contains("【bad_number.xlsx】导入失败。错误信息：“snzzzggzze”列：数据格式不合法"), multiRules);
        assertTrue(multiRules.contains("【long_text.xlsx】导入失败。错误信息：“jbr”列：录入文本字符超过规定长度"), multiRules);
        assertTrue(multiRules.contains("【bad_date.xlsx】导入失败。错误信息：“tbrq”列请改为YYYY-MM-DD的格式。"), multiRules);
        assertTrue(multiRules.contains("【unknown_taxpayer.xlsx】导入失败。错误信息：组织信息异常"), multiRules);
        assertTrue(multiRules.contains("【half_year.xlsx】导入失败。错误信息：税款所属期填写错误！"), multiRules);
        // a blank optional text cell is imported as empty text
        assertTrue(multiRules.contains("totf_cjrjybzj#1#jbr, value=,") && multiRules.contains("success: 导入成功。"), multiRules);
    }

    @Test
    void deletingBothUploadedFilesLeavesNothingToImport() throws IOException {
        String del = play("003_bdtaxr", "import_delete.json");
        assertTrue(del.contains("> {\"click\":\"btndel\"}\n  hide urlsflex") && !del.contains("导入失败"), del);
    }
}
