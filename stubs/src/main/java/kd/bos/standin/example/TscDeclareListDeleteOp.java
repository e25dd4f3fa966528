// Stand-in for the tpo app's delete operation plug-in of its declaration list (the module's
// DeclareListDeleteOp is a base for other apps): model TSC001 (tpo_declare_main_tsc); its own
// business data of the deleted declarations is their pay records (bdtaxr_pay_record by sbbid).
package kd.bos.standin.example;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.opplugin.multideclarelist.DeclareListDeleteOp;

public class TscDeclareListDeleteOp extends DeclareListDeleteOp {
    @Override
    public String getModelNumber() {
        return "TSC001";
    }

    @Override
    protected void businessDelete(List<Object> keyList) {
        DeleteServiceHelper.delete("bdtaxr_pay_record", new QFilter[]{new QFilter("sbbid", "in", keyList)});
    }
}
