// Stand-in for the platform's downloadable temporary file cache.
package kd.bos.cache.tempfile;

import java.io.InputStream;

public interface TempFileCacheDownloadable {
    Content get(String configKey, String id);

    interface Content {
        String getFilename();

        InputStream getInputStream();
    }
}
