/*
 * Plays three recorded scenarios once, before any test runs, and checks each helper call's
 * captured answer by picking it out by method name and call index. The subject transcript covers
 * tax org records, tax authorities, codes, tax subject cards, permission-scoped orgs and the
 * licence check. The tctb transcript covers org relations and mappings, tax-year parameters,
 * plans, data distribution and calls into other apps. The platform transcript covers base data,
 * exchange rates and platform wrappers. Every check is a substring match on the answer's text, so
 * it proves that given ids or fields are present or absent, not that the whole output is exact.
 */
package kd.taxc.bdtaxr.common.helper;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static host.Scenarios.answer;
import static host.Scenarios.play;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The common helper library as other apps call it, played from the host runner: each step calls a
 * helper, which answers from local records or from the other apps' services.
 */
class CommonHelperJobsTest {

    /**
     * Filled once by playScenarios and only read afterwards; the tests share these transcripts
     * rather than replaying the scenarios for each test.
     */
    private static String subject;
    private static String tctb;
    private static String platform;

    /**
     * JUnit runs this static method once before the first test, so the three fields are null until
     * it returns; an IOException from any play call fails every test in the class.
     */
    @BeforeAll
    static void playScenarios() throws IOException {
        subject = play("001_bdtaxr", "common_subject.json");
        tctb = play("001_bdtaxr", "common_tctb.json");
        platform = play("001_bdtaxr", "common_platform.json");
    }

    @Test
    void taxIdRecords() {
        // answer(transcript, method, n) picks the n-th call of that method; the check reads the
        // JSON text, so "data":false must appear literally.
        assertTrue(answer(subject, "isTaxcOrgExistByOrgIdAndIsTaxpayer", 1).contains("\"data\":false"), subject);
        assertTrue(answer(subject, "queryTaxcOrgIdByOrgNum", 1).contains("\"data\":102"), subject);
        String taxpayers = answer(subject, "queryTaxcOrgByOrgIdsAndIsTaxpayer", 1);
        // The taxpayer filter must keep org 101 and drop org 102; both halves are needed, since a
        // list holding every org would pass the first check alone.
        assertTrue(taxpayers.contains("id=101") && !taxpayers.contains("id=102"), taxpayers);
        // No matching org gives an empty data list, not a failure result.
        assertTrue(answer(subject, "queryTaxcOrgByOrgIds", 1).contains("\"data\":[]"), subject);
    }

    @Test
    void taxAuthoritiesCodesAndProjects() {
        assertTrue(answer(subject, "getOneLevelTaxcOrganIdById", 1).contains("\"data\":601"), subject);
        // the child authorities come back as ids
        assertTrue(answer(subject, "getChildTaxcOrganIdsById", 1).contains("\"data\":[602]"), subject);
        assertTrue(answer(subject, "loadTaxcCodeByNumbers", 1).contains("number=VAT9"), subject);
        String hs = answer(subject, "queryTaxcHscodeByNumbers", 1);
        // Only the requested number 0101 may come back; the absence of 0102 shows the query does
        // not return the whole code table.
        assertTrue(hs.contains("number=0101") && !hs.contains("number=0102"), hs);
        assertTrue(answer(subject, "queryTaxcSupervisionIsSystemById", 1).contains("\"data\":true"), subject);
        assertTrue(answer(subject, "loadTaxcAreaByCountryId", 1).contains("id=642"), subject);
        assertTrue(answer(subject, "queryTaxcProjectByTaxOrgIdsAndNumbers", 1).contains("number=PJ2"), subject);
    }

    @Test
    void taxSubjectCardsChecksAndFilters() {
        String cards = answer(subject, "queryTaxcMainZzsByOrgId", 1);
        // The zzs card must be enabled, and no qysds card may appear for this org.
        assertTrue(cards.contains("taxtype=zzs, enable=true") && !cards.contains("taxtype=qysds"), cards);
        assertTrue(answer(subject, "queryTaxcMainZzsTaxpayerTypeByOrgId", 1).contains("\"data\":true"), subject);
        assertTrue(answer(subject, "isTaxcMainZzsEnableByOrgId", 1).contains("\"data\":false"), subject);
        // an org with no tax subject: a success with no data
        assertTrue(answer(subject, "queryTaxcMainByOrgId", 1).contains("{\"code\":\"200\",\"message\":\"success\",\"success\":true}"), subject);
        assertTrue(answer(subject, "queryTaxcMainByOrgIdAndWhereJson", 1).contains("\"data\":true"), subject);
        assertTrue(answer(subject, "queryTaxcMainByCustomFilter", 1).contains("[\"{id=703, taxoffice=603}\"]"), subject);
        assertTrue(answer(subject, "isOverseasTaxOrg", 1).contains("returned: true"), subject);
        // no tax type, disabled ones included: every overseas entry is kept
        String hws = subject.substring(subject.indexOf("\"method\":\"queryCategoryForHws\""));
        // Both overseas entries must be present, including the one with hwsenable=false.
        assertTrue(hws.contains("hwsentryentity=[{hwstaxtype=ref(91), hwsenable=true") && hws.contains("{hwstaxtype=ref(92), hwsenable=false"), hws);
    }

    @Test
    void permissionScopedOrgs() {
        // Call 1 and call 2 of the same method differ in the user's permitted orgs; the second has
        // none and must return the failure code 000003.
        assertTrue(answer(subject, "queryTaxcMainOrgIdByIsTaxpayerWithPerm", 1).contains("\"data\":[101,103]"), subject);
        // no permitted org: a failure with its code
        assertTrue(answer(subject, "queryTaxcMainOrgIdByIsTaxpayerWithPerm", 2)
                .contains("{\"code\":\"000003\",\"message\":\"用户拥有的权限组织为空\",\"success\":false}"), subject);
        assertTrue(answer(subject, "queryOrgIdByViewWithPerm", 1).contains("\"data\":[101,102,103]"), subject);
    }

    @Test
    void subjectCombosAndOperations() {
        assertTrue(answer(subject, "queryTopTaxauthorityByOrgId", 1).contains("\"data\":601"), subject);
        assertTrue(answer(subject, "taxMainOperation", 1).contains("\"successPkIds\":[703]"), subject);
        // assertFalse runs over the whole transcript: after the operation reports 703 as
        // successful, no tctb_tax_main record with id 703 may be printed.
        assertFalse(subject.contains("tctb_tax_main: {id=703"), subject);
    }

    @Test
    void orgGroupsMappingAndTakeOverRelations() {
        assertTrue(answer(subject, "isFzjg", 1).contains("\"data\":true"), subject);
        assertTrue(answer(subject, "queryOrgGroupByIdsAndDeclaration", 1).contains("orgrow.declaration=3, orgrow.orgid=103"), subject);
        String relations = answer(tctb, "getOrgRelationMapByTaxOrgs", 1);
        // Each key joins a tax org id and a second code with an underscore; "101_40":[] shows that
        // a key is present even when it has no related orgs.
        assertTrue(relations.contains("\"101_10\":[201]") && relations.contains("\"102_10\":[203]") && relations.contains("\"101_40\":[]"), relations);
        assertTrue(answer(tctb, "getOrgListByRelation", 1).contains("returned: [201]"), tctb);
        String mapping = answer(tctb, "getDataSourceMappingListByTaxorg", 1);
        // Only business id 211 may be mapped with isMapping true; the other org's row, o212, must
        // not appear.
        assertTrue(mapping.contains("\"businessid\":211}]},\"isMapping\":true") && !mapping.contains("o212"), mapping);
    }

    @Test
    void taxYearParametersTreatiesMonitorAuditAndPlans() {
        assertTrue(answer(tctb, "queryTaxcyearByTaxationsysIdAndOrgIds", 1).contains("id=401"), tctb);
        assertTrue(answer(tctb, "getTaxcParamApplyByOrgIds", 1).contains("{id=412, org=102}"), tctb);
        assertTrue(answer(tctb, "queryTaxSupplierBySupplierId", 1).contains("{id=422, supplier=9002}"), tctb);
        // These two checks read the whole transcript rather than one answer: the scheduled job
        // must log its completion line.
        assertTrue(tctb.contains("job kd.taxc.bdtaxr.business.prescripted.task.PreScriptedScheduleTask done"), tctb);
        // A run where only 2 of 3 parts finish still reaches progress 100, but its status is
        // FAILED.
        assertTrue(tctb.contains("status=FAILED, progress=100, executedetail=2 of 3 done"), tctb);
        assertTrue(answer(tctb, "syncBaseInitConfig", 1).contains("\"success\":true"), tctb);
        String plans = answer(tctb, "queryProvisionPlan", 1);
        // Plan 441 must be returned and plan 442 left out.
        assertTrue(plans.contains("id=441") && !plans.contains("id=442"), plans);
        assertTrue(answer(tctb, "queryProvisionSharePlanByOrgIdsAndCategoryId", 1).contains("id=452, ruleentity.rule=442, orgentity.org=102"), tctb);
        // a row per combination of the plan's rule and org rows
        assertTrue(answer(tctb, "queryProvisionSharePlanByOrgIdsAndCategoryId", 2).contains("id=4501, ruleentity.rule=4401, orgentity.org=922"), tctb);
    }

    @Test
    void licenceIsRefused() {
        // Both licence entry points must refuse: one with hasLicense false, the other with data
        // false.
        assertTrue(answer(subject, "checkTxftPerformGroup", 1).contains("\"hasLicense\":false"), subject);
        assertTrue(answer(subject, "check", 1).contains("\"data\":false"), subject);
    }

    @Test
    void dataDistributionPreferencesAndOtherApps() {
        // Rows come back with dotted field paths such as org.name, and amounts keep their
        // decimals, as in 12.5.
        assertTrue(answer(tctb, "querysjfb", 1).contains("[{id=461, org.name=A, taxtype.name=VAT, bqybtse=12.5"), tctb);
        assertTrue(answer(tctb, "querysjfbByRate", 1).contains("[{id=462, taxtype=32"), tctb);
        assertTrue(answer(tctb, "queryPreferentDetail", 1).contains("[\"{skssqq=2024-02-01, skssqz=2024-02-29}\",\"{skssqq=2024-01-01"), tctb);
        assertTrue(answer(tctb, "queryDeclareCheckReportStatusBySbbid", 1).contains("\"status\":\"2\""), tctb);
        assertTrue(answer(tctb, "queryTrasQuestionareTableHeadBusiness", 1).contains("{\"t_q1\":\"cit\"}"), tctb);
        assertTrue(answer(tctb, "queryFinanceTemplate", 1).contains("\"data\":[491]"), tctb);
        assertTrue(answer(tctb, "create", 1).contains("model=ref(501,TSC001)"), tctb);
        assertTrue(answer(tctb, "getTaxCodeAndRateByCondition", 1).contains("\"data\":[\"VAT13\"]"), tctb);
        assertTrue(answer(tctb, "queryTargetValueBySourceValue", 1).contains("{\"rate\":{\"A\":{\"taxrate\":[\"0.13\"]}}}"), tctb);
    }

    @Test
    void remoteFailureBecomesTaxResultFailure() {
        // The remote app's failure code and message, 404 and its text, must be carried into a
        // TaxResult with success false rather than thrown.
        assertTrue(answer(tctb, "create", 2).contains("{\"code\":\"404\",\"message\":\"no declaration model 501\",\"success\":false}"), tctb);
    }

    @Test
    void localBaseDataRatesAndPlatformWrappers() {
        String currencies = answer(platform, "queryCurrencyByNums", 1);
        // Only the requested currency CNY may be returned; DEM must be absent.
        assertTrue(currencies.contains("number=CNY") && !currencies.contains("DEM"), currencies);
        assertTrue(answer(platform, "queryValidTaxationsys", 1).contains("\"data\":[21]"), platform);
        assertTrue(answer(platform, "queryTaxCategoryByIds", 1).contains("number=CIT"), platform);
        assertTrue(answer(platform, "getExchangeRate", 1).contains("\"data\":7.1"), platform);
        // The second call gets a different rate, 7.2, from the first call's 7.1.
        assertTrue(answer(platform, "getExchangeRate", 2).contains("\"data\":7.2"), platform);
        assertTrue(answer(platform, "getExchangeRate", 3).contains("\"data\":7.1"), platform); // through its expiry day
        assertTrue(answer(platform, "validateProjectIsEnableAndStatusByProjectNumber", 1).contains("\"data\":false"), platform);
        assertTrue(answer(platform, "queryAttachmentByFinterId", 1).contains("\"data\":[5001]"), platform);
        assertTrue(answer(platform, "queryConstCenterById", 1).contains("\"data\":[61]"), platform);
        // The user names come back in the order of the ids given.
        assertTrue(answer(platform, "queryUserNameByIds", 1).contains("[\"张三\",\"李四\"]"), platform);
        assertTrue(answer(platform, "queryUserByNumber", 1).contains("\"data\":72,"), platform);
        assertTrue(answer(platform, "getAllSubordinateOrgs", 1).contains("\"data\":[100,101]"), platform);
        assertTrue(answer(platform, "checkPermission", 1).contains("\"data\":true"), platform);
        assertTrue(answer(platform, "getTaxcOrgIdByAccountingOrgId", 1).contains("\"data\":[101]"), platform);
        assertTrue(answer(platform, "queryBizAppByType", 1).contains("number=tcvat"), platform);
        assertTrue(answer(platform, "getAppParameter", 1).contains("\"data\":true"), platform);
    }
}
