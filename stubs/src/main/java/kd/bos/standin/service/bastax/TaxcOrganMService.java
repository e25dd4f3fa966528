// Stand-in for the bastax app's TaxcOrganMService: answers from the tax authority records
// "bastax_taxorgan" in the store, a tree through parent with level 1 at the top.
package kd.bos.standin.service.bastax;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.service.Results;

public class TaxcOrganMService {
    private static final String ENTITY = "bastax_taxorgan";

    public Map<String, Object> queryFirstLevelTaxcOrganIds() {
        return Results.ok(Results.ids(ENTITY, new QFilter("level", "=", 1)));
    }

    /** Walks up through parent to the level-1 authority (or the top one reached); null if the id is unknown. */
    public Map<String, Object> getOneLevelTaxcOrganIdById(Long taxcOrganId) {
        DynamicObject organ = load(taxcOrganId);
        for (int depth = 0; organ != null && organ.getInt("level") != 1 && depth < 100; depth++) {
            DynamicObject parent = load(organ.getLong("parent.id"));
            if (parent == null) {
                break;
            }
            organ = parent;
        }
        return Results.ok(organ == null ? null : organ.getLong("id"));
    }

    /** The direct children: records whose parent is the given authority. */
    public Map<String, Object> getChildTaxcOrganIdsById(Long taxcOrganId) {
        return Results.ok(Results.ids(ENTITY, is("parent.id", taxcOrganId)));
    }

    /** The direct children of the authorities with that name. */
    public Map<String, Object> getChildTaxcOrganIdsByName(String name) {
        return Results.ok(Results.ids(ENTITY, is("parent.name", name)));
    }

    private static DynamicObject load(Long id) {
        List<DynamicObject> found = Query.load(ENTITY, new QFilter[]{is("id", id)}, null);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Equality that a null value never satisfies. */
    private static QFilter is(String field, Object value) {
        return new QFilter(field, "in", value == null ? List.of() : List.of(value));
    }
}
