// Stand-in for the platform's show types.
package kd.bos.form;

public enum ShowType {
    Modal, MainNewTabPage, NewWindow, InContainer, Floating, NonModal, ConfirmBox, InCurrentForm
}
