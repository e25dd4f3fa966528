/*
 * Gets a new long id for an entity from the platform DB generator, so a record's id can be known
 * before it is saved.
 */
package kd.taxc.bdtaxr.common.util.db;

import kd.bos.db.DB;

/**
 * 数据库工具：预先分配记录 id
 */
public class DBUtils {

    private DBUtils() {
    }

    /** 实体的一个新 id */
    public static long getLongId(String entityName) {
        return DB.genLongId(entityName);
    }
}
