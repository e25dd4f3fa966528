/*
 * Stores and removes the content of preset script files, keyed by a script id and one of its entry
 * ids, and passes queries and deletes to PreScriptedFileDao. loadFileContent separately fetches an
 * uploaded file from the temporary file cache, using the configKey and id query parameters of its
 * URL, and returns its bytes.
 */
package kd.taxc.bdtaxr.business.prescripted;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PreScriptedFileBusiness {

    private static Log logger = LogFactory.getLog(PreScriptedFileBusiness.class);
    
    /**
     * 保存预置脚本文件内容
     * 
     * @param prescriptedid 预置脚本id
     * @param prescriptedentryid 预置脚本文件id
     * @param content 文件内容
     */
    public static void savePreScriptedFile(Long prescriptedid,Long prescriptedentryid,String content){
        // Upsert: an existing row for this script and entry pair is updated; otherwise a new one
        // is created with both references set, and one save writes either case.
        DynamicObject obj = PreScriptedFileDao.queryPreScriptedFile(prescriptedid,prescriptedentryid);
        if(obj == null){
            obj = BusinessDataServiceHelper.newDynamicObject("bdtaxr_prescriptedfile");
            obj.set("prescripted", prescriptedid);
            obj.set("prescriptedentry", prescriptedentryid);
        }
        // The text goes into content_tag; the plain content field is not set here.
        obj.set("content_tag", content);
        SaveServiceHelper.save(new DynamicObject[]{obj});
    }

    
    /**
     * 查询预置脚本文件内容
     * 
     * @param prescriptedid 预置脚本id
     * @param prescriptedentryid 预置脚本文件id
     * @return 文件内容
     */
    public static DynamicObject queryPreScriptedFileContent(Long prescriptedid,Long prescriptedentryid){
        return PreScriptedFileDao.queryPreScriptedFileContent(prescriptedid,prescriptedentryid);
    }
    
    /**
     * 删除预置脚本文件
     * 
     * @param prescriptedid 预置脚本id
     */
    public static void deletePreScriptedFile(Long prescriptedid){
        PreScriptedFileDao.deletePreScriptedFile(prescriptedid);
    }
    
    /**
     * 删除未关联到给定分录的预置脚本文件
     * 
     * @param prescriptedid 预置脚本id
     * @param prescriptedentryids 预置脚本文件id集合
     */
    public static void deleteNotRelatePreScriptedFile(Long prescriptedid,List<Long> prescriptedentryids){
        PreScriptedFileDao.deleteNotRelatePreScriptedFile(prescriptedid,prescriptedentryids);
    }
    
    public static byte[] loadFileContent(String fileUrl) {
        // 拿到文件缓存，即用于文件下载
        TempFileCacheDownloadable downLoad = (TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory()
                .getTempFileCache();
        // temp holds the last byte read, and len holds the count stored in bt so far.
        int temp = 0;
        int len = 0;
        byte[] bt = null;
        InputStream inStream = null;
        try {
            // 获取文件url中的query键值对，用来得到文件存储的key和id
            String[] queryParams = new URL(fileUrl).getQuery().split("&");
            Map<String, String> downloadFileParams = new HashMap<>();
            for (String queryParam : queryParams) {
                // Only the text between the first and second '=' is kept as the value; e.g.
                // 'id=123' maps id to 123, and a pair without '=' is skipped.
                String[] p = queryParam.split("=");
                if (p.length < 2) {
                    continue;
                }
                downloadFileParams.put(p[0], p[1]);
            }
            // 拿到文件输入流
            TempFileCacheDownloadable.Content content = downLoad
                    .get(downloadFileParams.get("configKey"), downloadFileParams.get("id"));
            inStream = content.getInputStream();
            // A 5 MB initial buffer; only the bytes read are returned.
            bt = new byte[1024*5120];
            // Reads one byte per call; the buffer is doubled whenever it is full.
            while ((temp = inStream.read()) != -1) {//当没有读取完时，继续读取
                if (len == bt.length) {
                    bt = Arrays.copyOf(bt, bt.length * 2);
                }
                bt[len] = (byte) temp;
                len++;
            }
        } catch (Exception e) {
            // A failure after reading has started returns the bytes read so far rather than null.
            logger.error(e.getMessage(), e);
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        // The result is trimmed to len, so an empty file gives an empty array.
        return bt == null ? null : Arrays.copyOf(bt, len);
    }
}
