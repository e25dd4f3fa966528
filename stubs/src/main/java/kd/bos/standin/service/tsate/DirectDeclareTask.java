// Stand-in for the tsate app's task that sends a declaration to the tax bureau (operationType
// declare) or pays it (fastpay): a declaration (tcvat_nsrxx, businessId) that is declaring becomes
// declared (declaretype 1, direct), one that is paying becomes paid (paytype 1); its declare record
// (tsate_declare_record, id) gets executestatus 2 (done) or 3 (failed, failmsg).
package kd.bos.standin.service.tsate;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Recorder;

public class DirectDeclareTask extends AbstractTask {
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        boolean pay = "fastpay".equals(params.get("operationType"));
        Object sbbid = params.get("businessId");
        DynamicObject declare = BusinessDataServiceHelper.loadSingle(Long.valueOf(String.valueOf(sbbid)), "tcvat_nsrxx");
        String failure;
        if (declare == null) {
            failure = "申报表不存在";
        } else if (pay) {
            failure = "paying".equals(declare.getString("paystatus")) ? null : "申报表不在缴款中";
        } else {
            failure = "declaring".equals(declare.getString("declarestatus")) ? null : "申报表不在申报中";
        }
        if (failure == null) {
            declare.set(pay ? "paystatus" : "declarestatus", pay ? "paid" : "declared");
            declare.set(pay ? "paytype" : "declaretype", "1");
            SaveServiceHelper.save(new DynamicObject[]{declare});
        }
        DynamicObject record = BusinessDataServiceHelper.loadSingle(params.get("id"), "tsate_declare_record");
        if (record != null) {
            record.set("executestatus", failure == null ? "2" : "3");
            record.set("failmsg", failure);
            SaveServiceHelper.save(new DynamicObject[]{record});
        }
        Recorder.record("tsate " + (pay ? "pay" : "declare") + " of " + sbbid + " (area " + params.get("sbdq") + "): "
                + (failure == null ? "done" : failure));
    }
}
