// Stand-in for the platform's attachment panel: the attachments uploaded into it, each a map with
// name, url, size and uid.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttachmentPanel extends Control {
    private final List<Map<String, Object>> attachments = new ArrayList<>();

    public List<Map<String, Object>> getAttachmentData() {
        return new ArrayList<>(attachments);
    }

    /** Removes an attachment (matched by its uid, else by its url). */
    public void remove(Map<String, Object> attachment) {
        attachments.removeIf(a -> attachment.get("uid") != null ? attachment.get("uid").equals(a.get("uid"))
                : attachment.get("url") != null && attachment.get("url").equals(a.get("url")));
    }

    /** What an upload into the panel leaves: one more attachment. */
    public void addAttachment(Map<String, Object> attachment) {
        attachments.add(attachment);
    }
}
