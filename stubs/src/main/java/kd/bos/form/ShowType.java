// Stand-in for the platform's show types.
package kd.bos.form;

public enum ShowType {
    Modal, MainNewTabPage, InContainer, NonModal
}
