/*
 * Backs a form whose entry grid rows each pick a data source table, an amount field to fetch, a
 * filter condition and an advanced configuration. When a row's table or amount field changes,
 * propertyChanged resets or derives that row's dependent values. beforeDoOperation turns the
 * "setting" and "setadvancedconf" no-op operations into modal pages. The page's close callback
 * carries the same action id back into closedCallBack, which writes the returned data into the
 * grid's current row. Every row-level write goes through a row index read from the model or from
 * the grid's focus row.
 */
package kd.taxc.bdtaxr.formplugin.accessconfig;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Donothing;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.ruletemplate.RuleTemplateBusiness;
import kd.taxc.bdtaxr.common.constant.EntityV3Constant;
import kd.taxc.bdtaxr.common.dto.AdvanceConfDto;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 选择数据源信息表插件
 */
public class AbstractAccessConfigPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    /**
     * Key of the entry grid; every per-row field below is read and written with a row index into
     * this entry.
     */
    protected static final String ENTRY_ENTITY = "entryentity";
    protected static final String KEY_FILTERCONDITION = "filtercondition";
    protected static final String KEY_CONDITIONJSON = "conditionjson";
    protected static final String KEY_ABSOLUTE = "absolute";
    protected static final String KEY_FETCHFIELD = "amountfield";
    protected static final String KEY_BASEDATATYPE = "basedatatype";
    protected static final String KEY_TABLE = "table";
    public static final String KEY_ADVANCEDCONF = "advancedconf";

    /**
     * Registers this plugin on both the amount field and the table field, so beforeF7Select runs
     * before either lookup list opens; other base data fields on the form do not reach it.
     */
    @Override
    public void initialize() {
        // 添加F7选择事件的监听
        BasedataEdit amountfield = this.getControl(KEY_FETCHFIELD);
        amountfield.addBeforeF7SelectListener(this);
        BasedataEdit tablefield = this.getControl(KEY_TABLE);
        tablefield.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // 传入组织时给组织赋值
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // Org is only set when the caller passed a non-empty orgid; ruletype falls back to
        // "private" when absent, so a form opened without parameters still gets a rule type.
        Object orgid = customParams.get("orgid");
        if(!ObjectUtils.isEmpty(orgid)){
            getModel().setValue("org",orgid);
        }
        Object ruletype = customParams.get("ruletype");
        if (null == ruletype){
            getModel().setValue("ruletype","private");
        }else {
            getModel().setValue("ruletype",ruletype);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();
        // 选择数据源后清空相关字段并设置取数类型
        if (KEY_TABLE.equals(propertyName)) {
            // Only the grid's current row is reset; other rows keep their table-dependent values.
            int rowIndex = getModel().getEntryCurrentRowIndex(ENTRY_ENTITY);
            getModel().setValue(KEY_ABSOLUTE, null, rowIndex);
            getModel().setValue(KEY_FILTERCONDITION, null, rowIndex);
            getModel().setValue(KEY_CONDITIONJSON, null, rowIndex);
            // The flag is first cleared to null and then set to false, so the row ends with false
            // rather than an empty value.
            getModel().setValue(KEY_ABSOLUTE, Boolean.FALSE, rowIndex);
            // 当填报字段重新选择时，取数字段清空
            getModel().setValue(KEY_FETCHFIELD, null, rowIndex);
            // 当填报字段重新选择时高级配置字段清空
            getModel().setValue(KEY_ADVANCEDCONF, null, rowIndex);
            // 取数类型默认值，集团系统表使用基础资料，其他用明细
            DynamicObject newValue = (DynamicObject) e.getChangeSet()[0].getNewValue();
            if(newValue != null){
                String entityname = newValue.getString("entityname");
                // Tables found in the ENTITY_V3 map take their fetch type from "tpo_col_member";
                // any other table uses "tctb_datasource_entry" detail rows.
                if(EntityV3Constant.ENTITY_V3.containsKey(entityname)){
                    getModel().setValue(KEY_BASEDATATYPE, "tpo_col_member", rowIndex);
                }else{
                    getModel().setValue(KEY_BASEDATATYPE, "tctb_datasource_entry", rowIndex);
                }
            }
        } else if (KEY_FETCHFIELD.equals(propertyName)) {
            DynamicObject changeField = (DynamicObject) e.getChangeSet()[0].getNewValue();
            int rowIndex = getModel().getEntryCurrentRowIndex(ENTRY_ENTITY);
            // A cleared amount field returns early, leaving the absolute flag and the advanced
            // configuration as they were.
            if (changeField == null) {
                return;
            }
            DynamicObject tableValue = (DynamicObject) getModel().getValue(KEY_TABLE, rowIndex);
            if(tableValue != null) {
                String entityname = tableValue.getString("entityname");
                if (EntityV3Constant.ENTITY_V3.containsKey(entityname)) {
                    // 集团系统表取数
                    getModel().setValue(KEY_ABSOLUTE, Boolean.FALSE, rowIndex);
                } else {
                    String value = changeField.getString("fieldname");
                    // Looks up the sub-entity name of the chosen field in the data source entries;
                    // if nothing matches, the absolute flag is left untouched.
                    DynamicObject obj = queryDatasourceEntry(tableValue, value);
                    if (obj != null) {
                        String table = obj.getString("fieldsubname");
                        BiPredicate<String, String> tdmBalance = predicate("tdm_balance_new", Lists.newArrayList("closinglocalcurrency", "openinglocalcurrency"));
                        BiPredicate<String, String> glBalance = predicate("gl_balance", Lists.newArrayList("beginlocal", "endlocal"));
                        // Absolute is true only for the listed balance columns of those two exact
                        // tables. For example, table "gl_balance" with field "endlocal" gives
                        // true, while "gl_balance" with any column outside the list gives false.
                        if (tdmBalance.test(table, value) || glBalance.test(table, value)) {
                            getModel().setValue(KEY_ABSOLUTE, Boolean.TRUE, rowIndex);
                        } else {
                            getModel().setValue(KEY_ABSOLUTE, Boolean.FALSE, rowIndex);
                        }
                    }
                }
                // 直接通过取数字段找到对应的行，切换取数字段时，没有触发高级配置所在表格的单据体事件
                DynamicObject amountfield = (DynamicObject) getModel().getValue(KEY_FETCHFIELD, rowIndex);
                long entryId = amountfield.getLong("id");
                if (EntityV3Constant.ENTITY_V3.containsKey(tableValue.getString("entityname"))) {
                    // 集团系统表取数字段固定为‘column’
                    Optional<DynamicObject> first = tableValue.getDynamicObjectCollection("entryentity").stream().filter(o -> "column".equals(o.getString("fieldname"))).findFirst();
                    if (first.isPresent()) {
                        amountfield = first.get();
                    }
                } else {
                    // Other tables match the data source entry by the amount field's id. If no id
                    // matches, the model's value is kept.
                    Optional<DynamicObject> first = tableValue.getDynamicObjectCollection("entryentity").stream().filter(o -> entryId == o.getLong("id")).findFirst();
                    if (first.isPresent()) {
                        amountfield = first.get();
                    }
                }
                if(amountfield != null){
                    RuleTemplateBusiness.setAdvanceConfDefaultValue(getModel(), rowIndex, tableValue, amountfield, KEY_ADVANCEDCONF, "advancedconfjson");
                }
            }
        }
    }

    /**
     * Delegates the lookup filter for both registered fields to the shared rule template logic,
     * which receives the event, model and view.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        // 根据所选的取数类型来设置取数字段过滤条件
        RuleTemplateBusiness.setRuleConfig(event, getModel(), getView());
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        // The action ids checked here are the ones passed to CloseCallBack by openSettingPage and
        // by the advanced configuration click. A null return data, as when the page closes without
        // confirming, changes nothing.
        super.closedCallBack(evt);
        // 筛选
        if ("setting".equals(evt.getActionId())) {
            Map<String, Object> filterData = (Map<String, Object>) evt.getReturnData();
            if (filterData != null) {
                // Writes go to the grid's current row index, not to the focus row captured when
                // the page was opened.
                int currentRowIndex = getModel().getEntryCurrentRowIndex(ENTRY_ENTITY);
                getModel().setValue(KEY_FILTERCONDITION, filterData.get("filterdescription"), currentRowIndex);
                getModel().setValue(KEY_CONDITIONJSON, filterData.get("filtervalue"), currentRowIndex);
            }
        }
        // 高级配置
        if ("setadvancedconf".equals(evt.getActionId())) {
            Map<String, Object> filterData = (Map<String, Object>) evt.getReturnData();
            if (filterData != null) {
                int currentRowIndex = getModel().getEntryCurrentRowIndex(ENTRY_ENTITY);
                getModel().setValue(KEY_ADVANCEDCONF, filterData.get("advancedconf"), currentRowIndex);
                getModel().setValue("advancedconfjson", filterData.get("advancedconfjson"), currentRowIndex);
                // 计税比例
                if ("tcvvt_tax_accessconfig".equalsIgnoreCase(this.getView().getEntityId()) || "tcvvt_qh_accessconfig".equalsIgnoreCase(this.getView().getEntityId())) {
                    if (filterData.get("jsbl") != null) {
                        getModel().setValue("jsbl", filterData.get("jsbl"), currentRowIndex);
                    }
                }
                // 取数汇率处理
                if (getModel().getDataEntityType().getAllFields().containsKey("exratejson")) {
                    getModel().setValue("exratejson", filterData.get("convert_rate_json"), currentRowIndex);
                }
                // 税务规则-计算附列取数，此时没有jsbl字段，但是有vatrate
                Object datatype = getModel().getValue("datatype", currentRowIndex);
                if (datatype.equals("jsflqs") || datatype.equals("cysldsqs") || datatype.equals("sehshsj")) {
                    getModel().setValue("vatrate", filterData.get("vatrate"), currentRowIndex);
                } else if (datatype.equals("gjqs")) {
                    getModel().setValue("jsbl", filterData.get("jsbl"), currentRowIndex);
                }
                // 获取高级配置中的税率
                else if(datatype.equals("yjjsflqs")){
                    getModel().setValue("vatrate", filterData.get("vatrate"), currentRowIndex);
                    getModel().setValue("yzvatrate", filterData.get("yzvatrate"), currentRowIndex);
                }
            }
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // 筛选
        if (args.getSource() instanceof Donothing) {
            EntryGrid entryentity = this.getControl(ENTRY_ENTITY);
            // Uses the grid's focus row, so the button acts on the row the user has selected.
            int focusRow = entryentity.getEntryState().getFocusRow();
            DynamicObject tabletype = (DynamicObject) getModel().getValue(KEY_TABLE, focusRow);
            if (tabletype == null) {
                getView().showTipNotification(ResManager.loadKDString("请先选择数据源。", "AbstractAccessConfigPlugin_0", "taxc-bdtaxr-common", new Object[0]));
                args.setCancel(true);
                return;
            }
            String ischild = tabletype.getString("ischild");
            String entityNumber = tabletype.getString("name");
            // 筛选按钮
            if ("setting".equals(((Donothing) args.getSource()).getOperateKey())) {
                // When ischild is "false" and subname is not blank, the filter page works on the
                // sub-entity. For example, name "a" with subname "b" opens the filter for "b".
                if ("false".equals(ischild) && StringUtil.isNotBlank(tabletype.getString("subname"))) {
                    entityNumber = tabletype.getString("subname");
                }
                // 打开过滤条件设置页面
                openSettingPage(focusRow, tabletype.getLong("id"), entityNumber, ENTRY_ENTITY, KEY_CONDITIONJSON, "setting");
            }
            // 高级配置按钮
            else if ("setadvancedconf".equals(((Donothing) args.getSource()).getOperateKey())) {
                operateAdvanceConfig(args);
            }
        }
    }

    /**
     * Gathers the focused row's advanced configuration JSON, datatype and rate into a DTO for the
     * shared click handler. It passes the grid and this plugin so the result can return through
     * closedCallBack.
     */
    public void operateAdvanceConfig(BeforeDoOperationEventArgs args) {
        EntryGrid entryentity = this.getControl(ENTRY_ENTITY);
        int focusRow = entryentity.getEntryState().getFocusRow();
        String advancedconfjson = (String) getModel().getValue("advancedconfjson", focusRow);
        // 获取【取数规则】
        String datatype = (String) getModel().getValue("datatype", focusRow);
        // vatrate stays ZERO unless datatype is "jsflqs" or "cysldsqs"; only those two send the
        // row's own rate.
        BigDecimal vatrate = BigDecimal.ZERO;
        if (datatype.equals("jsflqs") || datatype.equals("cysldsqs")) {
            vatrate = (BigDecimal) getModel().getValue("vatrate", focusRow);
        }
        AdvanceConfDto advanceConfDto = new AdvanceConfDto(advancedconfjson, datatype, vatrate);
        RuleTemplateBusiness.operationConfigClick(getModel(), getView(), advanceConfDto, args, (EntryGrid) entryentity, this);
    }

    /**
     * Opens the filter condition page modally. The close callback carries actionId, so the result
     * is routed back to closedCallBack under that id.
     */
    protected void openSettingPage(int rowIndex, long entityId, String entityNumber, String entityfield, String conditionjson, String actionId) {
        DynamicObject selectedRow = this.getModel().getEntryRowEntity(entityfield, rowIndex);
        FormShowParameter formshowParameter = new FormShowParameter();
        formshowParameter.setFormId("bdtaxr_filterconditions");
        CloseCallBack closeCallBack = new CloseCallBack(this, actionId);
        formshowParameter.setCloseCallBack(closeCallBack);
        formshowParameter.setCustomParam("entityId", entityId);
        formshowParameter.setCustomParam("entityNumber", entityNumber);
        // The existing filter JSON comes from the column named by the conditionjson argument, but
        // the description is always read from "filtercondition".
        formshowParameter.setCustomParam("filterJson", selectedRow.get(conditionjson));
        formshowParameter.setCustomParam("description", selectedRow.get("filtercondition"));
        DynamicObject org = (DynamicObject) this.getModel().getValue("org");
        Object ruleType = this.getView().getFormShowParameter().getCustomParams().get("ruletype");
        // The rule type from this form's own parameters and the org id are forwarded only when
        // present, so the filter page gets the same context.
        if (null != ruleType){
            formshowParameter.setCustomParam("ruletype",ruleType);
        }
        if (org != null) {
            formshowParameter.setCustomParam("orgid", org.getString("id"));
        }
        formshowParameter.getOpenStyle().setShowType(ShowType.Modal);
        getView().showForm(formshowParameter);

    }

    /**
     * Builds a test that is true only when the table name equals exactly and the column is one of
     * the listed names; both comparisons are case sensitive.
     */
    private static BiPredicate<String, String> predicate(String table, List<String> columns) {
        BiPredicate<String, String> predicate = (tableName, columnName) -> table.equals(tableName) && columns.contains(columnName);
        return predicate;
    }

    /**
     * 查询数据源分录中字段所属的子实体
     *
     * @param tableValue 数据源单据
     * @param value      字段属性标识
     * @return 含fieldsubname的数据源分录
     */
    private DynamicObject queryDatasourceEntry(DynamicObject tableValue, String value) {
        // Filters on both the owning table id and the field name and selects only fieldsubname.
        // The caller treats a null result as no matching entry.
        QFilter tableIdQfilter = new QFilter("tableid", "=", tableValue.get("id"));
        QFilter fieldnameQfilter = new QFilter("fieldname", "=", value);
        return QueryServiceHelper.queryOne("tctb_datasource_entry", "fieldsubname", new QFilter[]{tableIdQfilter, fieldnameQfilter});
    }
}
