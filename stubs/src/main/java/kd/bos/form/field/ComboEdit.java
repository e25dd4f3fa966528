// Stand-in for the platform's drop-down field editor: holds the items a plug-in sets, which the
// user sees (recorded); the chosen value is the field's value in the data model.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.standin.Recorder;

public class ComboEdit extends FieldEdit {
    private List<ComboItem> comboItems = new ArrayList<>();

    public void setComboItems(List<ComboItem> items) {
        comboItems = new ArrayList<>(items);
        StringJoiner shown = new StringJoiner(", ", getKey() + " items: [", "]");
        for (ComboItem item : comboItems) {
            shown.add(item.getValue() + " " + item.getCaption());
        }
        Recorder.record(shown.toString());
    }
}
