// Stand-in for the tctb app's TaxcMainMService: answers from the tax subject records "tctb_tax_main"
// in the store (taxorg, taxationsys, taxoffice, orgattr, tras, financialstatement and their entries).
package kd.bos.standin.service.tctb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.service.Results;

/**
 * taxorg is the subject's "bastax_taxorg" record, whose id is the org's id (the project filters
 * "taxorg in orgIds" and reads "taxorg.org.id"). A taxationsys argument filters the subject's own
 * taxationsys; a null one puts no condition. Taxpayer, taxpayer name, credit code and status are
 * read from the taxorg entryentity row of the subject's own taxation system. Tax types are
 * categoryentryentity rows (taxtype, enable, taxpayertype); overseas ones hwsentryentity rows.
 */
public class TaxcMainMService {
    private static final String ENTITY = "tctb_tax_main";
    private static final String ORG = "taxorg";
    private static final String ORG_NUMBER = "taxorg.org.number";
    private static final String CODE = "entry_unifiedsocialcode";
    private static final String CATEGORY = "categoryentryentity";
    private static final String HWS = "hwsentryentity";

    public Map<String, Object> isTaxcMainByOrgNum(String orgNum, Long taxationsysId) {
        return Results.ok(!mains(taxationsysId, is(ORG_NUMBER, orgNum)).isEmpty());
    }

    public Map<String, Object> isTaxcMainByUnifiedsocialcode(String code, Long taxationsysId) {
        return Results.ok(!withOrgRow(mains(taxationsysId), is(CODE, code)).isEmpty());
    }

    public Map<String, Object> isTaxcMainByOrgId(Long orgId, Long taxationsysId) {
        return Results.ok(!mains(taxationsysId, is(ORG, orgId)).isEmpty());
    }

    public Map<String, Object> isTaxcMainByOrgIdAndIsTaxpayer(Long orgId, Long taxationsysId) {
        return Results.ok(!taxpayers(mains(taxationsysId, is(ORG, orgId))).isEmpty());
    }

    public Map<String, Object> queryTaxcMainByOrgId(Long orgId, Long taxationsysId) {
        return Results.ok(first(mains(taxationsysId, is(ORG, orgId))));
    }

    public Map<String, Object> queryTaxcMainByOrgIdAndIsTaxpayer(Long orgId, Long taxationsysId) {
        return Results.ok(first(taxpayers(mains(taxationsysId, is(ORG, orgId)))));
    }

    public Map<String, Object> queryTaxcMainByTaxpayer(String taxpayer, Long taxationsysId) {
        return Results.ok(first(withOrgRow(mains(taxationsysId), is("entry_taxpayer", taxpayer))));
    }

    public Map<String, Object> queryTaxcMainByTaxOfficeId(Long taxofficeId, Long taxationsysId) {
        return Results.ok(first(mains(taxationsysId, is("taxoffice", taxofficeId))));
    }

    public Map<String, Object> queryTaxcMainByOrgNum(String orgNum, Long taxationsysId) {
        return Results.ok(first(mains(taxationsysId, is(ORG_NUMBER, orgNum))));
    }

    public Map<String, Object> queryTaxcMainByUnifiedsocialCode(String code, Long taxationsysId) {
        return Results.ok(first(withOrgRow(mains(taxationsysId), is(CODE, code))));
    }

    /** tras set, taxpayer, with the credit code. */
    public Map<String, Object> queryTaxcMainByUnifiedsocialCodeAndTras(String code, Long taxationsysId) {
        return Results.ok(first(withOrgRow(mains(taxationsysId, yes("tras")), is(CODE, code).and(yes("entry_istaxpayer")))));
    }

    public Map<String, Object> queryTaxcMainByOrgIds(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(ids(mains(taxationsysId, new QFilter(ORG, "in", orgIds))));
    }

    /** isIncludeTaxationsys false: subjects of every other taxation system. */
    public Map<String, Object> queryTaxcMainByOrgIds(List<Long> orgIds, Long taxationsysId, Boolean isIncludeTaxationsys) {
        return Results.ok(ids(mains(taxationsysId, !Boolean.FALSE.equals(isIncludeTaxationsys), new QFilter(ORG, "in", orgIds))));
    }

    public Map<String, Object> queryTaxcMainByOrgIdsWithNoStatus(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(ids(mains(taxationsysId, new QFilter(ORG, "in", orgIds))));
    }

    public Map<String, Object> queryTaxcMainIdByOrgIds(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(ids(mains(taxationsysId, new QFilter(ORG, "in", orgIds))));
    }

    public Map<String, Object> queryTaxcMainByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(ids(taxpayers(mains(taxationsysId, new QFilter(ORG, "in", orgIds)))));
    }

    /** Valid taxpayers: taxpayer with entry_status set. */
    public Map<String, Object> queryTaxcMainByOrgIdsAndTaxpayer(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(ids(validTaxpayers(mains(taxationsysId, new QFilter(ORG, "in", orgIds)))));
    }

    public Map<String, Object> queryTaxcMainByTaxOfficeIds(List<Long> taxofficeIds, Long taxationsysId) {
        return Results.ok(ids(mains(taxationsysId, new QFilter("taxoffice", "in", taxofficeIds))));
    }

    public Map<String, Object> queryTaxcMainByOrgNums(List<String> orgNums, Long taxationsysId) {
        return Results.ok(ids(mains(taxationsysId, new QFilter(ORG_NUMBER, "in", orgNums))));
    }

    public Map<String, Object> queryTaxcMainByUnifiedsocialCodes(List<String> codes, Long taxationsysId) {
        return Results.ok(ids(withOrgRow(mains(taxationsysId), new QFilter(CODE, "in", codes))));
    }

    public Map<String, Object> queryTaxcMainByUnifiedsocialCodesAndTras(List<String> codes, Long taxationsysId) {
        QFilter row = new QFilter(CODE, "in", codes).and(yes("entry_istaxpayer"));
        return Results.ok(ids(withOrgRow(mains(taxationsysId, yes("tras")), row)));
    }

    public Map<String, Object> queryTaxcMainByIsTaxpayer(Long taxationsysId) {
        return Results.ok(ids(taxpayers(mains(taxationsysId))));
    }

    public Map<String, Object> queryTaxcMain(Long taxationsysId) {
        return Results.ok(ids(mains(taxationsysId)));
    }

    public Map<String, Object> queryTaxOfficeIdByOrgId(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(distinct(mains(taxationsysId, new QFilter(ORG, "in", orgIds)), "taxoffice.id"));
    }

    public Map<String, Object> queryTaxOfficeIdByOrgNums(List<String> orgNums, Long taxationsysId) {
        return Results.ok(distinct(mains(taxationsysId, new QFilter(ORG_NUMBER, "in", orgNums)), "taxoffice.id"));
    }

    public Map<String, Object> queryTaxcMainOrgIdByOrgAttrIds(List<Long> orgAttrIds, Long taxationsysId) {
        return Results.ok(orgIds(mains(taxationsysId, new QFilter("orgattr.fbasedataid", "in", orgAttrIds))));
    }

    public Map<String, Object> queryTaxcMainOrgIdsByOrgIdsAndOrgAttrIds(List<Long> orgIds, List<Long> orgAttrIds, Long taxationsysId) {
        return Results.ok(orgIds(mains(taxationsysId, new QFilter(ORG, "in", orgIds), new QFilter("orgattr.fbasedataid", "in", orgAttrIds))));
    }

    public Map<String, Object> queryTaxcMainOrgIdsByUnifiedsocialCodes(List<String> codes, Long taxationsysId) {
        return Results.ok(orgIds(withOrgRow(mains(taxationsysId), new QFilter(CODE, "in", codes))));
    }

    public Map<String, Object> queryTaxcMainOrgIdsByFinancialStatementAndIsTaxpayer(Long taxationsysId) {
        return Results.ok(orgIds(taxpayers(mains(taxationsysId, yes("financialstatement")))));
    }

    public Map<String, Object> queryTaxcMainOrgIdByOrgIdAndIsTaxpayer(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(orgIds(taxpayers(mains(taxationsysId, new QFilter(ORG, "in", orgIds)))));
    }

    public Map<String, Object> queryTaxcMainOrgIdByOrgIds(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(orgIds(mains(taxationsysId, new QFilter(ORG, "in", orgIds))));
    }

    public Map<String, Object> queryTaxcMainOrgIds(Long taxationsysId) {
        return Results.ok(orgIds(mains(taxationsysId)));
    }

    public Map<String, Object> queryTaxcMainOrgIdByIsTaxpayer(Long taxationsysId) {
        return Results.ok(orgIds(taxpayers(mains(taxationsysId))));
    }

    public Map<String, Object> queryTaxcMainOrgIdByIsTaxpayer(Long taxationsysId, Boolean isIncludeTaxationsys) {
        return Results.ok(orgIds(taxpayers(mains(taxationsysId, !Boolean.FALSE.equals(isIncludeTaxationsys)))));
    }

    public Map<String, Object> queryTaxcMainOrgIdsByTaxpayer(Long taxationsysId) {
        return Results.ok(orgIds(validTaxpayers(mains(taxationsysId))));
    }

    public Map<String, Object> queryTaxcMainOrgIdsByIsTaxpayerForHws(Long taxationsysId, Long categoryId, Boolean isIncludeDisable) {
        return Results.ok(orgIds(hws(taxpayers(mains(taxationsysId)), categoryId, isIncludeDisable)));
    }

    public Map<String, Object> queryTaxcMainCategoryByOrgId(List<Long> orgIds, Long taxationsysId, Long categoryId, Boolean isIncludeDisable) {
        return Results.ok(ids(hws(mains(taxationsysId, new QFilter(ORG, "in", orgIds)), categoryId, isIncludeDisable)));
    }

    public Map<String, Object> queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHws(List<Long> orgIds, Long taxationsysId, Long categoryId, Boolean isIncludeDisable) {
        return Results.ok(ids(hws(taxpayers(mains(taxationsysId, new QFilter(ORG, "in", orgIds))), categoryId, isIncludeDisable)));
    }

    public Map<String, Object> queryTaxcMainCategoryByOrgIdsAndTaxtype(List<Long> orgIds, String taxtype, Long taxationsysId) {
        return Results.ok(ids(withRow(mains(taxationsysId, new QFilter(ORG, "in", orgIds)), CATEGORY, is("taxtype", taxtype))));
    }

    public Map<String, Object> queryTaxcMainZzsByOrgId(List<Long> orgIds, Long taxationsysId) {
        return byTaxtype(orgIds, taxationsysId, "zzs");
    }

    public Map<String, Object> queryTaxcMainQysdsByOrgIds(List<Long> orgIds, Long taxationsysId) {
        return byTaxtype(orgIds, taxationsysId, "qysds");
    }

    public Map<String, Object> queryTaxcMainQysdsByOrgNums(List<String> orgNums, Long taxationsysId) {
        return Results.ok(ids(withRow(mains(taxationsysId, new QFilter(ORG_NUMBER, "in", orgNums)), CATEGORY, is("taxtype", "qysds"))));
    }

    public Map<String, Object> queryTaxcMainSzysByOrgId(List<Long> orgIds, Long taxationsysId) {
        return byTaxtype(orgIds, taxationsysId, "szys");
    }

    public Map<String, Object> queryTaxcMainYhsByOrgId(List<Long> orgIds, Long taxationsysId) {
        return byTaxtype(orgIds, taxationsysId, "yhs");
    }

    public Map<String, Object> queryTaxcMainXfsByOrgId(List<Long> orgIds, Long taxationsysId) {
        return byTaxtype(orgIds, taxationsysId, "xfs");
    }

    public Map<String, Object> queryTaxcMainHjbhsByOrgId(List<Long> orgIds, Long taxationsysId) {
        return byTaxtype(orgIds, taxationsysId, "hjbhs");
    }

    public Map<String, Object> queryTaxcMainQtsfByOrgId(List<Long> orgIds, Long taxationsysId) {
        return byTaxtype(orgIds, taxationsysId, "qtsf");
    }

    public Map<String, Object> queryTaxcMainFjsfByOrgIds(List<Long> orgIds, Long taxationsysId) {
        return byTaxtype(orgIds, taxationsysId, "fjsf");
    }

    public Map<String, Object> isTaxcMainZzsEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "zzs");
    }

    public Map<String, Object> isTaxcMainQysdsEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "qysds");
    }

    public Map<String, Object> isTaxcMainSzysEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "szys");
    }

    public Map<String, Object> isTaxcMainXfsEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "xfs");
    }

    public Map<String, Object> isTaxcMainHjbhsEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "hjbhs");
    }

    public Map<String, Object> isTaxcMainYhsEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "yhs");
    }

    public Map<String, Object> isTaxcMainFjsfEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "fjsf");
    }

    public Map<String, Object> isTaxcMainQtsfEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "qtsf");
    }

    public Map<String, Object> isTaxcMainTdzzsEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "tdzzs");
    }

    /** An enabled "fcs" row, or an enabled combined "fcscztdsys" row with fcsenable set. */
    public Map<String, Object> isTaxcMainFcsEnableByOrgId(Long orgId, Long taxationsysId) {
        QFilter row = is("taxtype", "fcs").and(yes("enable"))
                .or(is("taxtype", "fcscztdsys").and(yes("enable")).and(yes("fcsenable")));
        return Results.ok(!withRow(mains(taxationsysId, is(ORG, orgId)), CATEGORY, row).isEmpty());
    }

    /** True when the first "zzs" row's taxpayertype is "ybnsr" (general taxpayer), as the project reads it. */
    public Map<String, Object> queryTaxcMainZzsTaxpayerTypeByOrgId(Long orgId, Long taxationsysId) {
        for (DynamicObject main : mains(taxationsysId, is(ORG, orgId))) {
            for (DynamicObject row : main.getDynamicObjectCollection(CATEGORY)) {
                if ("zzs".equals(row.getString("taxtype"))) {
                    return Results.ok("ybnsr".equals(row.getString("taxpayertype")));
                }
            }
        }
        return Results.ok(Boolean.FALSE);
    }

    /** Per org id: each tax type of the subject and whether its row is enabled. */
    public Map<String, Object> isTaxcMainCategoryEnableByOrgIds(List<Long> orgIds, Long taxationsysId) {
        Map<Long, Map<String, Boolean>> data = new LinkedHashMap<>();
        for (DynamicObject main : mains(taxationsysId, new QFilter(ORG, "in", orgIds))) {
            Map<String, Boolean> types = data.computeIfAbsent(main.getLong("taxorg.org.id"), k -> new LinkedHashMap<>());
            for (DynamicObject row : main.getDynamicObjectCollection(CATEGORY)) {
                types.put(row.getString("taxtype"), row.getBoolean("enable"));
            }
        }
        return Results.ok(data);
    }

    /**
     * Per taxpayer org id (as text): the must-input fields left empty, comma-joined; complete
     * subjects are left out. Header, bank (entryentity) and shareholder (entryentity1) fields, and
     * the overseas entry for a taxation system other than CHN (1).
     */
    public Map<String, Object> checkTaxPayersMustInput(List<Long> orgIds, Long taxationsysId) {
        Map<String, String> data = new LinkedHashMap<>();
        for (DynamicObject main : taxpayers(mains(taxationsysId, new QFilter(ORG, "in", orgIds)))) {
            List<String> missing = new ArrayList<>();
            for (String field : List.of("taxationsys", "accountingstandards", "registertype", "registertime",
                    "codeandname", "registeraddress", "actualaddress", "taxoffice")) {
                if (empty(main.get(field))) {
                    missing.add(field);
                }
            }
            missingInRows(main, "entryentity", List.of("bankacct", "acctname", "bankname", "opendate", "taxacct", "tripleaggrement"), missing);
            missingInRows(main, "entryentity1", List.of("name", "fidtype", "idnumber", "investrate", "nationality"), missing);
            if (main.getLong("taxationsys.id") != 1L) {
                missingInRows(main, HWS, List.of("hwstaxtype", "hwstaxarea", "hwsdeadline"), missing);
            }
            if (!missing.isEmpty()) {
                data.put(String.valueOf(main.getLong("taxorg.org.id")), String.join(",", missing));
            }
        }
        return Results.ok(data);
    }

    private static Map<String, Object> byTaxtype(List<Long> orgIds, Long taxationsysId, String taxtype) {
        return Results.ok(ids(withRow(mains(taxationsysId, new QFilter(ORG, "in", orgIds)), CATEGORY, is("taxtype", taxtype))));
    }

    private static Map<String, Object> enabled(Long orgId, Long taxationsysId, String taxtype) {
        QFilter row = is("taxtype", taxtype).and(yes("enable"));
        return Results.ok(!withRow(mains(taxationsysId, is(ORG, orgId)), CATEGORY, row).isEmpty());
    }

    private static List<DynamicObject> mains(Long taxationsysId, QFilter... filters) {
        return mains(taxationsysId, true, filters);
    }

    /** Subjects matching the filters whose taxationsys is (or, not included, is not) the one given. */
    private static List<DynamicObject> mains(Long taxationsysId, boolean include, QFilter... filters) {
        List<QFilter> all = new ArrayList<>(Arrays.asList(filters));
        if (taxationsysId != null) {
            all.add(new QFilter("taxationsys", include ? "=" : "<>", taxationsysId));
        }
        return Query.load(ENTITY, all.toArray(new QFilter[0]), null);
    }

    private static List<DynamicObject> taxpayers(List<DynamicObject> mains) {
        return withOrgRow(mains, yes("entry_istaxpayer"));
    }

    private static List<DynamicObject> validTaxpayers(List<DynamicObject> mains) {
        return withOrgRow(mains, yes("entry_istaxpayer").and(yes("entry_status")));
    }

    /** Keeps the subjects whose taxorg row for their own taxation system matches the row filter. */
    private static List<DynamicObject> withOrgRow(List<DynamicObject> mains, QFilter row) {
        mains.removeIf(main -> {
            QFilter own = new QFilter("entry_taxationsys.id", "=", main.getLong("taxationsys.id")).and(row);
            return main.getDynamicObjectCollection("taxorg.entryentity").stream().noneMatch(own::matches);
        });
        return mains;
    }

    /** Keeps the subjects with a row of the entry that matches the row filter (all of them for none). */
    private static List<DynamicObject> withRow(List<DynamicObject> mains, String entry, QFilter row) {
        if (row != null) {
            mains.removeIf(main -> main.getDynamicObjectCollection(entry).stream().noneMatch(row::matches));
        }
        return mains;
    }

    /** Overseas rows of the tax type (any type for null); only enabled ones unless disabled are included. */
    private static List<DynamicObject> hws(List<DynamicObject> mains, Long categoryId, Boolean isIncludeDisable) {
        QFilter row = categoryId == null ? null : is("hwstaxtype.id", categoryId);
        if (!Boolean.TRUE.equals(isIncludeDisable)) {
            row = row == null ? yes("hwsenable") : row.and(yes("hwsenable"));
        }
        return withRow(mains, HWS, row);
    }

    private static void missingInRows(DynamicObject main, String entry, List<String> fields, List<String> missing) {
        DynamicObjectCollection rows = main.getDynamicObjectCollection(entry);
        for (String field : fields) {
            if (rows.isEmpty() || rows.stream().anyMatch(r -> empty(r.get(field)))) {
                missing.add(entry + "." + field);
            }
        }
    }

    private static boolean empty(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    private static QFilter yes(String field) {
        return new QFilter(field, "=", Boolean.TRUE);
    }

    /** Equality that a null value never satisfies. */
    private static QFilter is(String field, Object value) {
        return new QFilter(field, "in", value == null ? List.of() : List.of(value));
    }

    private static List<Long> ids(List<DynamicObject> mains) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject main : mains) {
            ids.add(main.getLong("id"));
        }
        return ids;
    }

    private static List<Long> orgIds(List<DynamicObject> mains) {
        return distinct(mains, "taxorg.org.id");
    }

    private static List<Long> distinct(List<DynamicObject> mains, String path) {
        Set<Long> ids = new LinkedHashSet<>();
        for (DynamicObject main : mains) {
            long id = main.getLong(path);
            if (id != 0L) {
                ids.add(id);
            }
        }
        return new ArrayList<>(ids);
    }

    private static Long first(List<DynamicObject> mains) {
        return mains.isEmpty() ? null : mains.get(0).getLong("id");
    }
}
