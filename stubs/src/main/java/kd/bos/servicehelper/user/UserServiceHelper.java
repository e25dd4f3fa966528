// Stand-in for the platform's user service: users are "bos_user" records, given back as maps of
// their values.
package kd.bos.servicehelper.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.Store;

public class UserServiceHelper {
    public static List<Map<String, Object>> getUserInfoByID(List<Long> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (DynamicObject user : Query.load("bos_user", new QFilter[]{new QFilter("id", "in", ids)}, null)) {
            out.add(new HashMap<>(user.getValues()));
        }
        return out;
    }

    public static Map<String, Object> getUserInfoByID(long id) {
        DynamicObject user = Store.get().find("bos_user", id);
        return user == null ? null : new HashMap<>(user.getValues());
    }
}
