// Stand-in for the ttc app's ValueRulesMservice: maps source values to target values through the
// enabled value rules (ttc_valuerules) of an org, taxation system and scene.
package kd.bos.standin.service.ttc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.service.Results;

public class ValueRulesMservice {
    /**
     * {source type (basicdatatype) -> {source value -> {target type (targetobjectid) -> target
     * values}}} for the rule rows whose source value is asked. A row's source value is its
     * basicdatanumber when the rule's sourcetype is "basedata", else its sourcevalue; the target
     * likewise targetnumber or targetvalue by targettype.
     */
    public Map<String, Object> queryTargetValuesBySourceValue(Long orgId, Long taxationSysId, Long sceneId, List<String> sourceValues) {
        QFilter[] filters = {
                new QFilter("enable", "=", "1"),
                new QFilter("useorg.id", "=", orgId),
                new QFilter("taxationsysid.id", "=", taxationSysId),
                sceneId == null ? null : new QFilter("sceneid.fbasedataid.id", "=", sceneId)};
        Map<String, Map<String, Map<String, List<String>>>> data = new LinkedHashMap<>();
        for (DynamicObject rule : Query.load("ttc_valuerules", filters, null)) {
            boolean sourceBase = "basedata".equals(rule.getString("sourcetype"));
            boolean targetBase = "basedata".equals(rule.getString("targettype"));
            for (DynamicObject row : rule.getDynamicObjectCollection("valuerules_entry")) {
                String source = row.getString(sourceBase ? "basicdatanumber" : "sourcevalue");
                if (sourceValues == null || !sourceValues.contains(source)) {
                    continue;
                }
                data.computeIfAbsent(rule.getString("basicdatatype"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(source, k -> new LinkedHashMap<>())
                        .computeIfAbsent(rule.getString("targetobjectid"), k -> new ArrayList<>())
                        .add(row.getString(targetBase ? "targetnumber" : "targetvalue"));
            }
        }
        return Results.ok(data);
    }
}
