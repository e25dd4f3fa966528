/*
 * setMutexLock reads the object, entity, operation and group from the map given to
 * setMutexLockInfo, so that setter must be called first; with the default empty map every lock
 * attempt returns false. The lock itself is a bos_datalock row: acquiring inserts one for the
 * current user, and releaseMutexLock deletes it. getMutexData is the shared lookup behind the
 * ownership check.
 */
package kd.taxc.bdtaxr.business.serviceImpl.mutex;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 数据互斥锁（bos_datalock：objectid 数据、entitykey 实体、operationkey 操作、groupid 互斥组、user 加锁人、locktime）。
 * 一条数据同时只有一人持锁；持锁人再次加锁仍成功。
 */
public class MutexServiceImpl {
    private static final String ENTITY = "bos_datalock";
    /**
     * Replaced wholesale by setMutexLockInfo; a null map there would make setMutexLock throw.
     */
    private Map<String, String> lockInfo = new HashMap<>();

    /** dataObjId、entityKey、operationKey、groupId */
    public void setMutexLockInfo(Map<String, String> lockInfo) {
        this.lockInfo = lockInfo;
    }

    /** 加锁：数据没有锁或锁在当前用户手里时成功；别人持锁时失败。 */
    public boolean setMutexLock() {
        String objectId = lockInfo.get("dataObjId");
        if (objectId == null || objectId.isEmpty()) {
            return false;
        }
        long userId = RequestContext.get().getCurrUserId();
        // The existing-lock check filters on objectid alone, so a lock held for any operation or
        // group on this object decides the result. The current holder gets true without a new row
        // being written.
        DynamicObject held = getMutexData(new QFilter("objectid", "=", objectId));
        if (held != null) {
            return Long.valueOf(userId).equals(held.get("user.id"));
        }
        DynamicObject lock = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        lock.set("objectid", objectId);
        lock.set("entitykey", lockInfo.get("entityKey"));
        lock.set("operationkey", lockInfo.get("operationKey"));
        lock.set("groupid", lockInfo.get("groupId"));
        lock.set("user", userId);
        lock.set("locktime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{lock});
        return true;
    }

    /** 符合条件的一条锁，没有时为 null。 */
    public static DynamicObject getMutexData(QFilter filter) {
        return QueryServiceHelper.queryOne(ENTITY, "id,objectid,entitykey,operationkey,groupid,user.id,user.name", new QFilter[]{filter});
    }

    /** 释放该用户在该数据该操作上的锁。 */
    public static void releaseMutexLock(String objectId, String operationKey, long userId) {
        if (objectId == null || objectId.isEmpty()) {
            return;
        }
        // All three of object, operation and user must match, so one user cannot release another
        // user's lock through this call.
        DeleteServiceHelper.delete(ENTITY, new QFilter[]{new QFilter("objectid", "=", objectId),
                new QFilter("operationkey", "=", operationKey), new QFilter("user", "=", userId)});
    }
}
