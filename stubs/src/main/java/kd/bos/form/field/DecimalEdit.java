// Stand-in for the platform's decimal field editor: a plug-in may make it must-input (recorded).
package kd.bos.form.field;

import kd.bos.standin.Recorder;

public class DecimalEdit extends FieldEdit {
    public void setMustInput(boolean mustInput) {
        Recorder.record((mustInput ? "must input " : "optional ") + getKey());
    }
}
