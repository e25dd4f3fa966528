// Stand-in for the platform's application metadata cache: apps are "bos_devportal_bizapp" records
// found by number; null for an unknown number.
package kd.bos.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;

public class AppMetadataCache {
    public static AppInfo getAppInfo(String appNumber) {
        List<DynamicObject> apps = Query.load("bos_devportal_bizapp", new QFilter[]{new QFilter("number", "=", appNumber)}, null);
        return apps.isEmpty() ? null : new AppInfo(apps.get(0).getString("id"));
    }
}
