// Stand-in for another app's declaration page: tcvat's surcharge return page (tcvat_declare_fjsf,
// its metadata in stubs/src/main/resources/metadata) is built on the module's
// AbstractDeclareReportPluginNew, which does its work: org and period, the sheet, edit, save,
// submit, audit, recalculation, draft, one-key generate and print. The page gives the return type
// and its period: the one the page is opened with, else the month before.
package kd.bos.standin.example;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IPageCache;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.formplugin.taxdeclare.AbstractDeclareReportPluginNew;

public class FjsfDeclarePage extends AbstractDeclareReportPluginNew {
    @Override
    public void init() {
    }

    @Override
    public String getTaxType() {
        return "zzs";
    }

    @Override
    public String getTemplateType() {
        return "fjsf";
    }

    @Override
    public void clientCallBackMethod(Map<String, String> dataMap, String eventName) {
    }

    @Override
    public void initPeriod(IDataModel model, IPageCache pageCache, String orgid, Map<String, Object> customParams) {
        String skssqq = (String) customParams.get("skssqq");
        String skssqz = (String) customParams.get("skssqz");
        if (skssqq == null || skssqz == null) {
            initStartAndEndDate(false);
            return;
        }
        model.setValue("skssqq", DateUtils.stringToDate(skssqq));
        model.setValue("skssqz", DateUtils.stringToDate(skssqz));
        pageCache.put("skssqq", skssqq);
        pageCache.put("skssqz", skssqz);
    }
}
