// Stand-in for the platform's image control, here as an upload button: its upload listeners hear
// the files a user uploads through it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;

public class Image extends Control {
    private final List<UploadListener> uploadListeners = new ArrayList<>();

    public void addUploadListener(UploadListener listener) {
        if (!uploadListeners.contains(listener)) {
            uploadListeners.add(listener);
        }
    }

    /** What a user's upload through this control does: every upload listener hears it. */
    public void fireUpload(Object[] urls) {
        UploadEvent e = new UploadEvent(this, urls);
        for (UploadListener l : new ArrayList<>(uploadListeners)) {
            l.beforeUpload(e);
            l.upload(e);
            l.afterUpload(e);
        }
    }
}
