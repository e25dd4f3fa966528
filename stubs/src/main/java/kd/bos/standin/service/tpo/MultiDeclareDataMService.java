// Stand-in for the tpo app's MultiDeclareDataMService: creates the main declaration record of the
// requested model (tpo_model, by its number) and answers the new record's id.
package kd.bos.standin.service.tpo;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;
import kd.bos.standin.Values;
import kd.bos.standin.service.Results;

public class MultiDeclareDataMService {
    /** The tpo app's own main table per model number, as bdtaxr's MultiTableEnumBase mirrors it. */
    private static final Map<String, String> MAIN_TABLES = Map.of(
            "TSC001", "tpo_declare_main_tsc",
            "TSD001", "tpo_declare_main_tsd");

    /** request: the JSON of a MultiCreateRequest, {"modelId": ...}. */
    public Map<String, Object> create(String request) {
        Long modelId = JSONObject.parseObject(request).getLong("modelId");
        DynamicObject model = modelId == null ? null : Store.get().find("tpo_model", modelId);
        if (model == null) {
            return Results.fail("404", "no declaration model " + modelId);
        }
        String mainTable = MAIN_TABLES.get(model.getString("number"));
        if (mainTable == null) {
            return Results.fail("404", "model " + model.getString("number") + " has no declaration table");
        }
        DynamicObject main = Store.newObject(mainTable);
        main.set("model", Values.reference("tpo_model", modelId));
        Store.get().save(main);
        return Results.ok(main.getLong("id"));
    }
}
