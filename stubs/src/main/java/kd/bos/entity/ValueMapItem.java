// Stand-in for the platform's drop-down item: a stored value and its caption.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class ValueMapItem {
    private String value;
    private LocaleString name;

    /** An empty item (as JSON reads one back). */
    public ValueMapItem() {
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public ValueMapItem(String value, LocaleString name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public LocaleString getName() {
        return name;
    }
}
