// Stand-in for the tctb app's TaxOrgMappingService: answers from the org mapping relations
// (tctb_orgmaprelation) and the mapped field of a custom data source (tctb_custom_datasource).
package kd.bos.standin.service.tctb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.Store;
import kd.bos.standin.service.Results;

public class TaxOrgMappingService {
    private static final String RELATION = "tctb_orgmaprelation";

    /** The mapping of one data source for several tax orgs, as a raw map. */
    public Map<String, Object> getDataSourceMappingListByTaxorg(Long dataSourceId, List<Long> taxorgs, Date startDate, Date endDate) {
        return mapping(dataSourceId, taxorgs, startDate, endDate, null);
    }

    /** Data source id to its mapping for one tax org, as a raw map. */
    public Map<Long, Map<String, Object>> getDataSourceMappingList(List<Long> dataSourceIds, Long taxOrg, Date startDate, Date endDate, Long categoryId) {
        Map<Long, Map<String, Object>> result = new LinkedHashMap<>();
        if (dataSourceIds != null) {
            for (Long dataSourceId : dataSourceIds) {
                result.put(dataSourceId, mapping(dataSourceId, Collections.singletonList(taxOrg), startDate, endDate, categoryId));
            }
        }
        return result;
    }

    public Map<String, Object> getOrgMappingByOrgIds(List<Long> orgIds) {
        return Results.ok(Results.ids(RELATION, new QFilter("useorg.id", "in", orgIds)));
    }

    /**
     * isMapping is true when an entry row of the data source has accessmap set (not empty, "0" or
     * "false"); fieldkey is that row's field. mappingList holds, per tax org, the relation rows of
     * its tctb_orgmaprelation records (useorg) valid in the period and, when a category is given,
     * of that tax category or of none.
     */
    private static Map<String, Object> mapping(Long dataSourceId, List<Long> taxorgs, Date start, Date end, Long categoryId) {
        Map<String, Object> result = new HashMap<>();
        result.put("isMapping", Boolean.FALSE);
        DynamicObject source = dataSourceId == null ? null : Store.get().find("tctb_custom_datasource", dataSourceId);
        DynamicObject field = null;
        if (source != null) {
            for (DynamicObject row : source.getDynamicObjectCollection("entryentity")) {
                String flag = row.getString("accessmap");
                if (flag != null && !flag.isEmpty() && !"0".equals(flag) && !"false".equals(flag)) {
                    field = row;
                }
            }
        }
        if (field == null || taxorgs == null) {
            return result;
        }
        String sub = field.getString("fieldsubname");
        String fieldName = field.getString("fieldname");
        boolean onMain = sub == null || sub.isEmpty() || sub.equals(source.getString("entityname"));
        result.put("isMapping", Boolean.TRUE);
        result.put("fieldkey", onMain ? fieldName : sub + "." + fieldName);
        Map<Long, List<Map<String, Object>>> mappingList = new LinkedHashMap<>();
        for (Long taxorg : taxorgs) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (DynamicObject relation : Query.load(RELATION, new QFilter[]{new QFilter("useorg.id", "=", taxorg)}, null)) {
                for (DynamicObject row : relation.getDynamicObjectCollection("entryentity")) {
                    if (!valid(row, start, end, categoryId)) {
                        continue;
                    }
                    Map<String, Object> business = new HashMap<>();
                    business.put("businessid", row.getLong("businessid"));
                    business.put("businessnumber", row.getString("businessnumber"));
                    business.put("businessname", row.getString("businessname"));
                    business.put("taxcategory", row.getLong("taxcategory"));
                    rows.add(business);
                    result.putIfAbsent("business", relation.getString("group.mapobject.number"));
                }
            }
            mappingList.put(taxorg, rows);
        }
        result.put("mappingList", mappingList);
        return result;
    }

    private static boolean valid(DynamicObject row, Date start, Date end, Long categoryId) {
        Date from = row.getDate("startdate");
        Date to = row.getDate("enddate");
        if (end != null && from != null && from.after(end) || start != null && to != null && to.before(start)) {
            return false;
        }
        long category = row.getLong("taxcategory");
        return categoryId == null || categoryId == 0L || category == 0L || category == categoryId;
    }
}
