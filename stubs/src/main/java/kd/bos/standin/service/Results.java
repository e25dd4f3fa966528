// Part of the stand-in platform: the {success, code, message, data} map that other apps' services
// answer with, as the project's ServiceInvokeUtils reads it. Used by the replacements in this package.
package kd.bos.standin.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;

public final class Results {
    private Results() {
    }

    public static Map<String, Object> ok(Object data) {
        return of(Boolean.TRUE, "200", "success", data);
    }

    public static Map<String, Object> fail(String code, String message) {
        return of(Boolean.FALSE, code, message, null);
    }

    private static Map<String, Object> of(Boolean success, String code, String message, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", success);
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }

    /** Ids of the entity's records that match every filter. */
    public static List<Long> ids(String entity, QFilter... filters) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject o : Query.load(entity, filters, null)) {
            ids.add(o.getLong("id"));
        }
        return ids;
    }
}
