// Stand-in for the tsate app's payment platform (Shenzhou Yunhe) link: the platform's address is
// the app parameter bos_app_param {appid tsate, key szyhurl} (this machine, e.g.
// http://localhost:8090/szyh); the link names the user (bos_user number). No setting or no such
// user: no link.
package kd.bos.standin.service.tsate;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.Store;

public class SzyhPlatformMService {
    public String getSzyhPlatformUrl(Long userId) {
        List<DynamicObject> params = Query.load("bos_app_param",
                new QFilter[]{new QFilter("appid", "=", "tsate"), new QFilter("key", "=", "szyhurl")}, null);
        DynamicObject user = userId == null ? null : Store.get().find("bos_user", userId);
        if (params.isEmpty() || user == null) {
            return null;
        }
        return params.get(0).getString("value") + "?user=" + user.getString("number");
    }

    public Boolean support(List<Long> orgIds) {
        return Declarations.support(orgIds);
    }
}
