// Stand-in for the platform's attachment-mark listener (a plug-in marks attachments of a panel).
package kd.bos.form.control.events;

public interface AttachmentMarkListener {
}
