// Stand-in for another app's multi-table declaration page: totf's return of the employment
// security fund for the disabled (totf_jybz_declare, metadata in stubs/src/main/resources/metadata)
// is built on the module's AbstractDeclareReportMultiPlugin over the declaration model TSC001.
// The page gives the return type, a yearly period (the one it is opened with, else last year) and
// leaves the rest to the base.
package kd.bos.standin.example;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IPageCache;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.formplugin.taxdeclare.AbstractDeclareReportMultiPlugin;

public class CjrjybzjDeclarePage extends AbstractDeclareReportMultiPlugin {
    @Override
    public void init() {
    }

    @Override
    public String getTaxType() {
        return "cjrjybzj";
    }

    @Override
    public String getTemplateType() {
        return "totf_cjrjybzj";
    }

    @Override
    protected String[] getTaxLimits() {
        return new String[]{"year"};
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

    @Override
    protected String getModelNumber() {
        return DEFAULT_MODEL_NUMBER;
    }

    @Override
    protected DeclareRequestModel setRequestModel(DeclareRequestModel requestModel) {
        return requestModel;
    }

    @Override
    protected Map<String, Object> paraCustomParams(Map<String, Object> customParams) {
        return customParams;
    }

    @Override
    protected QFilter getDeclareMainQueryParams() {
        return null;
    }
}
