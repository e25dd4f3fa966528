// Stand-in for another app's declaration page: tcvat's VAT return page for general taxpayers
// (tcvat_declare_ybnsr, metadata in stubs/src/main/resources/metadata) is built on the module's
// AbstractDeclareReportPlugin. The page gives the return type, its period (the one it is opened
// with, else the month before) and the return on record, and listens to its org and period fields.
package kd.bos.standin.example;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.handler.IDeclareHandler;
import kd.taxc.bdtaxr.common.declare.listener.IControlListener;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.formplugin.taxdeclare.AbstractDeclareReportPlugin;

public class YbnsrDeclarePage extends AbstractDeclareReportPlugin {
    public YbnsrDeclarePage() {
        setControlListeners(Collections.singletonList(new OrgAndPeriod()));
    }

    @Override
    public String getTemplateType() {
        return "zzsybnsr";
    }

    @Override
    public boolean initModelValue(boolean refresh, String orgId) {
        Map<String, Object> params = getView().getFormShowParameter().getCustomParams();
        Date skssqq = DateUtils.stringToDate((String) params.get("skssqq"));
        Date skssqz = DateUtils.stringToDate((String) params.get("skssqz"));
        if (skssqq == null || skssqz == null) {
            initStartAndEndDate(false);
        } else {
            getModel().setValue("skssqq", skssqq);
            getModel().setValue("skssqz", skssqz);
            getPageCache().put("skssqq", DateUtils.format(skssqq));
            getPageCache().put("skssqz", DateUtils.format(skssqz));
        }
        findReturn();
        return true;
    }

    /** The return of the org and period on record, or none yet. */
    private void findReturn() {
        DynamicObject nsrxx = YbnsrService.queryYbnsr(getPageCache().get("orgid"), getTemplateType(),
                getPageCache().get("skssqq"), getPageCache().get("skssqz"), Collections.emptyMap());
        if (nsrxx == null) {
            getPageCache().remove("sbbid");
            getPageCache().remove("sbbbillno");
        } else {
            getPageCache().put("sbbid", nsrxx.getString("id"));
            getPageCache().put("sbbbillno", nsrxx.getString("billno"));
        }
    }

    /** After a save the page reads its return (and its number) on record again. */
    @Override
    protected void operationBill(String operationKey) {
        findReturn();
    }

    /** The sheet of a new return tells its id (cache_sbbid) once it has computed it. */
    @Override
    public void clientCallBackMethod(Map<String, String> dataMap, String sheetid) {
        if (getPageCache().get("sbbid") == null && getPageCache().get("cache_sbbid") != null) {
            getPageCache().put("sbbid", getPageCache().get("cache_sbbid"));
        }
    }

    private class OrgAndPeriod implements IControlListener {
        @Override
        public void propertyChanged(PropertyChangedArgs args, IDeclareHandler handler, IFormView view, IPageCache pageCache, IDataModel model) {
            String key = args.getProperty().getName();
            DynamicObject org = (DynamicObject) model.getValue("org");
            if (org == null || !("org".equals(key) || "skssqq".equals(key) || "skssqz".equals(key))) {
                return;
            }
            pageCache.put("orgid", org.getString("id"));
            if (isValidDates((Date) model.getValue("skssqq"), (Date) model.getValue("skssqz"))) {
                pageCache.put("skssqq", DateUtils.format((Date) model.getValue("skssqq")));
                pageCache.put("skssqz", DateUtils.format((Date) model.getValue("skssqz")));
                findReturn();
                beforeOpenInnerPage(org.getString("id"));
            }
        }

        /** The page works only with an org chosen. */
        @Override
        public boolean checkControlValue(IFormView view, IPageCache pageCache, IDataModel model) {
            if (model.getValue("org") == null) {
                view.showErrorNotification("请先选择税务组织");
                return false;
            }
            return true;
        }
    }
}
