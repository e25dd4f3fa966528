// Stand-in for the platform's workflow service: a bill is in a workflow when a process instance
// (wf_processinstance {businesskey, processname}) names it; viewing its flowchart opens the chart,
// viewing one of a bill in no workflow fails.
package kd.bos.servicehelper.workflow;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.FormView;

public class WorkflowServiceHelper {
    public static void viewFlowchart(String pageId, Object businessKey, OpenStyle openStyle) {
        DynamicObject instance = QueryServiceHelper.queryOne("wf_processinstance", "id,processname",
                new QFilter[]{new QFilter("businesskey", "=", String.valueOf(businessKey))});
        if (instance == null) {
            throw new KDBizException("bill " + businessKey + " is in no workflow");
        }
        FormShowParameter p = new FormShowParameter();
        p.setFormId("wf_flowchart");
        p.getOpenStyle().setShowType(openStyle.getShowType());
        Map<String, Object> params = new HashMap<>();
        params.put("processinstance", instance.getString("id"));
        params.put("processname", instance.getString("processname"));
        p.setCustomParams(params);
        IFormView page = FormView.current();
        if (page != null && pageId.equals(page.getPageId())) {
            page.showForm(p);
        } else {
            FormView.open(p, null);
        }
    }
}
