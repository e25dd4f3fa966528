// Stand-in for the tctb app's TaxcOrgGroupMService: answers from the org group records
// "tctb_org_group_latest" in the store (taxtype, summaryway, status, dates, orgrow member rows).
package kd.bos.standin.service.tctb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.service.Results;

/**
 * A group is valid for a period when effectdate <= effectdate and invaliddate is empty or >=
 * invaliddate, as the project checks it itself; a null date, status, tax type or summary way puts
 * no condition. An org's part in a group is its orgrow row (orgid, declaration). The Map answers
 * are {field: ids} for the caller's "field in ids" query: "id" the groups, and "orgrow.id" the
 * member rows where a declaration picks rows of groups given by id.
 */
public class TaxcOrgGroupMService {
    private static final String ENTITY = "tctb_org_group_latest";

    public Map<String, Object> isFzjg(Long orgId, String taxType, String summaryway, Date effectdate, Date invaliddate, String status) {
        return Results.ok(!groups(member(orgId, null), effectdate, invaliddate, status,
                eq("taxtype", taxType), eq("summaryway", summaryway)).isEmpty());
    }

    public Map<String, Object> checkOrgDeclaration(Long orgId, String taxType, String declaration, Date effectdate, Date invaliddate, String status) {
        return Results.ok(!groups(member(orgId, declaration), effectdate, invaliddate, status, eq("taxtype", taxType)).isEmpty());
    }

    public Map<String, Object> queryOrgGroupByDeclaration(Long orgId, String declaration, String taxType, String status) {
        return byId(groups(member(orgId, declaration), null, null, status, eq("taxtype", taxType)));
    }

    public Map<String, Object> queryOrgGroupByDeclarationWithValidDate(Long orgId, String taxType, String declaration, Date effectdate, Date invaliddate, String status) {
        return byId(groups(member(orgId, declaration), effectdate, invaliddate, status, eq("taxtype", taxType)));
    }

    public Map<String, Object> queryOrgGroupByTaxTypeWithValidDate(String taxType, Date effectdate, Date invaliddate, String status) {
        return byId(groups(null, effectdate, invaliddate, status, eq("taxtype", taxType)));
    }

    public Map<String, Object> queryOrgGroupByOrgIdAndTaxTypeWithValidDate(Long orgId, String taxType, Date effectdate, Date invaliddate, String status) {
        return byId(groups(member(orgId, null), effectdate, invaliddate, status, eq("taxtype", taxType)));
    }

    public Map<String, Object> queryOrgGroupByOrgIdAndSummaryorgtypeWithValidDate(Long orgId, String summaryorgtype, Date effectdate, Date invaliddate, String status) {
        return byId(groups(member(orgId, null), effectdate, invaliddate, status, eq("summaryorgtype", summaryorgtype)));
    }

    public Map<String, Object> queryOrgGroupByOrgIdWithValidDate(Long orgId, Date effectdate, Date invaliddate, String status) {
        return byId(groups(member(orgId, null), effectdate, invaliddate, status));
    }

    /** The given groups that have member rows with that declaration, limited to those rows. */
    public Map<String, Object> queryOrgGroupByIdsAndDeclaration(List<Long> ids, String declaration) {
        QFilter row = is("declaration", declaration);
        List<DynamicObject> found = groups(row, null, null, null, new QFilter("id", "in", ids));
        List<Long> rowIds = new ArrayList<>();
        for (DynamicObject group : found) {
            for (DynamicObject r : group.getDynamicObjectCollection("orgrow")) {
                if (row.matches(r)) {
                    rowIds.add(r.getLong("id"));
                }
            }
        }
        Map<String, List<Long>> data = new HashMap<>();
        data.put("id", ids(found));
        data.put("orgrow.id", rowIds);
        return Results.ok(data);
    }

    public Map<String, Object> queryOrgGroupByIds(List<Long> ids, String status) {
        return Results.ok(ids(groups(null, null, null, status, new QFilter("id", "in", ids))));
    }

    public Map<String, Object> queryOrgGroupByOrgIds(List<Long> orgIds) {
        return Results.ok(ids(groups(new QFilter("orgid", "in", orgIds), null, null, null)));
    }

    public Map<String, Object> queryOrgGroupByNumber(String number) {
        List<Long> ids = ids(groups(null, null, null, null, is("number", number)));
        return Results.ok(ids.isEmpty() ? null : ids.get(0));
    }

    /** Groups matching the filters, status and period that have an orgrow row matching the row filter (when given). */
    private static List<DynamicObject> groups(QFilter row, Date effectdate, Date invaliddate, String status, QFilter... filters) {
        List<QFilter> all = new ArrayList<>(Arrays.asList(filters));
        all.add(eq("status", status));
        if (effectdate != null) {
            all.add(new QFilter("effectdate", "<=", effectdate));
        }
        if (invaliddate != null) {
            all.add(new QFilter("invaliddate", "is null", null).or("invaliddate", ">=", invaliddate));
        }
        List<DynamicObject> found = Query.load(ENTITY, all.toArray(new QFilter[0]), null);
        if (row != null) {
            found.removeIf(group -> group.getDynamicObjectCollection("orgrow").stream().noneMatch(row::matches));
        }
        return found;
    }

    /** The org's member row, with that declaration when one is given. */
    private static QFilter member(Long orgId, String declaration) {
        QFilter row = is("orgid", orgId);
        return declaration == null ? row : row.and(is("declaration", declaration));
    }

    private static Map<String, Object> byId(List<DynamicObject> groups) {
        Map<String, List<Long>> data = new HashMap<>();
        data.put("id", ids(groups));
        return Results.ok(data);
    }

    /** Equality, or no condition for a null value. */
    private static QFilter eq(String field, Object value) {
        return value == null ? null : new QFilter(field, "=", value);
    }

    /** Equality that a null value never satisfies. */
    private static QFilter is(String field, Object value) {
        return new QFilter(field, "in", value == null ? List.of() : List.of(value));
    }

    private static List<Long> ids(List<DynamicObject> groups) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject group : groups) {
            ids.add(group.getLong("id"));
        }
        return ids;
    }
}
