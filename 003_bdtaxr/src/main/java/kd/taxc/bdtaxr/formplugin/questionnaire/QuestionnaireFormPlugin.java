/*
 * Drives the questionnaire bill form. When opened from a parent view whose "appname" custom
 * parameter is not "bdtaxr", it locks the appname field, and for new data it fills the app and
 * creating org from the parent's parameters and page cache. propertyChanged sends each field
 * change to a handler that does one of these: fills fixed option text by problem type, rejects a
 * max score below the highest option score, warns on start/end date order, copies name into
 * number, or clears options when the option text is emptied. Clicking the option-set button on a
 * choice row with a nonzero max score opens the option-setting form modally. After a successful
 * preview operation, a preview opens only once the header and every setentry row have ids.
 */
package kd.taxc.bdtaxr.formplugin.questionnaire;

import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;

/**
 * @Description:问卷基础插件
 */

public class QuestionnaireFormPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {
    /**
     * PREVIEW is the operation key checked in afterDoOperation, TBMAIN the toolbar whose item
     * clicks reach itemClick, and BAR_PREVIEW the item key routed to previewItemClick.
     */
    protected static final String PREVIEW = "preview";
    protected static final String TBMAIN = "tbmain";
    protected final static String BAR_PREVIEW = "bar_preview";
    public static final String BDTAXR_QUESTIONNAIRE_SET = "bdtaxr_questionnaire_set";//问卷新增页编码
    public static final String BDTAXR_OPTIONITEMSET = "bdtaxr_optionitemset";//选项设置页编码

    @Override
    public void initialize() {
        super.initialize();
        // Without a parent view the appname field keeps its configured enabled state.
        if(null!=this.getView().getParentView() ){
            // 父页面传入的appname不是bdtaxr时，禁止修改appname
            Object appname = this.getView().getParentView().getFormShowParameter().getCustomParam("appname");
            if (!"bdtaxr".equals(appname)) {
                this.getView().setEnable(Boolean.FALSE, new String[]{"appname"});
            }
        }
        // Turns off the heightLimit setting in the setentry grid's control metadata.
        HashMap map = new HashMap();
        map.put("heightLimit", false);
        this.getView().updateControlMetadata("setentry", map);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // 父页面传入的appname不是bdtaxr时，禁止修改appname，并带入应用与组织
        if (null != this.getView().getParentView()) {
            Object appname = this.getView().getParentView().getFormShowParameter().getCustomParam("appname");
            if (!"bdtaxr".equals(appname)) {
                this.getView().setEnable(Boolean.FALSE, new String[]{"appname"});
                // appfid becomes the appname value, and currentorg comes from the parent's page
                // cache, which QuestionnaireListPlugin fills from its org filter default; it may
                // be null there.
                Object appfid = this.getView().getParentView().getFormShowParameter().getCustomParam("appfid");
                IPageCache parentViewPageCache = getView().getParentView().getPageCache();
                getModel().setValue("appname", appfid);
                getModel().setValue("createorg", parentViewPageCache.get("currentorg"));
                // The same org id is also kept as the useorgId custom parameter of this form.
                this.getView().getFormShowParameter().getCustomParams().put("useorgId",parentViewPageCache.get("currentorg"));
            }
        }
        super.afterCreateNewData(e);
    }

    @Override
    public void registerListener(EventObject e) {
        // Button clicks on setentry_optionset reach click(), and item clicks on the main toolbar
        // reach itemClick().
        TextEdit optionset = this.getView().getControl("setentry_optionset");
        //监听弹窗选择页面
        optionset.addButtonClickListener(this);
        Toolbar tbmain = this.getView().getControl(TBMAIN);
        tbmain.addItemClickListener(this);
        super.registerListener(e);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String itemKey = evt.getItemKey();
        if (StringUtils.equals(BAR_PREVIEW, itemKey)) {
            previewItemClick();
        }
        super.itemClick(evt);
    }

    /**
     * Empty hook for subclasses to override.
     */
    protected void previewItemClick() {
    }

    /**
     * 字段值变更监听
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        //获取字段Key的值
        ChangeData cd = e.getChangeSet()[0];
        Object newVal = cd.getNewValue();
        Object oldVal = cd.getOldValue();
        if (newVal != null && newVal.equals(oldVal)) {
            return;
        }
        // The row index matters only for the setentry fields; the header-field handlers ignore it.
        int rowIndex = cd.getRowIndex();
        //字段Key
        String fieldKey = e.getProperty().getName();
        // Field keys not listed here get no extra handling.
        switch (fieldKey){
            case "setentry_optionset":propertyChanged_setEntry_optionSet(rowIndex, newVal, oldVal);
            break;
            case "setentry_problemtype":   propertyChanged_setEntry_problemType(rowIndex, newVal, oldVal);
            break;
            case "setentry_standardscore":   propertyChanged_setEntry_standardscore(rowIndex, newVal, oldVal);
            break;
            case "startdate": propertyChanged_date(newVal,"startdate");
            break;
            case "enddate":   propertyChanged_date(newVal,"enddate");
            break;
            case "name":   propertyChanged_name();
            break;
        }
    }

    public void propertyChanged_name() {
        // number is overwritten with name on every name change, so a hand-typed number does not
        // survive a later name edit.
        getModel().setValue("number",getModel().getValue("name"));
    }

    public void propertyChanged_setEntry_problemType(int rowIndex, Object newVal, Object oldVal) {
        //问题值
        String optionSet = null;
        // A null type becomes "" so that no branch matches. Any type other than the three listed,
        // "choice" included, sets the option text to null.
        String problemType = newVal == null ? "" : newVal.toString();
        if (StringUtils.equals("oneticketveto", problemType)) { //是否
            optionSet = ResManager.loadKDString("是（问卷得0分），否（不参与计分）",
                    "QuestionnaireFormPlugin_0", "tax-bdtxar");
        } else if (StringUtils.equals("inputscore", problemType)|| StringUtils.equals("essayque", problemType)) { //评分/问答
            optionSet = ResManager.loadKDString("无选项",
                    "QuestionnaireFormPlugin_1", "tax-bdtxar");
        }
        this.getModel().setValue("setentry_optionset", optionSet, rowIndex);
    }

    /**
     * 监听选项分值变化
     */
    public void propertyChanged_setEntry_standardscore(int rowIndex, Object newVal, Object oldVal) {
        // Fetches the single setentry row at rowIndex (range rowIndex to rowIndex+1) to read its
        // option sub-entries.
        DynamicObject[] setentry = this.getView().getModel().getEntryEntity("setentry", rowIndex, rowIndex + 1);
        DynamicObjectCollection subentry = setentry[0].getDynamicObjectCollection("subentry");
        if (subentry.size() > 0) {
            // Sorts the option scores in descending order and takes the first, so scores 3, 7 and
            // 5 give 7. Math.toIntExact throws if the value exceeds the int range.
            int maxStandardScore =  (int)Math.toIntExact((Long) subentry.stream().map(s -> s.getLong("subentry_standardscore")).sorted(Comparator.reverseOrder()).findFirst().get());
            // With a max of 7, a new value of 5 shows the error and restores the old value. If the
            // row has no options, any value is accepted.
            if(null !=newVal && (int)newVal <maxStandardScore){
                this.getView().showErrorNotification(ResManager.loadKDString("选择题最大分值不能小于已设置选项中的最大分值。",
                        "QuestionnaireFormPlugin_4", "taxc-bdtaxr"));
                getModel().setValue("setentry_standardscore", oldVal, rowIndex);
            }
        }
    }
    /**
     * 监听日期变化
     */
    public void propertyChanged_date(Object date,String type) {
        // The order checks only notify: the chosen date stays in the model even when it is out of
        // order. A null date or a still-empty opposite date skips the check.
        Date currentdate = (Date) date;
        if(null != currentdate){
            if(type.equals("startdate")){
                Date enddate=(Date)getModel().getValue("enddate");
                if(null != enddate && currentdate.after(enddate)){
                    this.getView().showErrorNotification(ResManager.loadKDString("失效日期不能早于生效日期，请重新选择。",
                            "QuestionnaireFormPlugin_5", "taxc-bdtaxr"));
                    return;
                }
            }
            if(type.equals("enddate")){
                Date startdate=(Date)getModel().getValue("startdate");
                if(null != startdate && currentdate.before(startdate)){
                    this.getView().showErrorNotification(ResManager.loadKDString("失效日期不能早于生效日期，请重新选择。",
                            "QuestionnaireFormPlugin_5", "taxc-bdtaxr"));
                    return;
                }
            }
        }

    }

    protected void propertyChanged_setEntry_optionSet(int rowIndex, Object newVal, Object oldVal) {
        //问题选项设置为空时，清除分录子项
        if (newVal == null || newVal.toString().isEmpty()) {
            deleteSubEntryByRowIndex(rowIndex);
            this.getView().updateView("subentry");
        }
    }

    protected void deleteSubEntryByRowIndex(int rowIndex) {
        // getDataEntity(true) returns the full entity, so clearing the row's subentry collection
        // changes model data without going through setValue.
        DynamicObject setEntrySelectRow = (DynamicObject) getModel().getDataEntity(true).
                getDynamicObjectCollection("setentry").get(rowIndex);
        setEntrySelectRow.getDynamicObjectCollection("subentry").clear();
    }

    /**
     * 控件点击事件监听
     */
    @Override
    public void click(EventObject evt) {
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if (StringUtils.equals("setentry_optionset", key)) {
            click_setEntryOptionset();
        }
        super.click(evt);
    }

    public void click_setEntryOptionset() {
        // 获取当前页面选中的分录
        EntryGrid setEntryGrid = (EntryGrid) this.getControl("setentry");
        // Only the first selected row is used; with no selection the click does nothing.
        int[] selectRows = setEntryGrid.getSelectRows();
        if (selectRows.length == 0) {
            return;
        }
        int rowIndex = selectRows[0];
        DynamicObject setEntrySelectRow = (DynamicObject) getModel().getDataEntity(true).
                getDynamicObjectCollection("setentry").get(rowIndex);
        String problemType = setEntrySelectRow.getString("setentry_problemtype");
        // Problem types other than "choice" never open the option page.
        if (!StringUtils.equals(problemType, "choice")) { //非选择题不打开选项设置页面
            return;
        }

        // The null check runs before getInt, and a null or zero max score both stop with the same
        // tip.
        if (setEntrySelectRow.get("setentry_standardscore") == null) {
            this.getView().showTipNotification(ResManager.
                    loadKDString("选择题最大分值必须大于0。", "QuestionnaireFormPlugin_2", "tax-bdtxar"));
            return;
        }
        int standardScore = setEntrySelectRow.getInt("setentry_standardscore");
        if (standardScore == 0) {
            this.getView().showTipNotification(ResManager.
                    loadKDString("选择题最大分值必须大于0。", "QuestionnaireFormPlugin_2", "tax-bdtxar"));
            return;
        }
        // Opens the option page modally in edit mode. It passes the row index and the row's max
        // score, which the options are later checked against in
        // propertyChanged_setEntry_standardscore.
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId(BDTAXR_OPTIONITEMSET);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setStatus(OperationStatus.EDIT);
        formShowParameter.setCustomParam("rowindex", rowIndex);
        formShowParameter.setCustomParam("standardscore", standardScore);
        this.getView().showForm(formShowParameter);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate) args.getSource();
        String key = operate.getOperateKey();
        // Only the "submit" operation goes to the beforeSubmitOperation hook, and it runs before
        // super.
        if (StringUtils.equals("submit", key)) {
            beforeSubmitOperation(args);
        }
        super.beforeDoOperation(args);
    }

    /**
     * The F7 selection listener does nothing here.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (StringUtils.equals(PREVIEW, operateKey)) {
            afterPreview(afterDoOperationEventArgs);
        }
        super.afterDoOperation(afterDoOperationEventArgs);
    }

    protected void afterPreview(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // A failed preview operation opens nothing.
        if (!afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            return;
        }

        DynamicObject dataEntity = getModel().getDataEntity(true);
        long pkValue = dataEntity.getLong("id");

        IFormView view = (IFormView) this.getView();
        // 判断是否已保存
        if (pkValue == 0) {
            view.showTipNotification(ResManager.loadKDString("请先保存当前页面。",
                    "QuestionnaireFormPlugin_3", "tax-bdtxar"));
            return;
        }
        DynamicObjectCollection setEntry = dataEntity.getDynamicObjectCollection("setentry");
        for (DynamicObject setEntryRow : setEntry) {
            if (setEntryRow.getLong("id") == 0) {
                view.showTipNotification(ResManager.loadKDString("请先保存当前页面。",
                        "QuestionnaireFormPlugin_3", "tax-bdtxar"));
                return;
            }
        }

        // 问卷名
        String questionName=(getModel().getValue("name")).toString();
        // Opens the preview modally for the saved id against the questionnaire set form, with the
        // name passed along.
        QuestionnaireUtils.showQuesnairePreview(pkValue, view, ShowType.Modal, BDTAXR_QUESTIONNAIRE_SET,questionName);
    }

    /**
     * Empty hook, called before submit, for subclasses to override.
     */
    protected void beforeSubmitOperation(BeforeDoOperationEventArgs args) {
    }
}
