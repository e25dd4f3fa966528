// Stand-in for the platform's upload listener.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface UploadListener {
    default void beforeUpload(EventObject evt) {
    }

    default void upload(EventObject evt) {
    }

    default void afterUpload(EventObject evt) {
    }

    default void remove(EventObject evt) {
    }

    default void beforeUpload(UploadEvent evt) {
    }

    default void upload(UploadEvent evt) {
    }

    default void afterUpload(UploadEvent evt) {
    }

    default void remove(UploadEvent evt) {
    }
}
