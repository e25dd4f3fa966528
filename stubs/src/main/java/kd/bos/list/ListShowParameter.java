// Stand-in for the platform's list show parameter: the bill or base data listed, the list's filter
// and the org it is used for.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private String billFormId;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    private Long useOrgId;

    public String getBillFormId() { return billFormId; }
    public void setBillFormId(String billFormId) { this.billFormId = billFormId; }
    public ListFilterParameter getListFilterParameter() { return listFilterParameter; }
    public Long getUseOrgId() { return useOrgId; }
    public void setUseOrgId(long useOrgId) { this.useOrgId = useOrgId; }
}
