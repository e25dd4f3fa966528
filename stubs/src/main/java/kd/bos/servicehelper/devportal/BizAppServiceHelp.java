// Stand-in for the platform's application service: apps are "bos_devportal_bizapp" records (id,
// number, bizcloud, type, orgfunc).
package kd.bos.servicehelper.devportal;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.Store;

public class BizAppServiceHelp {
    public static DynamicObject getBizAppByID(String appId) {
        return Store.get().find("bos_devportal_bizapp", appId);
    }

    public static DynamicObjectCollection getAllBizAppsByCloudID(String cloudId) {
        DynamicObjectCollection apps = new DynamicObjectCollection();
        apps.addAll(Query.load("bos_devportal_bizapp", new QFilter[]{new QFilter("bizcloud.id", "=", cloudId)}, null));
        return apps;
    }

    public static String getAppIdByAppNumber(String number) {
        List<DynamicObject> apps = Query.load("bos_devportal_bizapp", new QFilter[]{new QFilter("number", "=", number)}, null);
        return apps.isEmpty() ? null : apps.get(0).getString("id");
    }
}
