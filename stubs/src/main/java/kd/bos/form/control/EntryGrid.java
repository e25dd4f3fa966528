// Stand-in for the platform's entry grid: the focused and selected rows of one entry.
package kd.bos.form.control;

public class EntryGrid extends Control {
    private final EntryState state = new EntryState();
    private int[] selectRows = new int[0];

    public EntryState getEntryState() {
        return state;
    }

    public int[] getSelectRows() {
        return selectRows.clone();
    }

    public void selectRows(int row) {
        selectRows = new int[]{row};
        state.setFocusRow(row);
    }

    public void selectRows(int[] rows, int focus) {
        selectRows = rows.clone();
        state.setFocusRow(focus);
    }

    private final java.util.List<kd.bos.form.events.HyperLinkClickListener> hyperLinkListeners = new java.util.ArrayList<>();

    public void addHyperClickListener(kd.bos.form.events.HyperLinkClickListener listener) {
        if (!hyperLinkListeners.contains(listener)) {
            hyperLinkListeners.add(listener);
        }
    }

    /** A user's click on a hyperlink cell of the grid: every hyperlink listener hears it. */
    public void fireHyperLinkClick(String fieldName, int row) {
        kd.bos.form.events.HyperLinkClickEvent e = new kd.bos.form.events.HyperLinkClickEvent(this, fieldName, row);
        for (kd.bos.form.events.HyperLinkClickListener l : new java.util.ArrayList<>(hyperLinkListeners)) {
            l.hyperLinkClick(e);
        }
    }

    public static class EntryState {
        private int focusRow = -1;

        public int getFocusRow() { return focusRow; }
        public void setFocusRow(int focusRow) { this.focusRow = focusRow; }
    }
}
