// Stand-in for the platform's save helper: writes to the stand-in store, handing out ids.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] objs) {
        Object[] ids = new Object[objs.length];
        for (int i = 0; i < objs.length; i++) {
            Store.get().save(objs[i]);
            ids[i] = objs[i].getPkValue();
        }
        return ids;
    }

    public static Object[] update(DynamicObject[] objs) {
        return save(objs);
    }
}
