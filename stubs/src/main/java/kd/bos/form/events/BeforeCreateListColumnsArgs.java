// Stand-in for the platform's event before a list's columns are created: the columns (a plug-in
// may change the list or set another) and a column by key.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.list.IListColumn;

public class BeforeCreateListColumnsArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private List<IListColumn> listColumns;

    public BeforeCreateListColumnsArgs(Object source, List<IListColumn> listColumns) {
        super(source);
        this.listColumns = listColumns;
    }

    public List<IListColumn> getListColumns() { return listColumns; }
    public void setListColumns(List<IListColumn> columns) { listColumns = new ArrayList<>(columns); }

    /** The column with this key, or null. */
    public IListColumn getListColumn(String key) {
        for (IListColumn c : listColumns) {
            if (key.equals(c.getListFieldKey())) {
                return c;
            }
        }
        return null;
    }
}
