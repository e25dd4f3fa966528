// Stand-in for the platform's distributed lock: locks by key held in this process.
package kd.bos.dlock;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DLock {
    private static final Set<String> HELD = ConcurrentHashMap.newKeySet();
    private final String key;
    private boolean locked;

    private DLock(String key) {
        this.key = key;
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    /** Takes the lock when no one holds it; the stand-in does not wait. */
    public boolean tryLock(long waitMillis) {
        locked = HELD.add(key);
        return locked;
    }

    public void unlock() {
        if (locked) {
            HELD.remove(key);
            locked = false;
        }
    }
}
