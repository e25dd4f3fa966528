// Stand-in for the platform's file service factory: the attachment file service reads the files
// an upload leaves in the stand-in's temporary file cache (the urls an upload event carries).
package kd.bos.fileservice;

import java.io.InputStream;

import kd.bos.cache.CacheFactory;

public class FileServiceFactory {
    private static final FileService ATTACHMENT = new FileService() {
        public InputStream getInputStream(String url) {
            InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url);
            if (in == null) {
                throw new IllegalArgumentException("no file at " + url);
            }
            return in;
        }
    };

    public static FileService getAttachmentFileService() {
        return ATTACHMENT;
    }
}
