// Stand-in for the platform's save helper: writes to the stand-in store, handing out ids;
// it answers the saved objects.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

public class SaveServiceHelper {
    /** Saves the objects and answers them, ids handed out, as the platform does. */
    public static DynamicObject[] save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            Store.get().save(obj);
        }
        return objs;
    }

    public static Object[] update(DynamicObject[] objs) {
        return save(objs);
    }

    public static Object[] update(DynamicObject obj) {
        return save(new DynamicObject[]{obj});
    }
}
