// Stand-in for the platform's system parameter service: parameters are "bos_app_param" records
// (appid, org, key, value), one per app, org and key.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;

public class SystemParamServiceHelper {
    public static Map<String, Object> loadAppParameterFromCache(AppParam param) {
        Map<String, Object> values = new HashMap<>();
        QFilter filter = new QFilter("appid", "=", param.getAppId()).and(new QFilter("org.id", "=", param.getOrgId()));
        for (DynamicObject row : Query.load("bos_app_param", new QFilter[]{filter}, null)) {
            values.put(row.getString("key"), row.get("value"));
        }
        return values;
    }

    public static Object loadAppParameterFromCache(AppParam param, String key) {
        return loadAppParameterFromCache(param).get(key);
    }
}
