// Stand-in for the platform's text field editor.
package kd.bos.form.field;

public class TextEdit extends FieldEdit {
    /** The field's button: a click on the field goes to these listeners. */
    public void addButtonClickListener(kd.bos.form.control.events.ClickListener listener) {
        addClickListener(listener);
    }
}
