// Stand-in for the platform's ORM utilities: a plain class as a data entity type of its name; a deep
// copy of a data object.
package kd.bos.dataentity.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.standin.Store;

public class OrmUtils {
    public static IDataEntityType getDataEntityType(Class<?> cls) {
        return new DynamicObjectType(cls.getName());
    }

    /** A deep copy of a data object; with clearPrimaryKeyValue it and its entry rows lose their ids (new ones on save). */
    public static DynamicObject clone(DynamicObject obj, boolean onlyDbProperty, boolean clearPrimaryKeyValue) {
        DynamicObject copy = Store.copy(obj);
        if (clearPrimaryKeyValue) {
            clearIds(copy);
        }
        return copy;
    }

    private static void clearIds(DynamicObject obj) {
        obj.getValues().remove("id");
        for (Object v : obj.getValues().values()) {
            if (v instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) v).forEach(OrmUtils::clearIds);
            }
        }
    }
}
