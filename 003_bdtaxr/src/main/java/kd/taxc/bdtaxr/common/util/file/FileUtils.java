/*
 * Closes a stream quietly, so cleanup code need not catch IOException itself.
 */
package kd.taxc.bdtaxr.common.util.file;

import java.io.Closeable;
import java.io.IOException;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 文件流的关闭。
 */
public class FileUtils {

    private static final Log LOGGER = LogFactory.getLog(FileUtils.class);

    /** 关闭流；为 null 时不做事，关闭出错只记日志。 */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LOGGER.error("close failed", e);
        }
    }
}
