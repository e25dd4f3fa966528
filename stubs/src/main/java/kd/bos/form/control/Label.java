// Stand-in for the platform's label control: the text a plug-in sets is recorded.
package kd.bos.form.control;

import kd.bos.standin.Recorder;

public class Label extends Control {
    private String text;

    public String getText() { return text; }

    public void setText(String text) {
        this.text = text;
        Recorder.record("label " + getKey() + ": " + text);
    }
}
