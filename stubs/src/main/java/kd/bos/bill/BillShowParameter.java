// Stand-in for the platform's bill show parameter: the bill's pk, or none for a new bill.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
    private Object pkId;

    public Object getPkId() { return pkId; }
    public void setPkId(Object pkId) { this.pkId = pkId; }

    private BillOperationStatus billStatus;

    public BillOperationStatus getBillStatus() { return billStatus; }
    public void setBillStatus(BillOperationStatus billStatus) { this.billStatus = billStatus; }
}
