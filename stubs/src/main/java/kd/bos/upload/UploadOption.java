// Stand-in for the platform's upload dialog options: title, several files or one, the accepted
// suffixes (comma separated) and the size limit in bytes.
package kd.bos.upload;

public class UploadOption {
    private String title;
    private boolean multiple;
    private String suffix;
    private long limitSize;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isMultiple() { return multiple; }
    public void setMultiple(boolean multiple) { this.multiple = multiple; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
    public long getLimitSize() { return limitSize; }
    public void setLimitSize(long limitSize) { this.limitSize = limitSize; }
}
