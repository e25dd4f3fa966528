// Stand-in for the bastax app's TaxcOrgMService: answers from the tax-number records "bastax_taxorg"
// in the store (org, isvirtual, and one entryentity row per taxation system: entry_taxationsys, ...).
package kd.bos.standin.service.bastax;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.service.Results;

/**
 * A record counts for a taxation system when one of its entryentity rows has that
 * entry_taxationsys; a row condition (taxpayer, code, status) must hold on that same row. A null
 * system id counts every row. Ids answered are record ids (on the platform a record's id is its
 * org's id).
 */
public class TaxcOrgMService {
    private static final String ENTITY = "bastax_taxorg";

    public Map<String, Object> isTaxcOrgExistByOrgId(Long orgId, Long taxationsysId) {
        return Results.ok(!find(is("org.id", orgId), taxationsysId, null).isEmpty());
    }

    public Map<String, Object> isTaxcOrgExistByOrgIdAndIsTaxpayer(Long orgId, Long taxationsysId) {
        return Results.ok(!find(is("org.id", orgId), taxationsysId, taxpayer()).isEmpty());
    }

    public Map<String, Object> isTaxcOrgExistByOrgNum(String orgNum, Long taxationsysId) {
        return Results.ok(!find(is("org.number", orgNum), taxationsysId, null).isEmpty());
    }

    public Map<String, Object> queryTaxcOrgByOrgId(Long orgId, Long taxationsysId) {
        return Results.ok(first(find(is("org.id", orgId), taxationsysId, null)));
    }

    public Map<String, Object> queryTaxcOrgByOrgIdIsTaxpayer(Long orgId, Long taxationsysId) {
        return Results.ok(first(find(is("org.id", orgId), taxationsysId, taxpayer())));
    }

    public Map<String, Object> queryTaxcOrgIdByOrgNum(String orgNum, Long taxationsysId) {
        return Results.ok(first(find(is("org.number", orgNum), taxationsysId, null)));
    }

    public Map<String, Object> queryTaxcOrgIdByTaxpayer(String taxpayer, Long taxationsysId) {
        return Results.ok(first(find(null, taxationsysId, is("entry_taxpayer", taxpayer))));
    }

    public Map<String, Object> queryTaxcOrgByTaxpayer(String taxpayer, Long taxationsysId) {
        return Results.ok(first(find(null, taxationsysId, is("entry_taxpayer", taxpayer))));
    }

    public Map<String, Object> queryTaxcOrgIdByOrgIds(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(ids(find(new QFilter("org.id", "in", orgIds), taxationsysId, null)));
    }

    public Map<String, Object> queryTaxcOrgByOrgIds(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(ids(find(new QFilter("org.id", "in", orgIds), taxationsysId, null)));
    }

    /** Without isIncludeDisable only rows with entry_status set count. */
    public Map<String, Object> queryTaxcOrgByOrgIds(List<Long> orgIds, Long taxationsysId, Boolean isIncludeDisable) {
        QFilter row = Boolean.TRUE.equals(isIncludeDisable) ? null : flag("entry_status", true);
        return Results.ok(ids(find(new QFilter("org.id", "in", orgIds), taxationsysId, row)));
    }

    public Map<String, Object> queryTaxcOrgByOrgIdAndIsTaxpayer(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(ids(find(new QFilter("org.id", "in", orgIds), taxationsysId, taxpayer())));
    }

    public Map<String, Object> queryTaxcOrgByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(ids(find(new QFilter("org.id", "in", orgIds), taxationsysId, taxpayer())));
    }

    public Map<String, Object> queryTaxcOrgByOrgNum(List<String> orgNums, Long taxationsysId) {
        return Results.ok(ids(find(new QFilter("org.number", "in", orgNums), taxationsysId, null)));
    }

    public Map<String, Object> queryTaxcOrgByIds(List<Long> ids, Long taxationsysId) {
        return Results.ok(ids(find(new QFilter("id", "in", ids), taxationsysId, null)));
    }

    public Map<String, Object> queryTaxcOrgIdByUnifiedsocialcode(List<String> codes, Long taxationsysId) {
        return Results.ok(ids(find(null, taxationsysId, new QFilter("entry_unifiedsocialcode", "in", codes))));
    }

    public Map<String, Object> queryTaxcOrgByUnifiedsocialcode(List<String> codes, Long taxationsysId) {
        return Results.ok(ids(find(null, taxationsysId, new QFilter("entry_unifiedsocialcode", "in", codes))));
    }

    public Map<String, Object> queryTaxcOrgIdByIsTaxpayer(Long taxationsysId) {
        return Results.ok(ids(find(null, taxationsysId, taxpayer())));
    }

    public Map<String, Object> queryAllTaxcOrgId(Long taxationsysId) {
        return Results.ok(ids(find(null, taxationsysId, null)));
    }

    /** A null flag puts no condition on its field. */
    public Map<String, Object> queryTaxOrgIdsByStatusAndIsvirtual(Boolean isEnable, Boolean isVirtual, Long taxationsysId) {
        QFilter header = isVirtual == null ? null : flag("isvirtual", isVirtual);
        QFilter row = isEnable == null ? null : flag("entry_status", isEnable);
        return Results.ok(ids(find(header, taxationsysId, row)));
    }

    public Map<String, Object> queryAllTaxcOrgNumbers(Long taxationsysId) {
        Set<String> numbers = new LinkedHashSet<>();
        for (DynamicObject o : find(null, taxationsysId, null)) {
            String number = o.getString("org.number");
            if (number != null && !number.isEmpty()) {
                numbers.add(number);
            }
        }
        return Results.ok(new ArrayList<>(numbers));
    }

    public Map<String, Object> queryAllTaxcUnifiedsocialcode(Long taxationsysId) {
        return Results.ok(codes(null, taxationsysId));
    }

    public Map<String, Object> queryTaxcUnifiedsocialcodeByOrgId(List<Long> orgIds, Long taxationsysId) {
        return Results.ok(codes(new QFilter("org.id", "in", orgIds), taxationsysId));
    }

    /** Records matching the header filter that have an entry row of the system matching the row filter. */
    private static List<DynamicObject> find(QFilter header, Long taxationsysId, QFilter row) {
        QFilter rows = rowFilter(taxationsysId, row);
        List<DynamicObject> found = Query.load(ENTITY, new QFilter[]{header}, null);
        if (rows != null) {
            found.removeIf(o -> o.getDynamicObjectCollection("entryentity").stream().noneMatch(rows::matches));
        }
        return found;
    }

    /** Distinct entry_unifiedsocialcode values of the system's rows, in record order. */
    private static List<String> codes(QFilter header, Long taxationsysId) {
        QFilter rows = rowFilter(taxationsysId, null);
        Set<String> codes = new LinkedHashSet<>();
        for (DynamicObject o : Query.load(ENTITY, new QFilter[]{header}, null)) {
            for (DynamicObject r : o.getDynamicObjectCollection("entryentity")) {
                String code = r.getString("entry_unifiedsocialcode");
                if ((rows == null || rows.matches(r)) && code != null && !code.isEmpty()) {
                    codes.add(code);
                }
            }
        }
        return new ArrayList<>(codes);
    }

    private static QFilter rowFilter(Long taxationsysId, QFilter row) {
        if (taxationsysId == null) {
            return row;
        }
        return new QFilter("entry_taxationsys.id", "=", taxationsysId).and(row);
    }

    private static QFilter taxpayer() {
        return flag("entry_istaxpayer", true);
    }

    /** A yes/no field: an unset value counts as no. */
    private static QFilter flag(String field, boolean value) {
        return value ? new QFilter(field, "=", Boolean.TRUE) : new QFilter(field, "<>", Boolean.TRUE);
    }

    /** Equality that a null value never satisfies. */
    private static QFilter is(String field, Object value) {
        return new QFilter(field, "in", value == null ? List.of() : List.of(value));
    }

    private static List<Long> ids(List<DynamicObject> records) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject o : records) {
            ids.add(o.getLong("id"));
        }
        return ids;
    }

    private static Long first(List<DynamicObject> records) {
        return records.isEmpty() ? null : records.get(0).getLong("id");
    }
}
