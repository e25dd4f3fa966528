// Stand-in for the platform's multi-language text: one text, as the stand-in has one language.
package kd.bos.dataentity.entity;

import java.io.Serializable;

public class LocaleString implements Serializable {
    private static final long serialVersionUID = 1L;
    private String value;

    /** An empty text (as JSON reads one back). */
    public LocaleString() {
    }

    public LocaleString(String value) {
        this.value = value;
    }

    public void setLocaleValue(String value) {
        this.value = value;
    }

    public String getLocaleValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
