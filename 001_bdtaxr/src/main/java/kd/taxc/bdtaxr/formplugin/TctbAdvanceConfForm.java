/*
 * Form plugin for an advanced configuration dialog opened by a rule form. The parent passes custom
 * parameters: a comma-separated list of option codes, the current code, a data type, rates and any
 * saved exchange-rate conversion JSON. afterCreateNewData fills the combo, decides which panels
 * and fields are visible from the parent's app id, form id and the data type, and restores saved
 * conversion settings. The MUST_CONVERT_RATE flag in the page cache is shared by
 * afterCreateNewData, setMustIn, valid and getConfig. It decides whether the exchange-rate fields
 * are required and whether conversion JSON is returned. When OK is pressed and the input is valid,
 * the dialog returns a map to the parent and closes. F7 lists for the two currency fields are
 * limited by the chosen exchange rate table.
 */
package kd.taxc.bdtaxr.formplugin;

import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.common.dto.ExrateConvertDto;
import kd.taxc.bdtaxr.common.enums.DataType;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleConfigEnum;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class TctbAdvanceConfForm extends AbstractFormPlugin implements BeforeF7SelectListener {

    private static final String KEY_BTNCANCEL = "btncancel";
    private static final String KEY_BTNOK = "btnok";

    public static final String ADVANCED_CONF = "advancedconf";
    public static final String ADVANCED_CONF_JSON = "advancedconfjson";
    public static final String ADVANCED_CONF_DATA = "advancedConfData";
    public static final String ADVANCED_CONF_VALUE = "advancedConfValue";
    public static final String ADVANCED_ONLY_READ = "onlyRead";

    public static final String DATA_TYPE = "datatype";

    public static final String VATRATE = "vatrate";

    public static final String YZ_VATRATE = "yzvatrate";

    public static final String JSBL = "jsbl";

    public static final String ADVANCECONFKEY = "advanceconfKey";
    private static final String RATEFLEXPANELAP = "rateflexpanelap";
    private static final String MUST_CONVERT_RATE = "mustConvertRate";
    private static final String START = "start";
    private static final String END = "end";
    private static final String ENDAVG = "endavg";
    public static final String EXRATEJSON = "exratejson";

    private static final String EXRATELOGIC = "exratelogic";
    private static final String EXRATETABLE = "exratetable";
    private static final String ORIGINALCOIN = "originalcoin";
    private static final String TARGETCOIN = "targetcoin";
    private static final String EXRATETYPE = "exratetype";
    private static final String CONVERTRATE = "convertrate";
    /**
     * Fields that valid requires while conversion is on. Unlike the list in setMustIn, this set
     * includes CONVERTRATE itself.
     */
    private static final Set<String> MUSTIN_FIELDS = Sets.newHashSet(CONVERTRATE,EXRATETABLE,ORIGINALCOIN,TARGETCOIN,EXRATETYPE,EXRATELOGIC);
    public static final String CONVERT_RATE_JSON = "convert_rate_json";
    private static final String ADVANCECONF_KEY = "advanceconfKey";


    @Override
    public void registerListener(EventObject e) {
        this.addClickListeners(new String[] { KEY_BTNCANCEL, KEY_BTNOK });
        // One listener serves both currency fields; beforeF7Select tells them apart by property
        // name.
        BasedataEdit originalcoin = this.getControl(ORIGINALCOIN);
        originalcoin.addBeforeF7SelectListener(this);
        BasedataEdit targetcoin = this.getControl(TARGETCOIN);
        targetcoin.addBeforeF7SelectListener(this);


    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // Panels 4 to 6 start hidden and are shown further down only for specific parents or data
        // types.
        getView().setVisible(false,"flexpanelap4","flexpanelap5","flexpanelap6");
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String data = (String)customParams.get(ADVANCED_CONF_DATA);
        Boolean onlyRead = (Boolean)customParams.get(ADVANCED_ONLY_READ);
        if(Boolean.TRUE.equals(onlyRead)){
            getView().setEnable(false,"flexpanelap3");
        }
        // ADVANCED_CONF_DATA must be present, because it is split without a null check. Example:
        // "a,,b" splits into "a", "" and "b"; the empty code is skipped, leaving two items whose
        // captions come from RuleConfigEnum.
        String[] itemStr = data.split(",");
        List<ComboItem> selctItem = new ArrayList<>();
        for (int i = 0; i < itemStr.length; i++) {
            if (StringUtils.isNotEmpty(itemStr[i])){
                selctItem.add(new ComboItem(new LocaleString(RuleConfigEnum.getRuleConfigName(itemStr[i])), itemStr[i]));
            }
        }
        ComboEdit comboEdit = this.getControl("combofield");
        comboEdit.setComboItems(selctItem);

        String value = (String)customParams.get(ADVANCED_CONF_VALUE);
        String dataType = (String) customParams.get(DATA_TYPE);
        String advanceconfKey = (String) customParams.get(ADVANCECONFKEY);
        BigDecimal vatrateValue = BigDecimal.ZERO;
        boolean vatrateVisible = false;
        boolean qsljVisible = true;
        String parentFormId = getParentFormId();
        String serviceAppId = getParentFormServiceAppId();
        // fall back to the first option when the passed value is not among the options
        String defaultValue = new ComboItem(new LocaleString(RuleConfigEnum.getRuleConfigName(value)), value).getValue();
        boolean existsDefault = selctItem.stream().anyMatch(s -> s.getValue().equals(defaultValue));
        // Example: options "a" and "b" with value "c" select "a"; with value "b" they select "b".
        // With no options the combo gets "". A null value never matches and falls back the same
        // way.
        getModel().setValue("combofield", existsDefault ? defaultValue : (selctItem.size() > 0 ? selctItem.get(0).getValue() : ""));
        // Defaults before the rules below: the VAT rate field and panel 2 are hidden, panel 1 is
        // visible, and the rate is zero.
        if (null != dataType){
            // Under tcvat, only the two income/query parents change the defaults. Other tcvat
            // parents keep them.
            if ("tcvat".equals(serviceAppId)) {
                if ("tcvat_rule_income".equals(parentFormId) || "tcvat_n_rule_query".equals(parentFormId)) {
                    qsljVisible = false;
                    // Outside these cases the VATRATE parameter must be present, since its
                    // toString is called without a null check.
                    if (dataType.equals(DataType.ZJQS.getCode()) || "setadvancedconf1".equals(advanceconfKey) || "qtfpbhssrentryentity".equals(advanceconfKey)) {
                        vatrateVisible = false;
                    } else {
                        vatrateVisible = true;
                        vatrateValue = new BigDecimal(customParams.get(VATRATE).toString());
                    }
                }
            } else {
                // These checks are independent and run in order, so a later one can override an
                // earlier one. A ZJQS data type ends up hidden whatever the earlier checks set.
                if (dataType.equals(DataType.JSFLQS.getCode()) || dataType.equals(DataType.CYSLDSQS.getCode()) || dataType.equals(DataType.SEHSHSJ.getCode()) || dataType.equals("yjjsflqs")) {
                    vatrateVisible = true;
                    vatrateValue = new BigDecimal(customParams.get(VATRATE).toString());
                }
                if (dataType.equals(DataType.HSJHSSE.getCode()) || dataType.equals(DataType.BHSJHSSE.getCode())) {
                    qsljVisible = false;
                    vatrateVisible = true;
                    vatrateValue = new BigDecimal(customParams.get(VATRATE).toString());
                }
                if (dataType.equals(DataType.ZJQS.getCode())) {
                    vatrateVisible = false;
                }
                // For these tcvvt parents, panel 4 appears with JSBL mandatory, and a JSBL
                // parameter must be supplied.
                if ("tcvvt".equals(serviceAppId) && ("tcvvt_tax_accessconfig".equals(parentFormId) || "tcvvt_qh_accessconfig".equals(parentFormId))) {
                    this.getView().setVisible(true, "flexpanelap4");
                    DecimalEdit jsblEdit = this.getControl(JSBL);
                    jsblEdit.setMustInput(true);
                    getModel().setValue(JSBL, new BigDecimal(customParams.get(JSBL).toString()));
                }
            }
            // The gjqs and yjjsflqs checks run for every app. flexpanelap2 is set again below from
            // vatrateVisible, and that call gives its final state.
            if (dataType.equals("gjqs")) {
                this.getView().setVisible(false, "flexpanelap2");
                this.getView().setVisible(true, "flexpanelap4");
                getModel().setValue(JSBL, new BigDecimal(customParams.get(JSBL).toString()));
            }
            // Outside tcvat, yjjsflqs has already made the VAT rate visible above. Here it also
            // shows panels 5 and 6 and needs a YZ_VATRATE parameter.
            if (dataType.equals("yjjsflqs")) {
                this.getView().setVisible(true, "flexpanelap5","flexpanelap6");
                getModel().setValue(YZ_VATRATE, new BigDecimal(customParams.get(YZ_VATRATE).toString()));
            }
        }
        // VATRATE is always written, so getConfig returns zero rather than a stale value when no
        // rule picked a rate.
        getModel().setValue(VATRATE, vatrateValue);
        this.getView().setVisible(vatrateVisible, VATRATE);
        this.getView().setVisible(vatrateVisible, "flexpanelap2");
        this.getView().setVisible(qsljVisible, "flexpanelap1");


        // The flag starts at "0" and becomes "1" only when the saved settings have conversion on,
        // or later when the user ticks CONVERTRATE.
        this.getPageCache().put(MUST_CONVERT_RATE, "0");
        if (showConvertRate()){
            this.getView().setVisible(Boolean.TRUE,RATEFLEXPANELAP);
            String convertRateJson =  (String)customParams.get(CONVERT_RATE_JSON);
            // With no saved settings, only the exchange rate logic is preset. tccit parents
            // default to end, or to endavg for the year rule form; all others default to start.
            if (StringUtil.isBlank(convertRateJson) || StringUtil.isBlank(convertRateJson)){
                // default exchange rate logic by parent form
                String exratelogic = START;
                if (this.getView().getParentView() != null && "tccit".equals(serviceAppId)
                        ){
                    if ("tccit_year_rule".equals(parentFormId)){
                        exratelogic = ENDAVG;
                    } else {
                        exratelogic = END;
                    }
                }
                getModel().setValue(EXRATELOGIC,exratelogic);
            } else {
                // Saved ids are strings and are parsed to Long for the base data fields. getConfig
                // writes "0" for an empty field, so that field comes back as id 0.
                ExrateConvertDto convertRateMap = (ExrateConvertDto) SerializationUtils.fromJsonString(convertRateJson, ExrateConvertDto.class);

                Object convertrate =  convertRateMap.getConvertrate();
                // Boolean.TRUE.equals treats a null or non-Boolean value as conversion off, and
                // the flag then stays "0".
                if (Boolean.TRUE.equals(convertrate)){
                    this.getPageCache().put(MUST_CONVERT_RATE, "1");
                    setMustIn(Boolean.TRUE);
                    getModel().setValue(CONVERTRATE,Boolean.TRUE);
                }
                String exratetable = convertRateMap.getExratetable();
                String originalcoin = convertRateMap.getOriginalcoin();
                String targetcoin = convertRateMap.getTargetcoin();
                String exratetype = convertRateMap.getExratetype();
                String exratelogic = convertRateMap.getExratelogic();
                // The table is set before the currencies, and the original currency before the
                // target, because propertyChanged clears the dependent currencies whenever these
                // fields change.
                if (StringUtils.isNotEmpty(exratetable)){
                    getModel().setValue(EXRATETABLE,Long.parseLong(exratetable));
                }
                if (StringUtils.isNotEmpty(originalcoin)){
                    getModel().setValue(ORIGINALCOIN,Long.parseLong(originalcoin));
                }
                if (StringUtils.isNotEmpty(targetcoin)){
                    getModel().setValue(TARGETCOIN,Long.parseLong(targetcoin));
                }
                if (StringUtils.isNotEmpty(exratetype)){
                    getModel().setValue(EXRATETYPE,exratetype);
                }
                if (StringUtils.isNotEmpty(exratelogic)){
                    getModel().setValue(EXRATELOGIC,exratelogic);
                }

            }

        } else {
            this.getView().setVisible(Boolean.FALSE,RATEFLEXPANELAP);
        }


    }

    /**
     * Returns true for tccit parents other than the standbook rule item, for the two tcvat
     * income/query forms and for the two tcvvt access config forms. Without a parent view it
     * returns false.
     */
    private boolean showConvertRate() {
        boolean showConvertRate = Boolean.FALSE;
        if (this.getView().getParentView() != null){
            String formId = this.getView().getParentView().getFormShowParameter().getFormId();
            String serviceAppId = this.getView().getParentView().getFormShowParameter().getServiceAppId();
            if ("tccit".equals(serviceAppId)
                    && !"tccit_standbook_rule_item".equals(formId)
                    ){
                showConvertRate = Boolean.TRUE;
            }
            if ("tcvat".equals(serviceAppId)
                    && ("tcvat_rule_income".equals(formId) || "tcvat_n_rule_query".equals(formId))
                    ){
                showConvertRate = Boolean.TRUE;
            }
            if ("tcvvt".equals(serviceAppId)
                    && ("tcvvt_tax_accessconfig".equals(formId) || "tcvvt_qh_accessconfig".equals(formId))
                    ){
                showConvertRate = Boolean.TRUE;
            }
        }
        return  showConvertRate;
    }

    /**
     * Returns null when there is no parent view. Callers compare with "literal".equals, so null
     * simply matches no case.
     */
    private String getParentFormId() {
        if (this.getView().getParentView() != null) {
            String formId = this.getView().getParentView().getFormShowParameter().getFormId();
            return formId;
        }
        return null;
    }

    private String getParentFormServiceAppId() {
        if (this.getView().getParentView() != null) {
            String serviceAppId = this.getView().getParentView().getFormShowParameter().getServiceAppId();
            return serviceAppId;
        }
        return null;
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // Only the first entry of the change set is read.
        Object newValue = e.getChangeSet()[0].getNewValue();
        if (CONVERTRATE.equals(name)){
            // The cast assumes the checkbox never reports null, because setMustIn unboxes the
            // value in its ternary.
            setMustIn((Boolean) newValue);
        }else if(EXRATETABLE.equals(name)){
            // A new table can lack the old currency pair, so both currencies are cleared. A new
            // original currency changes which targets are valid, so only the target is cleared.
            getModel().setValue(ORIGINALCOIN,null);
            getModel().setValue(TARGETCOIN,null);
        }else if(ORIGINALCOIN.equals(name)){
            getModel().setValue(TARGETCOIN,null);
        }
    }

    /**
     * Toggles the mandatory flag of the exchange rate fields.
     */
    private void setMustIn(Boolean must) {
        // The cache flag follows the checkbox, so valid and getConfig see the current choice.
        getPageCache().put(MUST_CONVERT_RATE, must?"1":"0");

        List<String> fields = Arrays.asList(EXRATETABLE,ORIGINALCOIN,TARGETCOIN,EXRATELOGIC, EXRATETYPE);
        // Sends {"item":{"mi":must}} to each field as a metadata update, which toggles the
        // required marker on the client. The actual check happens in valid.
        Map<String,Object> map =new HashMap<>(2);
        Map<String,Object> itemsMap =new HashMap<>(2);
        itemsMap.put("mi",must);
        map.put("item",itemsMap);
        for (String field:
                fields) {
        this.getView().updateControlMetadata(field , map);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        // valid runs only for the OK button; && skips it for any other key.
        if (KEY_BTNOK.equalsIgnoreCase(key) && valid()) {
            returnDataToParent();
        }

        if (KEY_BTNCANCEL.equalsIgnoreCase(key)) {
            this.getView().close();
        }
    }

    /**
     * The combo value is always required. While the flag is "1", each field in MUSTIN_FIELDS must
     * be non-null and, if it is a String, non-empty. Base data fields are either a DynamicObject
     * or null.
     */
    private boolean valid() {
        String combofield = (String)this.getModel().getValue("combofield");
        if (StringUtils.isBlank(combofield)) {
            getView().showErrorNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u53d6\u6570\u903b\u8f91", "TctbAdvanceConfForm_0", "taxc-bdtaxr-common"));
            return false;
        } else {
            if ("1".equals(this.getPageCache().get(MUST_CONVERT_RATE))){
                for (String mustinField : MUSTIN_FIELDS) {
                    if (getModel().getValue(mustinField) == null || (getModel().getValue(mustinField) instanceof String && StringUtil.isEmpty((String) getModel().getValue(mustinField)))){
                        getView().showErrorNotification(ResManager.loadKDString("\u5fc5\u5f55\u5b57\u6bb5\u4e0d\u5f97\u4e3a\u7a7a", "TctbAdvanceConfForm_1", "taxc-bdtaxr-common"));
                        return false;
                    }
                }
            }
        }
        return true;
    }


    private void returnDataToParent() {
        // The parent receives the map first and the dialog closes afterwards.
        Map<String,Object> ret = getConfig();
        this.getView().returnDataToParent(ret);
        this.getView().close();
    }

    /**
     * ADVANCED_CONF holds the option's display name and ADVANCED_CONF_JSON its code.
     * CONVERT_RATE_JSON is added only while the flag is "1"; otherwise the key is absent from the
     * map.
     */
    private Map<String, Object> getConfig() {
        String combofield = (String)this.getModel().getValue("combofield");
        BigDecimal vatrate = (BigDecimal)this.getModel().getValue(VATRATE);
        BigDecimal yzvatrate = (BigDecimal)this.getModel().getValue(YZ_VATRATE);
        BigDecimal jsbl = (BigDecimal)this.getModel().getValue(JSBL);
        Map<String,Object> data = new HashMap<>();
        data.put(ADVANCED_CONF,RuleConfigEnum.getRuleConfigName(combofield));
        data.put(ADVANCED_CONF_JSON,combofield);
        data.put(VATRATE,vatrate);
        data.put(YZ_VATRATE,yzvatrate);
        data.put(JSBL,jsbl);
        if ("1".equals(this.getPageCache().get(MUST_CONVERT_RATE))){
            ExrateConvertDto  exrateConvertDto = new ExrateConvertDto();
            DynamicObject dyobject = (DynamicObject) getModel().getValue(EXRATETABLE);
            // An empty base data field is stored as "0". afterCreateNewData parses it back to id 0
            // when the dialog reopens.
            String exrateTableStr = dyobject!=null ? dyobject.getString("id") : "0";

            DynamicObject originalcoin = (DynamicObject) getModel().getValue(ORIGINALCOIN);
            String originalcoinStr = originalcoin!=null ? originalcoin.getString("id") : "0";

            DynamicObject targetcoin = (DynamicObject) getModel().getValue(TARGETCOIN);
            String targetcoinStr = targetcoin!=null ? targetcoin.getString("id") : "0";

            Boolean convertrate = (Boolean) getModel().getValue(CONVERTRATE);
            String exrateType = (String) this.getModel().getValue(EXRATETYPE);
            String exrateLogic = (String) this.getModel().getValue(EXRATELOGIC);
            exrateConvertDto.setConvertrate(convertrate);
            exrateConvertDto.setExratetable(exrateTableStr);
            exrateConvertDto.setOriginalcoin(originalcoinStr);
            exrateConvertDto.setTargetcoin(targetcoinStr);
            exrateConvertDto.setExratetype(exrateType);
            exrateConvertDto.setExratelogic(exrateLogic);
            data.put(CONVERT_RATE_JSON,SerializationUtils.toJsonString(exrateConvertDto));
        }
        return data;
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        // Both currency lists depend on the chosen exchange rate table, so nothing is filtered or
        // opened until one is chosen.
        DynamicObject value = (DynamicObject) getModel().getValue(EXRATETABLE);
        if (value != null) {
            // limit currencies to those defined in the selected exchange rate table
            if (ORIGINALCOIN.equals(name)){
                // The original currency list is limited to the orgcur ids found in the exchange
                // rate tree rows of the selected table.
                DynamicObjectCollection query = QueryServiceHelper.query("bd_exrate_tree", "orgcur.id,cur.id",new QFilter("exctable","=",value.get("id")).toArray());
                Set<Object> collect = query.stream().map(a -> (a.get("orgcur.id"))).collect(Collectors.toSet());
                beforeF7SelectEvent.getCustomQFilters().add(new QFilter("id","in",collect));
            } else if (TARGETCOIN.equals(name)){
                DynamicObject orinal = (DynamicObject) getModel().getValue(ORIGINALCOIN);
                if (orinal != null){
                    // Example: table rows USD→CNY, USD→EUR and EUR→CNY with original currency USD
                    // give target ids for CNY and EUR.
                    QFilter qFilter = new QFilter("exctable", "=", value.get("id")).and("orgcur", "=", orinal.get("id"));
                    DynamicObjectCollection query = QueryServiceHelper.query("bd_exrate_tree", "orgcur.id,cur.id", qFilter.toArray());
                    Set<Object> collect = query.stream().map(a -> (a.get("cur.id"))).collect(Collectors.toSet());
                    beforeF7SelectEvent.getCustomQFilters().add(new QFilter("id","in",collect));
                } else {
                    // Without an original currency, the target list is filtered to id 0 instead of
                    // being left open.
                    beforeF7SelectEvent.getCustomQFilters().add(new QFilter("id","=",0L));
                }
            }
        } else {
            // The F7 is cancelled and a tip loaded by resource key is shown, asking for the table
            // first.
            beforeF7SelectEvent.setCancel(true);
            this.getView().showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u9009\u62e9\u6c47\u7387\u8868", "TctbAdvanceConfForm_2", "taxc-bdtaxr-common"));
        }

    }
}
