// Stand-in for the tcnfep app's query list of its withholding declarations (model TSC001, main table
// tpo_declare_main_tsc), the other app's list on the module's AbstractDeclareReportMultiQueryListPlugin:
// it lists the types dkdj and kjqysds, and a declaration page it opens gets the declaration's tax system.
package kd.bos.standin.example;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.formplugin.taxdeclare.AbstractDeclareReportMultiQueryListPlugin;

public class WithholdingDeclareQueryListPlugin extends AbstractDeclareReportMultiQueryListPlugin {
    @Override
    public String getModelNumber() {
        return "TSC001";
    }

    @Override
    protected List<String> getTemplateTypeList() {
        return Arrays.asList("dkdj", "kjqysds");
    }

    @Override
    protected void setExtendCustomParams(Map<String, Object> customParams, DynamicObject selectRowObj) {
        customParams.put("taxsystem", selectRowObj.getString("taxsystem"));
    }
}
