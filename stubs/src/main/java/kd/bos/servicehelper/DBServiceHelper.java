// Stand-in for the platform's id helper: new long ids from the stand-in store's sequence.
package kd.bos.servicehelper;

import kd.bos.standin.Store;

public class DBServiceHelper {
    public static long[] genLongIds(String entityName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Store.get().nextId();
        }
        return ids;
    }
}
