// Stand-in for the platform's file service: reads a stored file by its url.
package kd.bos.fileservice;

import java.io.InputStream;

public interface FileService {
    InputStream getInputStream(String url);
}
