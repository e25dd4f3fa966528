/*
 * Reads and deletes rows of bdtaxr_prescriptedfile, each tied to one preset script and one of its
 * entries. Lookups match both ids and load a single object. Deletes work on all rows of a script,
 * or on those whose entry is outside a given list.
 */
package kd.taxc.bdtaxr.business.prescripted;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

/**
 * 预置脚本文件，数据库操作
 *
 */
public class PreScriptedFileDao {
    
    /**
     * 查询预置脚本文件内容
     * 
     * @param prescriptedid 预置脚本id
     * @param prescriptedentryid 预置脚本文件id
     * @return 文件内容
     */
    public static DynamicObject queryPreScriptedFile(Long prescriptedid,Long prescriptedentryid){
        // The two conditions are joined with and; loadSingle yields null when no row matches,
        // which savePreScriptedFile treats as the cue to create a row.
        QFilter qfilter = new QFilter("prescripted", "=", prescriptedid);
        qfilter.and(new QFilter("prescriptedentry", "=", prescriptedentryid));
        return loadSinglePreScriptedFileByQfilter("id,prescripted,prescriptedentry,content,content_tag", qfilter);
    }

    
    /**
     * 查询预置脚本文件内容
     * 
     * @param prescriptedid 预置脚本id
     * @param prescriptedentryid 预置脚本文件id
     * @return 文件内容
     */
    public static DynamicObject queryPreScriptedFileContent(Long prescriptedid,Long prescriptedentryid){
        QFilter qfilter = new QFilter("prescripted", "=", prescriptedid);
        qfilter.and(new QFilter("prescriptedentry", "=", prescriptedentryid));
        // Loads the same fields with the same filter as queryPreScriptedFile.
        return loadSinglePreScriptedFileByQfilter("id,prescripted,prescriptedentry,content,content_tag", qfilter);
    }
    

    
    private static DynamicObject loadSinglePreScriptedFileByQfilter(String selectFields, QFilter qfilter) {
        return BusinessDataServiceHelper.loadSingle("bdtaxr_prescriptedfile", selectFields, new QFilter[]{qfilter});
    }

    /**
     * 删除预置脚本文件
     * 
     * @param prescriptedid 预置脚本id
     */
    public static void deletePreScriptedFile(Long prescriptedid){
        QFilter qfilter = new QFilter("prescripted", "=", prescriptedid);
        DeleteServiceHelper.delete("bdtaxr_prescriptedfile", new QFilter[]{qfilter});
    }

    /**
     * 删除未关联到给定分录的预置脚本文件
     * 
     * @param prescriptedid 预置脚本id
     * @param prescriptedentryids 预置脚本文件id集合
     */
    public static void deleteNotRelatePreScriptedFile(Long prescriptedid,List<Long> prescriptedentryids){
        QFilter qfilter = new QFilter("prescripted", "=", prescriptedid);
        // Removes a script's files whose entry id is not in the list, keeping only those for the
        // listed entries.
        qfilter.and(new QFilter("prescriptedentry", "not in", prescriptedentryids));
        DeleteServiceHelper.delete("bdtaxr_prescriptedfile", new QFilter[]{qfilter});
    }
}
