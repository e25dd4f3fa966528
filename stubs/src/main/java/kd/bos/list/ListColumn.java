// Stand-in for the platform's list column: the field it shows, its caption and position.
package kd.bos.list;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.list.column.AbstractColumnDesc;

public class ListColumn implements IListColumn {
    private String key;
    private String listFieldKey;
    private String fieldName;
    private LocaleString caption;
    private int seq;
    private int visible;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getListFieldKey() { return listFieldKey; }
    public void setListFieldKey(String listFieldKey) { this.listFieldKey = listFieldKey; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public void setCaption(LocaleString caption) { this.caption = caption; }
    public void setSeq(int seq) { this.seq = seq; }
    public void setVisible(int visible) { this.visible = visible; }

    /** The description its cells are formatted with (packageData's source). */
    public AbstractColumnDesc createColumnDesc() {
        return new AbstractColumnDesc(key) { };
    }

    @Override
    public String toString() {
        return listFieldKey;
    }
}
