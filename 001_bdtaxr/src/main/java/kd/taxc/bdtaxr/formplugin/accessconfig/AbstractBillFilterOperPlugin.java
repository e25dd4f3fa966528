/*
 * Drives a filter-setup dialog whose filter grid offers only the fields configured for one
 * data-source table, and hands the finished condition back to the calling form. afterBindData
 * builds the grid columns from the target entity and the tctb_datasource_entry rows, renames their
 * captions, and restores a saved or default condition. The caption renames wait in the page cache
 * until they are needed. beforeF7Select narrows and preselects the reference lookups opened from
 * grid rows. On OK, click checks the row-dimension rules, then getConfig adds default ledger rows
 * and checks assgrp text against assist records. It returns the condition as JSON together with a
 * readable description.
 */
package kd.taxc.bdtaxr.formplugin.accessconfig;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.filter.CompareTypeDto;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterRow;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.form.control.Control;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.domainmodel.DomainModelBinder;
import kd.bos.metadata.domainmodel.DomainModelType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.user.UserService;
import kd.taxc.bdtaxr.common.constant.EntityV3Constant;
import kd.taxc.bdtaxr.common.dto.CompareTypeAndValDto;
import kd.taxc.bdtaxr.common.enums.tdm.InvoiceTypeEnum;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityInfo;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * Listens to F7 lookups from its own filter grid. The page cache carries the invoice-type list and
 * the caption replace map from one event to the next.
 */
public class AbstractBillFilterOperPlugin extends AbstractFormPlugin implements BeforeFilterF7SelectListener {

    /**
     * Custom-parameter key for the target entity number, which picks the entity whose fields the
     * grid offers.
     */
    public static final String BillFilter_entityNumber = "entityNumber";

    /**
     * Custom-parameter key for the data-source table id, read as a Long and matched against
     * tctb_datasource_entry.tableid.
     */
    public static final String BillFilter_entityId = "entityId";

    /**
     * Custom-parameter key for a saved condition JSON, which afterBindData restores into the grid.
     */
    public static final String CustParamKey_FilterJson = "filterJson";

    /**
     * Keys of the map returned to the parent view. They hold the readable description and the
     * condition JSON, and both start as empty strings.
     */
    public final static String KEY_FILTERDESCRIPTION= "filterdescription";
    public final static String KEY_FILTER_VALUE= "filtervalue";

    private final static String KEY_BTNCANCEL = "btncancel";
    private final static String KEY_BTNOK = "btnok";
    private final static String Key_filtergridap = "filtergridap";

    private static final String BOS_ORG = "bos_org";
    /**
     * Reference entities that addExtendFilter gives the org base-data filter. For these,
     * beforeF7Select skips its own org-field filter.
     */
    private final static Set<String> ref_entity_ids = new HashSet<String>() {
        {
            add("bd_accountview");
        }
    };

    /**
     * Page-cache key for the comma-separated invoice-type numbers allowed in bd_invoicetype
     * lookups.
     */
    public final static String INVOICE_TYPE = "invoice_type";
    /**
     * Page-cache key for the JSON map from original column caption to shown caption.
     * initFilterCondition writes it, and getConfig reads it and then removes it.
     */
    private static final String REPLACE_MAP_KEY = "replaceMap";

    /**
     * Compare types for which packageFilter checks assgrp values. With compareTypes_stay_same it
     * makes up the full set that method handles, and a row with any other type is left unchecked.
     */
    private static final Set<String> compareTypes_need_merge = new HashSet<String>() {
        {
            // 等于
            add("67");
            // 不等于
            add("83");
            // 不包含
            add("58");
            // 包含
            add("59");
            // 以……开始
            add("60");
            // 以……结束
            add("211");
        }
    };

    /**
     * In and not-in codes, which packageFilter handles the same way as the types above.
     */
    private static final Set<String> compareTypes_stay_same = new HashSet<String>() {
        {
            add("17");
            add("34");
        }
    };
    /**
     * Maps each localized operator label, which starts with a space, to its compare-type code.
     * getCompareTypeAndValDtos tries the labels in this insertion order and uses the first one
     * found in a segment. The code constants used here are compile-time constants, so they already
     * hold their values although they are declared further down.
     */
    private static final Map<String, String> cnNameToSymbol = new LinkedHashMap<String, String>() {
        {
            put(AbstractBillFilterOperPlugin.getNotInCn(), NOT_IN);
            put(AbstractBillFilterOperPlugin.getInCn(), IN);
            put(AbstractBillFilterOperPlugin.getNotEqualCn(), NOT_EQUEAL);
            put(AbstractBillFilterOperPlugin.getEqualCn(), EQUEAL);
            put(AbstractBillFilterOperPlugin.getNotContainCn(), NOT_CONTAIN);
            put(AbstractBillFilterOperPlugin.getContainCn(), CONTAIN);
            put(AbstractBillFilterOperPlugin.getStartWithCn(), START_WITH);
            put(AbstractBillFilterOperPlugin.getEndWithCn(), END_WITH);
        }
    };
    /**
     * Compare-type codes of the filter grid, the same codes named in the comments of
     * compareTypes_need_merge.
     */
    private static final String EQUEAL = "67";
    private static final String NOT_EQUEAL = "83";
    private static final String IN = "17";
    private static final String NOT_IN = "34";
    private static final String START_WITH = "60";
    private static final String END_WITH = "211";
    private static final String CONTAIN = "59";
    private static final String NOT_CONTAIN = "58";

    /**
     * Wildcard that packageQueryJson wraps around assvals fragments for like queries.
     */
    private static final String PERCENT = "%";

    private static final String GL_VOUCHER = "gl_voucher";
    private static final String GL_BALANCE = "gl_balance";

    /**
     * Account-book type entity that getMainBookId queries.
     */
    private static final String ACCOUNT_TYPE="bd_accountbookstype";
    private static final String BOOK_TYPE_DEFAULT_VALUE = "1";

    /**
     * Value of the default billstatus row for gl_voucher, used with compare type 105 in both
     * afterBindData and setDefaultFilter.
     */
    private static final String STATUS_DEFAULT_VALUE = "C";
    /***********需要显示的计算节点*********/
    private static final List<String> jsNumbers = Lists.newArrayList("701020601","701020602","701020603","701020604","701020605","701020606","701020607","701020608","701020609","701020610","701020611","701020612","701020613","701020614","701020615","701020616","701020617");
    /***********需要显示的税会资产初始信息*********/
    private static final List<String> suzclbNumber = Lists.newArrayList("701020101","701020102","701020103","701020104","701020105","701020106","701020201","701020202","701020301","701020302","701020303","701020304","701020305","701020306","701020307","701020308","701020401","701020402","701020403","701020404","701020405","701020501","701020502");
    /**
     * Registering as the grid's F7 listener is what makes beforeF7Select run for lookups opened
     * from grid rows.
     */
    @Override
    public void registerListener(EventObject e) {
        this.addClickListeners(KEY_BTNCANCEL, KEY_BTNOK);
        FilterGrid filterGrid = this.getControl(Key_filtergridap);
        filterGrid.addBeforeF7SelectListener(this);
    }

    /**
     * Runs for every lookup opened from a grid row. It first fills custom params and extra
     * QFilters based on the field name and the reference entity. It then works out which records
     * the row already holds, so they show as selected. Several branches write to the same hashMap
     * and call setCustomParams again with that map, so keys set later join the earlier ones.
     */
    @Override
    public void beforeF7Select(BeforeFilterF7SelectEvent evt) {
        String fieldName=evt.getFieldName();
        Map<String,Object> hashMap = Maps.newHashMap();
        //"中间表字段名 + .number"
        if("jszjtxlx.number".equals(fieldName) || "jszjtxlx.name".equals(fieldName)){
            //类型-acce：待认定收入类型  ；zcajust：资产计算节点
            Object entityNumber = this.getView().getFormShowParameter().getCustomParams().get(BillFilter_entityNumber);
            // tccit_tax_acce_diff asks for type acce. Any other entity asks for zcajust and passes
            // the allowed calculation-node numbers from jsNumbers.
            if("tccit_tax_acce_diff".equals(entityNumber)){
                hashMap.put("type", "acce");
            }else{
                hashMap.put("type", "zcajust");
                hashMap.put("ptNumbers",jsNumbers);
                hashMap.put("isSpeed", "yes");
            }
            evt.setCustomParams(hashMap);
        }
        // Tax asset type lookups ask for type zcajust and get the asset numbers from suzclbNumber.
        if("taxassetstype.number".equals(fieldName) || "taxassetstype.name".equals(fieldName)){
            hashMap.put("type", "zcajust");
            hashMap.put("suzclbNumber", suzclbNumber);
            evt.setCustomParams(hashMap);
        }

        //==== 转换说明 ==== 2、过滤类别 =====
        if(fieldName.endsWith("assettype.number") || fieldName.endsWith("assettype.projectname")) {
            hashMap.put("parentNum", "1");
            evt.setCustomParams(hashMap);
        }
        else if(fieldName.endsWith("investtype.number") || fieldName.endsWith("investtype.projectname")) {
            hashMap.put("parentNum", "2");
            evt.setCustomParams(hashMap);
        }
        else if(fieldName.endsWith("transtype.number") || fieldName.endsWith("transtype.projectname")) {
            hashMap.put("parentNum", "3");
            hashMap.put("containParent", true);
            hashMap.put("caption", ResManager.loadKDString("投资资产处置交易类型","AbstractBillFilterOperPlugin_0","taxc-bdtaxr-common",new Object[0]));
            evt.setCustomParams(hashMap);
        }

        // 行维成员选择界面标题
        if (fieldName.startsWith("row.")) {
            hashMap.put("caption", ResManager.loadKDString("行维成员选择","AbstractBillFilterOperPlugin_1","taxc-bdtaxr-common",new Object[0]));
            evt.setCustomParams(hashMap);
        }

        if (fieldName.startsWith("itemclassfield.")) {

        }

        // Public rules look up tdm_account_summary instead of tdm_account. The swapped id is then
        // used by the org check and by the id query further down.
        Object ruletype = this.getView().getFormShowParameter().getCustomParams().get("ruletype");
        if ("public".equals(ruletype) && "tdm_account".equals(evt.getRefEntityId())) {
            evt.setRefEntityId("tdm_account_summary");
        }

        // Invoice-type lookups are limited to the numbers cached in afterBindData, if any. For
        // example, a cached 1,3 gives number in [1, 3]. When NO_SPECIAL is the string true,
        // numbers 2, 4 and 27 are also excluded.
        if ("bd_invoicetype".equals(evt.getRefEntityId())) {
            if (StringUtil.isNotBlank(getPageCache().get(INVOICE_TYPE))) {
                QFilter q = new QFilter("number", QCP.in, Arrays.asList(getPageCache().get(INVOICE_TYPE).split(",")));
                evt.addCustomQFilter(q);
            }
            String no_special = (String) this.getView().getFormShowParameter().getCustomParam("NO_SPECIAL");
            if (Objects.equals(no_special, "true")) {
                QFilter q = new QFilter("number", QCP.not_in, Arrays.asList("2","4","27"));
                evt.addCustomQFilter(q);
            }
        }

        // Tax-rate tree lookups for vouchertype fields offer only leaf nodes.
        if ("tpo_tcsd_taxrateentrytree".equals(evt.getRefEntityId()) && fieldName.startsWith("vouchertype.")) {
            evt.addCustomQFilter(new QFilter("isleaf", "=", "1"));
        }

        // Adds the org base-data filter for bd_accountview before the preselection below.
        addExtendFilter(evt, ruletype);

        FilterGrid filterGrid = this.getControl(Key_filtergridap);
        FilterCondition filterCondition = filterGrid.getFilterGridState().getFilterCondition();
        List<SimpleFilterRow> filteList = filterCondition.getFilterRow();
        // getRowIndex is zero-based against the stored rows. An index past the end means an
        // earlier row is still empty, so the lookup is cancelled and the tip shows the index plus
        // one. Example: with 2 stored rows, index 3 is cancelled, and index 2 is a new row with
        // nothing to preselect.
        int rowIndex = evt.getRowIndex();
        if (rowIndex > filteList.size()) {
            this.getView().showTipNotification(String.format(ResManager.loadKDString("第%d行之前存在配置行未配置数据的情况，请先配置好。", "AbstractBillFilterOperPlugin_2","taxc-bdtaxr-common",new Object[0]), rowIndex+1));
            evt.setCancel(true);
        } else {
            List<QFilter> qFilterList = new ArrayList<>(16);
            // For a row that already exists, its current values become an in-filter on the
            // reference property, so the ids of the records it holds can be found.
            if (rowIndex != filteList.size()) {
                SimpleFilterRow simpleFilterRow = filteList.get(rowIndex);
                List<FilterValue> value = simpleFilterRow.getValue();
                QFilter q1 = new QFilter(evt.getRefPropKey(),QCP.in, value.stream().map(FilterValue::getValue).collect(Collectors.toList()));
                qFilterList.add(q1);
            }
            QFilter q2 = null;
            String refEntityId = evt.getRefEntityId();
            // Public account summaries and bd_accountview skip the org-field filter.
            // bd_accountview already got the base-data filter in addExtendFilter.
            if (("public".equals(ruletype) && "tdm_account_summary".equals(evt.getRefEntityId())) || ref_entity_ids.contains(refEntityId)) {
                // 预置科目或某些主数据添加的是公司过滤
            } else {
                // Otherwise the first field of the reference entity that points at bos_org is tied
                // to the orgid custom param. That filter applies both to the lookup list and to
                // the preselection query. When orgid is blank, nothing is added.
                EntityInfo entityById = MetadataUtil.getEntityById(refEntityId);
                List<EntityField> fieldList = entityById.getFieldList();
                for (EntityField entityField : fieldList) {
                    if (BOS_ORG.equals(entityField.getBaseEntityId())) {
                        String orgid = (String)this.getView().getFormShowParameter().getCustomParam("orgid");
                        if (StringUtils.isNotBlank(orgid)) {
                            q2 = new QFilter(entityField.getFieldId(), QCP.equals, Long.parseLong(orgid));
                            qFilterList.add(q2);
                            evt.addCustomQFilter(q2);
                            break;
                        }
                    }
                }
            }
            // Copies the list into the array form that QueryServiceHelper.query takes.
            QFilter[] qFilters = new QFilter[qFilterList.size()];
            for (int i = 0; i < qFilters.length; i++) {
                qFilters[i] = qFilterList.get(i);
            }
            // The ids found become the lookup's selected ids.
            DynamicObjectCollection ids = QueryServiceHelper.query(refEntityId,"id",qFilters);
            evt.setSelectedIds(ids.stream().map(e -> e.get("id")).toArray());
        }
    }

    /**
     * Only bd_accountview is in ref_entity_ids, so only its lookups get the BaseDataServiceHelper
     * filter for the orgid custom param. For those lookups orgid must be a numeric string, because
     * Long.parseLong throws otherwise. The filter goes straight into the event's own QFilter list.
     */
    private void addExtendFilter(BeforeFilterF7SelectEvent evt, Object ruletype) {

        if (ref_entity_ids.contains(evt.getRefEntityId())) {
            QFilter userQfilter = BaseDataServiceHelper.getBaseDataFilter("bd_accountview", Long.parseLong((String)this.getView().getFormShowParameter().getCustomParam("orgid")));
            evt.getCustomQFilters().add(userQfilter);
        }
    }

    /**
     * Order matters here. The invoice-type list is cached first, then initFilterCondition rebuilds
     * the grid columns, and only after that is a condition put into the grid. With a blank entity
     * number the method returns right after caching and leaves the grid unchanged.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        String entityNumber=(String)this.getView().getFormShowParameter().getCustomParam(BillFilter_entityNumber);
        // Cached even when entityNumber is blank. beforeF7Select reads it back as a
        // comma-separated list.
        getPageCache().put( INVOICE_TYPE,  InvoiceTypeEnum.getEnumByEntityId(entityNumber));
        Long entityid=(Long)this.getView().getFormShowParameter().getCustomParam(BillFilter_entityId);

        if(StringUtils.isBlank(entityNumber))
            return;
        initFilterCondition(entityid,entityNumber);
        String filterJson=(String)this.getView().getFormShowParameter().getCustomParam(CustParamKey_FilterJson);

        // gl_voucher and gl_balance without a saved condition start with a main-book booktype row,
        // and vouchers also get a billstatus row. These match the rows setDefaultFilter adds on
        // OK, so both paths give the same defaults.
        if ((GL_VOUCHER.equals(entityNumber) || GL_BALANCE.equals(entityNumber))
            && StringUtils.isBlank(filterJson)){
        //默认按主账簿以及审核状态过滤：
            FilterCondition filterCondition=new FilterCondition();
            List<SimpleFilterRow> filteList = new ArrayList<>(2);
            FilterValue filterValue = new FilterValue();
            // getMainBookId returns null when no account-book type has accounttype 1, and the row
            // then carries a null value.
            filterValue.setValue(getMainBookId());
            filteList.add(
                new SimpleFilterRow("", EQUEAL, "booktype.number", "", "0",
                    Collections.singletonList(filterValue)));

            if(GL_VOUCHER.equals(entityNumber)){
                FilterValue filterValue1 = new FilterValue();
                filterValue1.setValue(STATUS_DEFAULT_VALUE);
                filteList.add(
                    new SimpleFilterRow("", "105", "billstatus", "", "0",
                        Collections.singletonList(filterValue1)));
            }
            // Serialized with the same binder setup as getConfig, so setDataFilter reads it back
            // like a saved condition.
            String modelType = "DynamicFormModel";
            DomainModelBinder binder = new DomainModelBinder(
                DomainModelType.getDomainModelType(modelType, false));
            DcJsonSerializer ser = new DcJsonSerializer(binder);
            binder.setWriteInheritFlag(true);
            filterCondition.setFilterRow(filteList);
            Map<String, Object> filterConditionMap = ser.serializeToMap(filterCondition, null);
            filterJson=SerializationUtils.toJsonString(filterConditionMap);
        }

        // Both a saved condition and the default one go through setDataFilter.
        if(!StringUtils.isBlank(filterJson)){
            setDataFilter(filterJson,entityNumber);
        }
    }

    /**
     * Rebuilds the grid columns for the entity. It clears the current rows and sets column aliases
     * on the entity's properties for some entities. It then pairs every filter column the platform
     * derives from the entity with every data-source row of this table that has wherestate 1, and
     * buildFilterColumn keeps, renames or drops each column. The caption renames collected along
     * the way are stored as JSON under REPLACE_MAP_KEY for getConfig.
     */
    private void initFilterCondition(Long entityid, String entityNumber) {

        FilterGrid filterGrid = this.getControl(Key_filtergridap);
        FilterGrid.FilterGridState filterGridState = filterGrid.getFilterGridState();
        FilterCondition fc = filterGridState.getFilterCondition();
        // Clears the grid's rows. A saved condition is put back later by setDataFilter.
        fc.getFilterRow().clear();

        EntityTypeUtil entityTypeUtil = new EntityTypeUtil();

        MainEntityType entityType=EntityMetadataCache.getDataEntityType(entityNumber);
        // gl_balance gets explicit column aliases for the listed fields. They are set on the
        // metadata object from EntityMetadataCache before getFilterColumns reads it.
        if (GL_BALANCE.equals(entityNumber)) {
            //余额表需要替换字段别名
            ((DynamicProperty) (entityType.getFields().get("org"))).setAlias("forgid");
            ((DynamicProperty) (entityType.getFields().get("booktype"))).setAlias("fbooktypeid");
            ((DynamicProperty) (entityType.getFields().get("period"))).setAlias("FPERIODID");
            ((DynamicProperty) (entityType.getFields().get("endperiod"))).setAlias("FENDPERIODID");
            ((DynamicProperty) (entityType.getFields().get("accounttable"))).setAlias("faccounttableid");
            ((DynamicProperty) (entityType.getFields().get("account"))).setAlias("FACCOUNTID");
            ((DynamicProperty) (entityType.getFields().get("assgrp"))).setAlias("fassgrpid");
            ((DynamicProperty) (entityType.getFields().get("currency"))).setAlias("FCURRENCYID");
            ((DynamicProperty) (entityType.getFields().get("measureunit"))).setAlias("FMEASUREUNITID");
        }

        // tdm_finance_lrb gets an alias for accountbookstype only inside the itp app.
        String appId = this.getView().getFormShowParameter().getAppId();
        if(StringUtil.equals("itp", appId) && StringUtil.equals("tdm_finance_lrb", entityNumber)) {
            ((DynamicProperty)(entityType.getFields().get("accountbookstype"))).setAlias("faccountbookstype");
        }

        // ENTITY_V3 entities that have both fetchitemtype and fetchitem get aliases equal to the
        // field names.
        if( EntityV3Constant.ENTITY_V3.containsKey(entityNumber)
            && entityType.getFields().containsKey("fetchitemtype")
            && entityType.getFields().containsKey("fetchitem") ) {
            ((DynamicProperty)(entityType.getFields().get("fetchitemtype"))).setAlias("fetchitemtype");
            ((DynamicProperty)(entityType.getFields().get("fetchitem"))).setAlias("fetchitem");
        }

        // Each entry is a column map that buildFilterColumn reads through keys such as type,
        // fieldName, fieldCaption, compareTypes and items.
        List<Map<String, Object>> list = entityTypeUtil.getFilterColumns(entityType);
        QFilter  tableIdQfilter = new QFilter("tableid",QCP.equals,entityid);
        QFilter wherestateQfilter = new QFilter("wherestate",QCP.equals,"1");
        // Only entries of this table with wherestate 1 are read. A column that matches none of
        // them never reaches the grid.
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("tctb_datasource_entry", "fieldname,bizsubname,fieldsubname",
            new QFilter[] {tableIdQfilter,wherestateQfilter});
        Map<String, String> replaceMap = new HashMap<>();
        List<Map<String, Object>> filterColumns = new ArrayList<>();
          // Tries each platform column against each data-source row. For every pair,
          // buildFilterColumn decides whether to rename the column and add it.
          list.stream().forEach(filterColumn -> {
            String type = (String) filterColumn.get("type");
            String fieldName = (String) filterColumn.get("fieldName");
            // A sequential stream keeps buildFilterColumn writing to the plain HashMap and ArrayList
            // from one thread. Columns are added in datasource row order.
            dynamicObjects.stream().forEach(dynamicObject -> {
                String bizsubname = dynamicObject.getString("bizsubname");
                buildFilterColumn(entityNumber, replaceMap, filterColumns, filterColumn, type, fieldName,
                    dynamicObject, bizsubname);
            });
          });

          // Saved before the columns are pushed. getConfig uses this map to rename captions in the
          // description.
          getPageCache().put(REPLACE_MAP_KEY, SerializationUtils.toJsonString(replaceMap));
          filterGrid.setFilterColumns(filterColumns);
          filterGrid.setEntityNumber(entityNumber);
          // Refreshes the grid so the new columns show.
          this.getView().updateView(Key_filtergridap);

    }

    /**
     * Handles one pair of platform column and data-source row, and changes the column map in
     * place. Basedata and enum columns match when the entry's fieldname equals the column name, or
     * equals the part before its only dot. Other columns match when their name starts with the
     * entry's fieldname.
     */
    private void buildFilterColumn(String entityNumber, Map<String, String> replaceMap,
        List<Map<String, Object>> filterColumns, Map<String, Object> filterColumn, String type, String fieldName,
        DynamicObject dynamicObject, String bizsubname) {
        // 字段是基础资料、枚举类型或字段特殊处理
        if ("basedata".equals(type) || "enum".equals(type)) {
            // Example: entry assettype matches assettype.number, but a three-part path matches
            // only by its exact name.
            if(fieldName.equals(dynamicObject.getString("fieldname"))|| fieldName.split("\\.").length==2 && fieldName.split("\\.")[0].equals(dynamicObject.getString("fieldname")) ){
                String oldCaption = (String)filterColumn.get("fieldCaption");


                // For tccit_invest_dispose the caption is cut at its dots: transtype and
                // assetlosstype keep the part after the first dot, other fields keep the part
                // before it. Example: caption X.Y becomes Y for transtype.number and X for others,
                // so those two fields need a dot in their caption. A column whose new caption is
                // already listed is skipped. This branch records nothing in replaceMap.
                if(entityNumber.equals("tccit_invest_dispose")){
                    String newCaption=(fieldName.startsWith("transtype.") || fieldName.startsWith("assetlosstype.")) ? oldCaption.split("\\.")[1] : oldCaption.split("\\.")[0];

                    boolean anyMatch = filterColumns.stream().anyMatch(s -> s.get("fieldCaption").equals(newCaption));
                    if (anyMatch) {
                        return ;
                    }
                    filterColumn.put("fieldCaption", newCaption);
                    filterColumns.add(filterColumn);
                }else if (fieldName.startsWith("row.")) {
                    //禁用不需要的条件
                    boolean anyMatch = fieldName.endsWith(".longnumber") || fieldName.endsWith(".fullname");
                    if (anyMatch) {
                        return ;
                    }
                    ((List<CompareTypeDto>)filterColumn.get("compareTypes")).removeIf(dto -> !dto.getId().equals(EQUEAL));
                    filterColumns.add(filterColumn);
                }else{
                    //税会资产初始信息 基础资料不需要 明细
                    if("assetdata.assetclass".equals(filterColumn.get("fieldName")) || "assetdata.assetcode".equals(filterColumn.get("fieldName"))){
                          return;
                    }else {
                        // Captions that start with the localized entry-body labels lose their
                        // first four characters. In Chinese each label is three characters, so the
                        // cut also drops the character right after it.
                        String newCaption = oldCaption;
                        if(newCaption.startsWith(ResManager.loadKDString("分录体", "AbstractBillFilterOperPlugin_3","taxc-bdtaxr-common",new Object[0])) || newCaption.startsWith(ResManager.loadKDString("单据体", "AbstractBillFilterOperPlugin_4","taxc-bdtaxr-common",new Object[0])))
                            newCaption = newCaption.substring(4);
                        // 销项/进项明细需要过滤 税率字段
                        if((entityNumber.equals("sim_vatinvoice")|| entityNumber.equals("sim_vatinvoice_vehicles")) && ("taxrate").equals(dynamicObject.getString("fieldname"))){
                            if(Objects.equals(getView().getFormShowParameter().getCustomParam("NO_TAXRATE"), "true")) {
                                return;
                            }
                            newCaption = ResManager.loadKDString("税率", "AbstractBillFilterOperPlugin_5", "taxc-bdtaxr-common", new Object[0]);
                        }
                        filterColumn.put("fieldCaption",newCaption);
                        // Lets getConfig turn the old caption back into the new one in the
                        // description.
                        replaceMap.put(oldCaption,newCaption);
                        filterColumns.add(filterColumn);
                    }

                }

            }
        } else if (fieldName.startsWith(dynamicObject.getString("fieldname"))) {
            String oldCaption = (String)filterColumn.get("fieldCaption");
            replaceMap.put(oldCaption,bizsubname);
            filterColumn.put("fieldCaption",bizsubname);

            // In the two general-ledger entities, the assgrp column keeps only the contain and
            // not-contain compare types.
            if (fieldName.equals("assgrp")
                && (entityNumber.equals(GL_VOUCHER) || entityNumber.equals(GL_BALANCE))) {

                ((List<CompareTypeDto>)filterColumn.get("compareTypes"))
                    .removeIf(dto -> !dto.getId().equals(CONTAIN) && !dto.getId().equals(NOT_CONTAIN));

            }
            // 增加 税务计算节点-税务处理方式 限制帅选条件
            if(fieldName.equals("swczsyss") && "tccit_invest_dispose".equals(entityNumber)){
                //资产、负债类投资资产处置
                Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
                if(customParams.get("ruleCode").equals("RULE-CIT-HJ-SRTZ-TZZCCZSY")){
                    ((List<ValueMapItem>)filterColumn.get("items")).removeIf(s -> !s.getValue().equals("1"));
                }else if(customParams.get("ruleCode").equals("RULE-CIT-HJ-ZCTZ-ZCSS-01")){
                    //一般性投资资产损益
                    ((List<ValueMapItem>)filterColumn.get("items")).removeIf(s -> !s.getValue().equals("2"));
                }

            }

            filterColumns.add(filterColumn);
        }
    }

    /**
     * Turns condition JSON back into a FilterCondition. The serializer is given the
     * FilterCondition and SimpleFilterRow types so that rows come back as SimpleFilterRow. assgrp
     * rows are rewritten from the description before the condition is set on the grid.
     */
    private void setDataFilter(String dataFilter,String entityNumber){
        Map<String, Object> filterConditionMap = (Map)SerializationUtils.fromJsonString(dataFilter, Map.class);
        List<IDataEntityType> dts = new ArrayList<>();
        dts.add(OrmUtils.getDataEntityType(FilterCondition.class));
        dts.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
        DcJsonSerializer ser = new DcJsonSerializer(dts);
        FilterCondition filterCondition = (FilterCondition)ser.deserializeFromMap(filterConditionMap, null);
        FilterGrid filterGrid = this.getControl(Key_filtergridap);
        updateAssgrpToOrigin(filterCondition, entityNumber);
        filterGrid.SetValue(filterCondition);
    }

    /**
     * 修改对应的核算维度过滤条件为核算维度id，方便前端显示
     * @param filterCondition filterCondition 需要修改的过滤条件
     * @param entityNumber 提醒取数信息表标识
     */
    private void updateAssgrpToOrigin(FilterCondition filterCondition, String entityNumber) {
        if (!GL_VOUCHER.equals(entityNumber) && !GL_BALANCE.equals(entityNumber)) {
            return;
        }
        // The description custom param holds the readable text saved with the condition. The k-th
        // parsed assgrp segment goes to the k-th assgrp row, and assgrp rows beyond the parsed
        // count stay as they are.
        String description = (String)this.getView().getFormShowParameter().getCustomParam("description");
        List<CompareTypeAndValDto> dtos = getCompareTypeAndValDtos(description, filterCondition.getFilterRow());
        int i = 0;
        for (SimpleFilterRow filterRow : filterCondition.getFilterRow()) {
            if ("assgrp".equals(filterRow.getFieldName()) && i < dtos.size()) {
                CompareTypeAndValDto dto = dtos.get(i);
                filterRow.setValue(dto.getValue());
                filterRow.setCompareType(dto.getCompareType());
                i++;
            }
        }
    }

    /**
     * Splits the description on the localized or and and words, used as a regex alternation.
     * Segment i is paired with filter row i for bracket trimming, so conditions must appear in row
     * order and there must be a row for each dimension segment. Segments that name neither
     * dimension label are skipped, and a null description gives an empty list.
     */
    private List<CompareTypeAndValDto> getCompareTypeAndValDtos(String description, List<SimpleFilterRow> filterRows) {
        if (null == description) {
            return new ArrayList<>();
        }
        List<CompareTypeAndValDto> result = new LinkedList<>();
        String[] filterDescs = description.split(ResManager.loadKDString("或者|并且","AbstractBillFilterOperPlugin_6","taxc-bdtaxr-common",new Object[0]));
        outer: for (int i = 0; i < filterDescs.length; i++) {
            if (!filterDescs[i].contains(ResManager.loadKDString("核算维度","AbstractBillFilterOperPlugin_7","taxc-bdtaxr-common",new Object[0])) && !filterDescs[i].contains(ResManager.loadKDString("核算项目","AbstractBillFilterOperPlugin_8","taxc-bdtaxr-common",new Object[0]))) {
                continue;
            }
            String desc = getTrimedDesc(filterDescs[i], filterRows.get(i));
            // 只按第一个匹配的比较符拆分
            for (Map.Entry<String,String> entry: cnNameToSymbol.entrySet()) {
                if (desc.contains(entry.getKey())) {
                    String[] parts = desc.split(entry.getKey());
                    if (parts.length == 2) {
                        CompareTypeAndValDto dto = new CompareTypeAndValDto();
                        dto.setCompareType(entry.getValue());
                        List<FilterValue> filterValues = new ArrayList<>();
                        dto.setValue(filterValues);
                        String input = parts[1].trim();
                        // Only in and not-in split on semicolons. An equal value that contains a
                        // semicolon stays a single value.
                        if (input.contains(";") && (entry.getValue().equals(NOT_IN) || entry.getValue().equals(IN))) {
                            String[] vals = input.split(";");
                            for (String val: vals) {
                              FilterValue filterValue = new FilterValue();
                              filterValue.setValue(val);
                              filterValues.add(filterValue);
                            }
                        } else {
                            FilterValue filterValue = new FilterValue();
                            filterValue.setValue(input);
                            filterValues.add(filterValue);
                        }
                        result.add(dto);
                    }
                    continue outer;
                }
            }
        }
        return result;
    }

    /**
     * Trims the text, then cuts as many characters from each end as the row's bracket strings
     * hold. Example: ((核算维度 等于 x) with left (( and right ) gives 核算维度 等于 x. Both brackets must be
     * non-null.
     */
    private String getTrimedDesc(String filterDesc, SimpleFilterRow filterRow) {
        String leftBracket = filterRow.getLeftBracket();
        String rightBracket = filterRow.getRightBracket();
        filterDesc = filterDesc.trim();
        return filterDesc.substring(leftBracket.length(), filterDesc.length() - rightBracket.length()).trim();
    }

    /**
     * OK checks the rules first, then returns the config and closes the dialog. Cancel closes
     * without returning data.
     */
    public void click(EventObject evt){
        super.click(evt);
        String key = ((Control)evt.getSource()).getKey();
        if(KEY_BTNOK.equalsIgnoreCase(key)) {
            FilterGrid filterGrid = this.getControl(Key_filtergridap);
            FilterCondition filterCondition = filterGrid.getFilterGridState().getFilterCondition();
            List<SimpleFilterRow> filteList = filterCondition.getFilterRow();

            // 行维必填且只能有一行
            String entityNumber = (String) this.getView().getFormShowParameter().getCustomParam(BillFilter_entityNumber);
            // ENTITY_V3 entities need exactly one row on a row. field. With none or with several,
            // an error shows and the dialog stays open.
            if(EntityV3Constant.ENTITY_V3.containsKey(entityNumber)){
                long count = filteList.stream().filter(o -> null!=o.getFieldName() && o.getFieldName().startsWith("row.")).count();
                if(count==0){
                    this.getView().showErrorNotification(String.format(ResManager.loadKDString("行维必填","AbstractBillFilterOperPlugin_9","taxc-tctb-formplugin",new Object[0])));
                    return;
                }else if(count>1){
                    this.getView().showErrorNotification(String.format(ResManager.loadKDString("行维只可录入一行","AbstractBillFilterOperPlugin_23","taxc-tctb-formplugin",new Object[0])));
                    return;
                }
            }
            returnDataToParent();
        } else if(KEY_BTNCANCEL.equalsIgnoreCase(key))
            this.getView().close();
    }

    /**
     * 获得配置，并回传给父界面
     *
     */

    private void returnDataToParent(){
        Map<String,Object> ret =getConfig();
        // The data is handed to the parent before the dialog closes.
        this.getView().returnDataToParent(ret);
        this.getView().close();
    }
    /**
     * 获得配置
     * @return 过滤条件json及其描述
     */
    private Map<String,Object> getConfig() {
        List<String> errors = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put(KEY_FILTER_VALUE, "");
        data.put(KEY_FILTERDESCRIPTION, "");
        FilterGrid filterGrid = this.getControl(Key_filtergridap);
        FilterCondition filterCondition = filterGrid.getFilterGridState().getFilterCondition();
        List<SimpleFilterRow> filteList = filterCondition.getFilterRow();
        // setDefaultFilter edits the grid's own row list: it adds missing default rows and clears
        // assgrp rows that match nothing. The JSON and the description below include those
        // changes.
        setDefaultFilter(filterGrid, filteList, errors);
        if (errors.size() != 0) {
            // Only the first error is shown, and it goes to the parent view because this dialog
            // closes right after.
            this.getView().getParentView().showTipNotification(errors.get(0));
        }
        // With no rows, both entries stay empty strings.
        if (filteList!=null && !filteList.isEmpty()) {
            String modelType = "DynamicFormModel";
            DomainModelBinder binder = new DomainModelBinder(DomainModelType.getDomainModelType(modelType, false));
            DcJsonSerializer ser = new DcJsonSerializer(binder);
            binder.setWriteInheritFlag(true);
            Map<String, Object> filterConditionMap = ser.serializeToMap(filterCondition, null);
            String filterJson = SerializationUtils.toJsonString(filterConditionMap);

            String entityNumber = (String) this.getView().getFormShowParameter().getCustomParam(BillFilter_entityNumber);
            MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
            // FilterBuilder builds the readable description from the same condition and the
            // entity's metadata.
            FilterBuilder filterBuilder = new FilterBuilder(type,filterCondition);
            // 核算维度字段按字段类型 -9 构建过滤
            for (FilterRow f : filterBuilder.getFilterObject().getFilterRows()) {
                if (f.getFilterField().getFieldName().equals("assgrp")) {
                    f.getFilterField().setFieldType(-9);
                }
            }
            filterBuilder.setUserService(new UserService());
            filterBuilder.setTimeService(new TimeService());
            filterBuilder.buildFilter(false);
            String filter = filterBuilder.getFilterObject().getFilter();

            // Renames captions in the description using the map from initFilterCondition, longest
            // original caption first. A caption that contains a shorter one is then replaced whole
            // before the shorter one can change part of it. Example: with keys AB and A, AB is
            // handled first.
            String replaceMapStr = getPageCache().get(REPLACE_MAP_KEY);
            if (StringUtils.isNotBlank(replaceMapStr)) {
                Map<String, String> replaceMap = (Map)SerializationUtils.fromJsonString(replaceMapStr, Map.class);
                List<Map.Entry<String, String>> entryList = new ArrayList<>(replaceMap.entrySet());
                entryList.sort((e1, e2) -> e2.getKey().length() - e1.getKey().length());
                for (Map.Entry<String, String> entry: entryList) {
                    // When the description contains the localized tax asset category label at an
                    // entry's turn, that entry is applied and no later entries are.
                    String msg = ResManager.loadKDString("税务资产类别","AbstractBillFilterOperPlugin_10","taxc-bdtaxr-common",new Object[0]);
                    if (filter.contains(msg)) {
                        filter = filter.replace(entry.getKey(), entry.getValue());
                        break;
                    }
                    filter = filter.replace(entry.getKey(), entry.getValue());
                }
            }
            // Removed after use, so another call on this page skips the renaming.
            getPageCache().remove(REPLACE_MAP_KEY);
            data.put(KEY_FILTER_VALUE, filterJson);
            data.put(KEY_FILTERDESCRIPTION, filter);
            return data;
        }
        return data;
    }
    /**
     * 由于账簿类型、账簿名称、凭证状态过滤目前没有限制用户删除当前过滤条件，对该字段过滤手动添加几个过滤条件
     * @param filterGrid filterGrid
     * @param filteList filteList 过滤条件
     * @param errors errors 返回校验失败的信息
     */
    private void setDefaultFilter(FilterGrid filterGrid, List<SimpleFilterRow> filteList, List<String> errors) {
        if (GL_VOUCHER.equals(filterGrid.getEntityNumber()) || GL_BALANCE.equals(filterGrid.getEntityNumber())) {
            // 范例： [{"val":"1","sp":"","property":"booktype.number","op":"67","lp":"","rest":"","compareprop":""}]
            boolean isSetBookType = false;
            boolean isSetBillStatus = false;
            for (SimpleFilterRow filterRow: filteList) {
                if (null != filterRow.getFieldName()) {
                    if (filterRow.getFieldName().startsWith("booktype")) {
                        isSetBookType = true;
                        continue;
                    }
                    if (GL_VOUCHER.equals(filterGrid.getEntityNumber()) && filterRow.getFieldName().startsWith("billstatus")) {
                        isSetBillStatus = true;
                        continue;
                    }
                    if ((GL_BALANCE.equals(filterGrid.getEntityNumber()) || GL_VOUCHER.equals(filterGrid.getEntityNumber())) && filterRow.getFieldName().equals("assgrp")) {
                        // assgrp rows are checked in the same pass. Rows caught by the continue
                        // statements above never reach this check.
                        packageFilter(filterRow, errors);
                    }
                }
            }
            // Missing defaults are appended with the same values afterBindData uses.
            if (!isSetBookType) {
                FilterValue filterValue = new FilterValue();
                filterValue.setValue(getMainBookId());
                filteList.add(
                    new SimpleFilterRow("",EQUEAL,"booktype.number","","0",
                        Collections.singletonList(filterValue)));
            }
            if (!isSetBillStatus && GL_VOUCHER.equals(filterGrid.getEntityNumber())) {
                FilterValue filterValue = new FilterValue();
                filterValue.setValue(STATUS_DEFAULT_VALUE);
                filteList.add(
                    new SimpleFilterRow("","105","billstatus","","0",
                        Collections.singletonList(filterValue)));
            }

        }
    }

    /**
     * 获取主账簿类型编码
     * @return java.lang.String
     */
    private String getMainBookId() {
        //主账簿
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(ACCOUNT_TYPE, "number", new QFilter[]{new QFilter("accounttype", "=", "1")});
        // With no account-book type of accounttype 1, null is returned.
        return null==dynamicObject ? null : dynamicObject.getString("number");
    }

    /**
     * 处理核算维度条件
     * @param filterRow  当前过滤条件
     * @param errors  返回错误信息
     */
    private void packageFilter(SimpleFilterRow filterRow, List<String> errors) {

        String compareType = filterRow.getCompareType();
        // Rows with a compare type outside the two sets are left unchecked.
        if (!compareTypes_need_merge.contains(compareType) && !compareTypes_stay_same.contains(compareType)) {
            return;
        }
        List<FilterValue> content = filterRow.getValue();
        // cache stays empty, so every setValue(cache) below clears the row's values.
        List<FilterValue> cache = new ArrayList<>();
        Set<String> oldCaptionSet = new HashSet<>();
        StringBuilder values = new StringBuilder();
        // Each value is name:detail pairs joined by semicolons, such as 物料:打印机;部门:销售. valueIds
        // holds the assist ids that match every pair of one value, and oldCaptionSet collects
        // those ids across all values.
        for (FilterValue filter: content) {
            Set<String> valueIds = new HashSet<>();
            String inputValue = (String)filter.getValue();
            String[] subAssgrp = inputValue.split(";");
            //遍历每一个value
            for(int i = 0;i< subAssgrp.length;i++){
                values.append(subAssgrp[i]).append(";");
                // A pair with no colon or with more than one colon clears the row, records a
                // format error and ends the method, so later values go unchecked.
                if (subAssgrp[i].contains(":")) {
                    //物料:打印机
                    String[] assgrpAndDetail = subAssgrp[i].split(":");
                    if (assgrpAndDetail.length == 2) {
                        String assgrpName = assgrpAndDetail[0];
                        String detailName = assgrpAndDetail[1];
                        //根据名称查询核算维度
                        DynamicObject assgrp=QueryServiceHelper.queryOne(
                            "bd_asstacttype","flexfield,valuesource,disprops,valuetype",
                            new QFilter[] { new QFilter("name", QCP.equals, assgrpName) });
                        if (null == assgrp) {
                            filterRow.setValue(cache);
                            errors.add(ResManager.loadKDString("输入的核算维度冒号左侧条件无匹配值，核算维度过滤条件已置空.",
                                "AbstractBillFilterOperPlugin_11","taxc-bdtaxr-common",new Object[0]));
                            return;
                        } else {
                            //根据核算维度查询核算维度详细数据
                            DynamicObjectCollection detail = null;
                            // valuetype 2 reads details from bos_assistantdata_detail, and other
                            // types use the type's own valuesource. An empty source skips the
                            // detail lookup, so detail stays null.
                            String valusSource=assgrp.getString("valuetype").equals("2")? "bos_assistantdata_detail":assgrp.getString("valuesource");
                            if(!StringUtil.isEmpty(valusSource)) {
                                //基础资料
                                QFilter qFilter=getFilterByDisplayproperty(assgrp.getString("disprops"),detailName);

                                try {
                                    detail = QueryServiceHelper.query(valusSource, "id",
                                        new QFilter[] {qFilter});
                                    // No match by fullname retries by name. No match by longnumber
                                    // retries by number, using the part before the comma when the
                                    // text has exactly one comma. Example: 01,打印机 is retried as
                                    // number 01.
                                    if (null ==detail  || detail.size() == 0) {
                                        if (qFilter.getProperty().equals("fullname")) {
                                            qFilter = new QFilter("name", QCP.equals, detailName);
                                            detail = QueryServiceHelper.query(valusSource, "id",
                                                new QFilter[] {qFilter});
                                        } else if (qFilter.getProperty().equals("longnumber")) {
                                            String[] subs = detailName.split(",");
                                            if (subs.length == 2) {
                                                qFilter = new QFilter("number", QCP.equals, subs[0]);
                                                detail = QueryServiceHelper.query(valusSource, "id",
                                                    new QFilter[] {qFilter});
                                            } else{
                                                qFilter = new QFilter("number", QCP.equals, detailName);
                                                detail = QueryServiceHelper.query(valusSource, "id",
                                                    new QFilter[] {qFilter});
                                            }
                                        }
                                    }
                                }catch (Throwable e) {
                                    // A failed query gets the same retries. A failed query on any
                                    // other property clears the row with the left-side error.
                                    if (qFilter.getProperty().equals("fullname")) {
                                        qFilter = new QFilter("name", QCP.equals, detailName);
                                        detail = QueryServiceHelper.query(valusSource, "id",
                                            new QFilter[] {qFilter});
                                    } else if (qFilter.getProperty().equals("longnumber")) {
                                        String[] subs = detailName.split(",");
                                        if (subs.length == 2) {
                                            qFilter = new QFilter("number", QCP.equals, subs[0]);
                                            detail = QueryServiceHelper.query(valusSource, "id",
                                                new QFilter[] {qFilter});
                                        } else {
                                            qFilter = new QFilter("number", QCP.equals, detailName);
                                            detail = QueryServiceHelper.query(valusSource, "id",
                                                new QFilter[] {qFilter});
                                        }
                                    } else {
                                        filterRow.setValue(cache);
                                        errors.add(ResManager.loadKDString("输入的核算维度冒号左侧条件无匹配值，核算维度过滤条件已置空.",
                                            "AbstractBillFilterOperPlugin_11","taxc-bdtaxr-common",new Object[0]));
                                        return;
                                    }
                                }
                                // Still no match after the retries clears the row with the
                                // right-side error.
                                if (null == detail || detail.size() == 0) {
                                    filterRow.setValue(cache);
                                    errors.add(ResManager.loadKDString("输入的核算维度冒号右侧条件无匹配值，核算维度过滤条件已置空.",
                                        "AbstractBillFilterOperPlugin_12","taxc-bdtaxr-common",new Object[0]));
                                    return;
                                }
                            }
                            //根据名称和id以及表名查询核算维度id
                            upDateCacheByAssgrpIds(detail,assgrp, CONTAIN, filterRow, detailName,valueIds, cache,i);
                        }
                    } else {
                        filterRow.setValue(cache);
                        errors.add(ResManager.loadKDString("输入的核算维度条件格式不正确，核算维度过滤条件已置空，正确格式如:物料:打印机.",
                            "AbstractBillFilterOperPlugin_13","taxc-bdtaxr-common",new Object[0]));
                        return;
                    }
                } else {
                    filterRow.setValue(cache);
                    errors.add(ResManager.loadKDString("输入的核算维度条件格式不正确，核算维度过滤条件已置空，正确格式如:物料:打印机.",
                        "AbstractBillFilterOperPlugin_13","taxc-bdtaxr-common",new Object[0]));
                    return;
                }
            }
            // Added once per value, after all its pairs are done. An empty intersection adds
            // nothing.
            oldCaptionSet.addAll(valueIds);
        }
        // The row is cleared only when no value yields any assist id. The ids found are not
        // written into the row, which keeps its text values.
        if (oldCaptionSet.size() == 0) {
            filterRow.setValue(cache);
            errors.add(ResManager.loadKDString("输入的核算维度条件无匹配值，核算维度过滤条件已置空.",
                "AbstractBillFilterOperPlugin_14","taxc-bdtaxr-common",new Object[0]));
        }
    }

    /**
     * Finds the assist records that match one name:detail pair and merges their ids into the
     * value's id set. Value types 1 and 2 search gl_assist by assvals, type 3 searches
     * gl_assist_txt, and any other type leaves the set unchanged.
     */
    private void upDateCacheByAssgrpIds(DynamicObjectCollection detail, DynamicObject assgrp,
        String compareType, SimpleFilterRow filterRow, String detailName,
        Set<String> oldCaptionSet, List<FilterValue> cache,int index) {

        // With CONTAIN from packageFilter this gives like.
        String Qcp = getQcp(filterRow, compareType);
        DynamicObjectCollection assgrpAssists;
        QFilter qFilter;
        QFilter nameFilter;
        QFilter valFilter;
        String propertyName;
        switch (assgrp.getString("valuetype")) {
            case "1":
            case "2":
                Map<String,Long> queryJson=new LinkedHashMap<>();
                qFilter = null;
                if (null == detail) {
                    return;
                }
                // Adds one OR clause per detail id, each built from a one-entry map of flexfield
                // to id. Clearing queryJson keeps the next clause to one entry. Example: if the
                // map serializes as {"f1":5}, the clause is assvals like %"f1":5%.
                for (DynamicObject dynamicObject : detail) {
                    queryJson.put(assgrp.getString("flexfield"), dynamicObject.getLong("id"));
                    String tempJson = packageQueryJson(queryJson, compareType);
                    if (null == qFilter) {
                        qFilter = new QFilter("assvals", Qcp, tempJson);
                    } else {
                        qFilter.or(new QFilter("assvals", Qcp, tempJson));
                    }
                    queryJson.clear();
                }
                //查询中间表的id
                propertyName="id,assvals";
                // detail is non-empty here, since packageFilter returns early on an empty result,
                // so qFilter is set.
                assgrpAssists = QueryServiceHelper.query("gl_assist", propertyName, new QFilter[] {qFilter});

                List<String> idList = detail.stream().map(d -> d.getString("id")).collect(Collectors.toList());
                // A like fragment can also hit longer numbers, such as 5 inside 55. So a record is
                // kept only if one of its pairs has a value equal to a detail id. assvals loses
                // its first and last characters and is split on commas, then on colons. Example:
                // text {a:5,b:7} gives values 5 and 7.
                assgrpAssists= assgrpAssists.parallelStream()
                    .filter(a -> {
                        String assvals = a.getString("assvals");
                        String[] kvArray = (assvals.substring(1,assvals.length()-1)).split(",");
                        // 当前核算维度所包含的值后缀
                        for (int i = 0; i < kvArray.length; i++) {
                            String s = kvArray[i].split(":")[1];
                            if (idList.contains(s)) {
                                return true;
                            }
                        }
                        return false;
                    }).collect(Collectors.toCollection(DynamicObjectCollection::new));
                break;

            case "3":
                //查询文本型的id
                nameFilter = new QFilter("asstype", Qcp, assgrp.getString("flexfield"));
                valFilter = new QFilter("assval", Qcp, detailName);
                // hg is selected as id so the loop below reads it the same way as the gl_assist
                // ids.
                propertyName = "hg as id" ;
                assgrpAssists = QueryServiceHelper.query("gl_assist_txt", propertyName, new QFilter[] {nameFilter, valFilter});
                break;

            default:
                return;
        }

        // Ids are compared as decimal strings made from getLong.
        Set<String> currentIds = new HashSet<>();
        if (null != assgrpAssists) {
            for (DynamicObject dynamicObject : assgrpAssists) {
                currentIds.add(String.valueOf(dynamicObject.getLong("id")));
            }
        }
        // The first pair adds its ids and later pairs intersect with them, so the set of one value
        // string ends up holding only assist ids that match every pair of it.
        if (index > 0) {
            oldCaptionSet.retainAll(currentIds);
        } else {
            oldCaptionSet.addAll(currentIds);
        }
    }

    /**
     * Picks the property used to find a detail record from the dispprop entry under disp in the
     * type's disprops JSON. 1 gives longnumber, 2 gives fullname, and 3 gives longnumber of the
     * text before its only comma. Missing or other settings keep fullname, and so does 3 without
     * exactly one comma. Example: 3 with 01,打印机 gives longnumber = 01.
     */
    private QFilter getFilterByDisplayproperty(String displayproperty,String value){
        QFilter qFilter = new QFilter("fullname", QCP.equals, value);
        if(StringUtil.isEmpty(displayproperty)) return qFilter;
        Map<String,Object> map = SerializationUtils.fromJsonString(displayproperty,Map.class);
        if(null!=map && null!=map.get("disp") && null!=((Map<String,Object>)map.get("disp")).get("dispprop")){
            String disprop=(String)((Map<String,Object>)map.get("disp")).get("dispprop");
            switch(disprop){
                case "1":
                    qFilter = new QFilter("longnumber", QCP.equals, value);
                    break;
                case "2":
                    qFilter = new QFilter("fullname", QCP.equals, value);
                    break;
                case "3":
                    String[] subs = value.split(",");
                    if (subs.length == 2) {
                        qFilter = new QFilter("longnumber", QCP.equals, subs[0]);
                    }
                    break;

                default:
                    break;
            }
        }
        return qFilter;
    }

    /**
     * Turns a one-entry map into a like pattern over assvals by cutting off JSON braces.
     * Start-with drops the closing brace and appends %, end-with drops the opening brace and
     * prepends %, and contain and not-contain drop both and wrap the rest in %. Example: text
     * {"f1":5} gives {"f1":5%, %"f1":5} and %"f1":5% in that order, while other codes get the
     * plain JSON.
     */
    private String packageQueryJson(Map<String, Long> map, String compareType) {
        //Map转json对象
        String json=JsonUtil.toJson(map);
        if (START_WITH.equals(compareType)) {
            json =  json.substring(0, json.length() - 1);
            return json + PERCENT;
        }
        if (END_WITH.equals(compareType)) {
            json =  json.substring(1);
            return PERCENT+json;
        }
        if (CONTAIN.equals(compareType) || NOT_CONTAIN.equals(compareType)) {
            json =  json.substring(1, json.length() - 1);
            return  PERCENT + json + PERCENT;
        }
        return JsonUtil.toJson(map);
    }

    /** 比较符号 */
    private String getQcp(SimpleFilterRow filterRow, String compareType) {
        switch (compareType) {
            case "67":
                return QCP.equals;
            case "83":
                return QCP.equals;
            case "58":
                return QCP.not_like;
            case "59":
                return QCP.like;
            case "60":
                return QCP.like;
            case "211":
                return QCP.like;
            case "17":
                return QCP.equals;
            case "34":
                return QCP.equals;
            default:
                return null;
        }
    }

    /**
     * Localized operator labels, each with a leading space, as they appear in descriptions.
     * cnNameToSymbol reads them once when the class is initialized.
     */
    private static String getEqualCn() {
        return ResManager.loadKDString(" 等于","AbstractBillFilterOperPlugin_15","taxc-bdtaxr-common",new Object[0]);
    }
    private static String getNotEqualCn() {
        return ResManager.loadKDString(" 不等于","AbstractBillFilterOperPlugin_16","taxc-bdtaxr-common",new Object[0]);
    }
    private static String getContainCn() {
        return ResManager.loadKDString(" 包含","AbstractBillFilterOperPlugin_17","taxc-bdtaxr-common",new Object[0]);
    }
    private static String getNotContainCn() {
        return ResManager.loadKDString(" 不包含","AbstractBillFilterOperPlugin_18","taxc-bdtaxr-common",new Object[0]);
    }
    private static String getStartWithCn() {
        return ResManager.loadKDString(" 以……开始","AbstractBillFilterOperPlugin_19","taxc-bdtaxr-common",new Object[0]);
    }
    private static String getEndWithCn() {
        return ResManager.loadKDString(" 以……结束","AbstractBillFilterOperPlugin_20","taxc-bdtaxr-common",new Object[0]);
    }
    private static String getInCn() {
        return ResManager.loadKDString(" 在……中","AbstractBillFilterOperPlugin_21","taxc-bdtaxr-common",new Object[0]);
    }
    private static String getNotInCn() {
        return ResManager.loadKDString(" 不在……中","AbstractBillFilterOperPlugin_22","taxc-bdtaxr-common",new Object[0]);
    }


}
