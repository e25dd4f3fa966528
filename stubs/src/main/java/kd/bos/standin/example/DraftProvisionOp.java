// Stand-in for the tpo app's operation plug-in of its draft list (tpo_declare_main_tsd) that calls
// the module's TaxProvisionService (a service for other apps): "newjtd" creates the provision bills
// of the drafts that passed the validators; "deletejtd" deletes their provision bills
// (itp_proviston_taxes by entitynumber = the draft's billno) and marks the drafts not generated.
package kd.bos.standin.example;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.provision.TaxProvisionService;

public class DraftProvisionOp extends AbstractOperationServicePlugIn {
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] drafts = e.getDataEntities();
        if ("newjtd".equals(e.getOperationKey())) {
            new TaxProvisionService().createTaxprovision(drafts);
        } else if ("deletejtd".equals(e.getOperationKey())) {
            List<String> billnos = new ArrayList<>();
            for (DynamicObject draft : drafts) {
                billnos.add(draft.getString("billno"));
                draft.set("generatebusinessdoc", false);
            }
            DeleteServiceHelper.delete("itp_proviston_taxes", new QFilter[]{new QFilter("entitynumber", "in", billnos)});
            SaveServiceHelper.save(drafts);
        }
    }
}
