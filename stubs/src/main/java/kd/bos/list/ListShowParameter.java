// Stand-in for the platform's list show parameter: the bill or base data listed, the list's filter
// and the org it is used for.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private String billFormId;
    private ListFilterParameter listFilterParameter = new ListFilterParameter();
    private kd.bos.tree.TreeFilterParameter treeFilterParameter = new kd.bos.tree.TreeFilterParameter();
    private Long useOrgId;

    public String getBillFormId() { return billFormId; }
    public void setBillFormId(String billFormId) { this.billFormId = billFormId; }
    public ListFilterParameter getListFilterParameter() { return listFilterParameter; }
    public void setListFilterParameter(ListFilterParameter p) { this.listFilterParameter = p; }
    public kd.bos.tree.TreeFilterParameter getTreeFilterParameter() { return treeFilterParameter; }
    public void setTreeFilterParameter(kd.bos.tree.TreeFilterParameter p) { this.treeFilterParameter = p; }
    public Long getUseOrgId() { return useOrgId; }
    public void setUseOrgId(long useOrgId) { this.useOrgId = useOrgId; }

    private boolean lookUp;

    /** Opened as a lookup (an F7 list) rather than as the list itself. */
    public boolean isLookUp() { return lookUp; }
    public void setLookUp(boolean lookUp) { this.lookUp = lookUp; }
}
