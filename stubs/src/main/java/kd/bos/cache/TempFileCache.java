// Stand-in for the platform's temporary file cache.
package kd.bos.cache;

import java.io.InputStream;

public interface TempFileCache {
    String saveAsUrl(String name, byte[] data, int timeoutSeconds);

    String saveAsUrl(String name, InputStream in, int timeoutSeconds);

    InputStream getInputStream(String url);
}
