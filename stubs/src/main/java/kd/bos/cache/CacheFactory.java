// Stand-in for the platform's cache factory: a temporary file cache held in memory. Its urls carry
// the query keys configKey and id, as the platform's do.
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.tempfile.TempFileCacheDownloadable;

public class CacheFactory {
    private static final CacheFactory COMMON = new CacheFactory();
    private final MemoryTempFileCache tempFileCache = new MemoryTempFileCache();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public TempFileCache getTempFileCache() {
        return tempFileCache;
    }

    private final Map<String, Map<String, String>> regions = new ConcurrentHashMap<>();

    /** A distributed cache region; values are kept in memory (timeouts are not kept). */
    public DistributeSessionlessCache getDistributeSessionlessCache(String region) {
        Map<String, String> values = regions.computeIfAbsent(region, r -> new ConcurrentHashMap<>());
        return new DistributeSessionlessCache() {
            public void put(String key, String value, int timeoutSeconds) { values.put(key, value); }
            public String get(String key) { return values.get(key); }
        };
    }

    static final class MemoryTempFileCache implements TempFileCache, TempFileCacheDownloadable {
        private static final String CONFIG_KEY = "standin.tempfile";
        private final Map<String, Object[]> files = new ConcurrentHashMap<>();

        /**
         * Here timeoutSeconds is ignored, so a saved file stays readable for the whole run,
         * whereas the platform's temporary file cache expires it after that many seconds.
         */
        public String saveAsUrl(String name, byte[] data, int timeoutSeconds) {
            String id = "tempfile-" + UUID.randomUUID();
            files.put(id, new Object[]{name, data.clone()});
            return "http://localhost/tempfile/download.do?configKey=" + CONFIG_KEY + "&id=" + id;
        }

        public String saveAsUrl(String name, InputStream in, int timeoutSeconds) {
            try {
                return saveAsUrl(name, in.readAllBytes(), timeoutSeconds);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public InputStream getInputStream(String url) {
            for (String pair : URI.create(url).getQuery().split("&")) {
                if (pair.startsWith("id=")) {
                    return get(CONFIG_KEY, pair.substring(3)).getInputStream();
                }
            }
            return null;
        }

        public Content get(String configKey, String id) {
            Object[] file = files.get(id);
            if (!CONFIG_KEY.equals(configKey) || file == null) {
                return null;
            }
            return new Content() {
                public String getFilename() { return (String) file[0]; }
                public InputStream getInputStream() { return new ByteArrayInputStream((byte[]) file[1]); }
            };
        }
    }
}
