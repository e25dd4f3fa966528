// Stand-in for the platform's ORM type lookup: a plain class as a data entity type of its name.
package kd.bos.dataentity.utils;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class OrmUtils {
    public static IDataEntityType getDataEntityType(Class<?> cls) {
        return new DynamicObjectType(cls.getName());
    }
}
