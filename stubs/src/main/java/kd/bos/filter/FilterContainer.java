// Stand-in for the platform's filter panel of a list: its context names the entry entity whose rows
// the filter and the list's entry columns apply to.
package kd.bos.filter;

import kd.bos.form.control.Control;

public class FilterContainer extends Control {
    private final Context context = new Context();

    public Context getContext() { return context; }

    public static class Context {
        private String entryEntity;

        public void setEntryEntity(String entryEntity) { this.entryEntity = entryEntity; }
    }
}
