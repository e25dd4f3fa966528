// Stand-in for the platform's event that formats a list cell: the column (source), the row, the text
// shown, and the keys of link columns that show no link in this row.
package kd.bos.entity.datamodel.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class PackageDataEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final transient DynamicObject rowData;
    private Object formatValue;
    private final List<String> noLinkKey = new ArrayList<>();

    public PackageDataEvent(Object source, DynamicObject rowData, Object formatValue) {
        super(source);
        this.rowData = rowData;
        this.formatValue = formatValue;
    }

    public DynamicObject getRowData() { return rowData; }
    public Object getFormatValue() { return formatValue; }
    public void setFormatValue(Object formatValue) { this.formatValue = formatValue; }
    public List<String> getNoLinkKey() { return noLinkKey; }
}
