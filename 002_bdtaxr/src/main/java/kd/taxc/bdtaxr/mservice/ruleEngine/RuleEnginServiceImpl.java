/*
 * Builds rule-engine detail rows for one tax organization and period. For each rule setting in the
 * DTO, getRuleEnginData assembles query filters from the data-source mapping, the organization
 * relation, the rule's time configuration and its condition JSON. It fetches source rows through
 * queryAccountList, sums them in calcAmount and adjusts the sum in getLvtYzAmount for data
 * direction, tax rate and exchange rate. Organization relations and account maps can come
 * precomputed through the DTO's context map, so batch callers avoid reloading them. The result is
 * a list of new objects of the requested entity type: one per rule setting, or one per mapped
 * business organization when grouping by mapping field is enabled.
 */
package kd.taxc.bdtaxr.mservice.ruleEngine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.TextAreaProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.RuleEnginEntityTypeEnum;
import kd.taxc.bdtaxr.common.dto.RuleEngineDto;
import kd.taxc.bdtaxr.common.dto.RuleTimeFilterDto;
import kd.taxc.bdtaxr.common.enums.DataDirection;
import kd.taxc.bdtaxr.common.enums.DataType;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleConfigEnum;
import kd.taxc.bdtaxr.common.enums.YearProfitRuleTypeEnum;
import kd.taxc.bdtaxr.common.helper.ExrateConvertHelper;
import kd.taxc.bdtaxr.common.service.RuleFilterConditionService;
import kd.taxc.bdtaxr.common.taxdeclare.draft.fi.GetGLBalanceCommonUtil;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineCalcFilterService;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;
import kd.taxc.bdtaxr.common.utils.rule.RuleAccessUtil;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;
import kd.taxc.bdtaxr.common.dto.BdAccountDto;
import kd.taxc.bdtaxr.mservice.api.ruleEngine.GlBalanceService;
import kd.taxc.bdtaxr.mservice.api.ruleEngine.RuleEnginService;
import kd.taxc.bdtaxr.mservice.api.ruleEngine.RuleFilterService;
import kd.taxc.bdtaxr.mservice.api.ruleEngine.TdmBalanceFilterService;
import kd.taxc.bdtaxr.servicehelper.ServiceFactory;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * @desc: 规则引擎服务类
 */
public class RuleEnginServiceImpl implements RuleEnginService {
    /**
     * Records the elapsed time of getRuleEnginData and queryAccountList.
     */
    private static Log logger = LogFactory.getLog(RuleEnginServiceImpl.class);
    /**
     * Entity whose fields are used to build condition filters when the rule's source table is
     * tdm_finance_main.
     */
    private static final String TDM_FINANCE_LRB = "tdm_finance_lrb";
    /**
     * Services are resolved once per instance; glBalanceService decides whether a rule reads
     * balances and also supplies balance rows and period lists.
     */
    private RuleFilterService ruleFilterService = ServiceFactory.getService(RuleFilterService.class);
    private GlBalanceService glBalanceService = ServiceFactory.getService(GlBalanceService.class);
    private TdmBalanceFilterService tdmBalanceFilterService = ServiceFactory.getService(TdmBalanceFilterService.class);
    /**
     * Multiplier applied by getLvtYzAmount when the data direction is anything other than
     * positive.
     */
    private BigDecimal reverse = new BigDecimal(-1);
    /**
     * Result-object keys recording the kind of source a row was split by ("bos_org" or the
     * mapping's business type) and that source's id.
     */
    private static final String MAPPING_TYPE = "mappingtype";
    private static final String MAPPING_ID = "mappingid";

    /**
     * Returns a List of DynamicObject of the entity type named in the DTO, with one or more rows
     * appended per rule setting in getRuleSetAccounting order.
     */
    @Override
    public Object getRuleEnginData(RuleEngineDto ruleEngineDto) {
        long start = System.currentTimeMillis();
        Date startdate = ruleEngineDto.getStartdate();
        Date enddate = ruleEngineDto.getEnddate();
        String entityType = ruleEngineDto.getEntityType();
        Long taxOrgId = ruleEngineDto.getTaxorgid();

        List<DynamicObject> list = new ArrayList<>();

        Map<String, List<Long>> orgRelationMap;
        // The context map lets a caller that processes many rule sets pass in relations computed
        // once. Otherwise they are loaded for this single tax org over the start–end period.
        if (ruleEngineDto.getCxtMap().get("orgRelationMap") != null) {
            orgRelationMap = (Map<String, List<Long>>) ruleEngineDto.getCxtMap().get("orgRelationMap");
        } else {
            // 纳税主体、组织关系
            orgRelationMap = TaxOrgTakeRelationServiceHelper.getOrgRelationMapByTaxOrgs(Collections.singletonList(taxOrgId), startdate, enddate);
        }

        Map<String, BdAccountDto> fiBdAccounts;
        // The account map is reused from the context when present, because parseQFilter needs it
        // for every rule setting.
        if (ruleEngineDto.getCxtMap().get("fiBdAccounts") != null) {
            fiBdAccounts = (Map<String, BdAccountDto>) ruleEngineDto.getCxtMap().get("fiBdAccounts");
        } else {
            fiBdAccounts = GetGLBalanceCommonUtil.create(taxOrgId);
        }
        // Every result row is created with this metadata, so it must declare all properties set in
        // createDynamicObject and calcAmount.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityType);
        //处理汇率
        Map<String, BigDecimal> exrateMap = ruleEngineDto.getRuleSetAccounting().stream().filter(a -> a.containsProperty("exratejson")).map(a -> a.getString("exratejson")).collect(Collectors.toMap(k -> k, v -> BigDecimal.ZERO, (m, n) -> m));
        for (Map.Entry<String, BigDecimal> entry : exrateMap.entrySet()) {
            BigDecimal exrate = ExrateConvertHelper.calcExrate(entry.getKey(), startdate, enddate);
            entry.setValue(exrate);
        }
        // Keyed by source entity name, then by item number. queryAccountList uses it to add fixed
        // filters for the rule's item.
        Map<String, Map<String, List<QFilter>>> ruleFilterMap = ruleEngineDto.getRuleFilterMap();

        for (DynamicObject rulesetting : ruleEngineDto.getRuleSetAccounting()) {

            // Both lists receive the mapping, org and condition filters. Only filterList goes to
            // the rule time filter. filterListZjtx serves the tccit_tax_acce_diff source, which
            // adds its own accountingperiod range instead.
            List<QFilter> filterList = new ArrayList<>();
            // Starts as just the tax org; it may be replaced by related orgs when the source table
            // has an org field.
            List<Long> orgList = Collections.singletonList(taxOrgId);
            List<QFilter> filterListZjtx = new ArrayList<>();
            DynamicObject table = rulesetting.getDynamicObject("table");
            DynamicObject amountfield = rulesetting.getDynamicObject("amountfield");
            String entryName = table.getString("name");//实体名称
            String conditionjson = rulesetting.getString("conditionjson");//筛选条件
            String advancedconf = rulesetting.getString("advancedconfjson");//规则设置引导规则配置
            String amountField = amountfield.getString("fieldname");//引用字段
            String fieldsubname = amountfield.getString("fieldsubname");//子字段
            String datadirection = rulesetting.getString("datadirection");//数据方向
            String datatype = rulesetting.getString("datatype");//数据类型
            // The rate is read only for these two data types. For any other type it stays null,
            // and getAmount then applies the data direction only.
            BigDecimal taxRate = null;
            if (DataType.JSFLQS.getCode().equals(datatype) || DataType.CYSLDSQS.getCode().equals(datatype)) {
                taxRate = rulesetting.getBigDecimal("vatrate");
            }

            // Item number from the rule's parent object, or "" when the parent has none of the
            // known item properties.
            String itemNumber = getNumber(rulesetting);

            // For the two profit accounting entity types, a tdm_finance_lrb bqje rule configured
            // as SQQMS with a start date in month 1 yields a row with zero fetched amount and
            // amount, without querying.
            boolean isLrbBnljSqqmsYearStart = (entityType.equals("tccit_yj_profits_accdet") || entityType.equals("tccit_yj_profits_acc_sjjt")) && "tdm_finance_lrb".equalsIgnoreCase(fieldsubname) && "bqje".equals(amountField) && StringUtil.equals(RuleConfigEnum.SQQMS.getRuleConfigCode(), advancedconf) && DateUtils.getMonthOfDate(startdate) == 1;
            if (isLrbBnljSqqmsYearStart) {
                //年初取上期期末时金额为0
                DynamicObject object = createDynamicObject(dataEntityType, ruleEngineDto, rulesetting, table, amountfield, itemNumber);
                object.set("fetchamount", BigDecimal.ZERO);
                object.set("amount", BigDecimal.ZERO);
                list.add(object);
                filterList.clear();
                continue;
            }

            // The mapping for this tax category, source table and org over the period. It supplies
            // fieldkey, mappingList and business, which are used below when grouping.
            Map<String, Object> dataSourceMapping = EngineCalcFilterService.getMappingResult(ruleEngineDto.getTaxCategoryId(), table.getLong("id"), orgList, startdate, enddate);

            String mappingFieldKey = (String) dataSourceMapping.get("fieldkey");
            // 根据分组映射字段获取相关实体的筛选条件
            QFilter mappingQfilter = EngineCalcFilterService.getMappingQfilter(dataSourceMapping);
            if (mappingQfilter != null) {
                filterList.add(mappingQfilter);
                filterListZjtx.add(mappingQfilter);
            }

            // Field roles configured for the source table. Its orgstate entry names the org field,
            // which may be qualified by an entity.
            Map<String, String> fieldMap = RuleAccessUtil.getTableFields(table.getLong("id"));
            String orgStateField = fieldMap.get("orgstate");
            // 归属组织字段不为空
            if (null != orgStateField) {
                String entityKey = entryName;
                String orgFieldName = orgStateField;
                // Example: "entryentity.org" gives entityKey "entryentity" and orgFieldName "org".
                // An unqualified name keeps the main entity.
                if (orgStateField.contains(".")) {
                    String[] split = orgStateField.split("\\.");
                    entityKey = split[0];
                    orgFieldName = split[1];
                }

                // 通过组织关系过滤组织
                orgList = EngineCalcFilterService.getOrgListByRelation(orgRelationMap, orgList, entryName, entityKey, orgFieldName);
                filterList.add(new QFilter(orgStateField, QCP.in, orgList));
                filterListZjtx.add(new QFilter(orgStateField, QCP.in, orgList));
            }

            //自定义取数规则筛选
            RuleTimeFilterDto ruleTimeFilterDto = new RuleTimeFilterDto(advancedconf, startdate, enddate, filterList, fieldsubname, fieldMap, entryName);
            ruleFilterService.setRuleConfigTimeFilter(ruleTimeFilterDto);

            // For these entity types reading tcvat_nsrxx with sub-entity tcret_ccxws_zb_hb, the
            // condition JSON is not added to the main filters. queryAccountList applies it to the
            // sub-entity query instead, and the select keeps the main id.
            boolean needConditionjson = Arrays.asList("tccit_fdctdyw_accdetail", "tccit_fdc_acc_sjjt").contains(entityType) && "tcvat_nsrxx".equals(entryName) && "tcret_ccxws_zb_hb".equals(fieldsubname);
            if (StringUtils.isNotBlank(conditionjson) && !needConditionjson) {
                // Assistant-group conditions on voucher or balance sources are rewritten by
                // queryAssgrp before the filter is built.
                if ((entryName.equals("gl_voucher") || entryName.equals("gl_balance")) && conditionjson.contains("assgrp")) {
                    conditionjson = RuleFilterConditionService.queryAssgrp(conditionjson);
                }
                QFilter qFilters = FilterBuilderUtils.buildFilter(conditionjson, "tdm_finance_main".equalsIgnoreCase(entryName) ? TDM_FINANCE_LRB : entryName);
                // parseQFilter may turn the filter into null, and only a non-null result is added
                // to the lists.
                qFilters = GetGLBalanceCommonUtil.parseQFilter(taxOrgId, entryName, qFilters, fiBdAccounts);
                if (qFilters != null) {
                    filterList.add(qFilters);
                    filterListZjtx.add(qFilters);
                }
            }

            // selectField is the path summed in calcAmount, and selectFieldwithid is the query's
            // select list. Example: fieldsubname "sub" and amountField "amt" on a different entity
            // give "sub.amt" and "sub.id as id,sub.amt".
            String selectField = amountField;
            String selectFieldwithid;
            if (!StringUtil.equals(entryName, fieldsubname)) {
                if (needConditionjson) {
                    // 取主表id
                    selectField = amountField;
                    selectFieldwithid = "id," + amountField;
                } else {
                    selectField = fieldsubname + "." + amountField;
                    selectFieldwithid = fieldsubname + ".id as id," + fieldsubname + "." + amountField;
                }
            } else {
                selectFieldwithid = "id," + amountField;
            }

            // When grouping is on, the mapping field must be selected too, so that rows can later
            // be split per mapped source. The datasource entry with a non-zero accessmap tells
            // whether that field lives on a sub-entity.
            if (ruleEngineDto.getEnableGroupByMappingField() && EmptyCheckUtils.isNotEmpty(mappingFieldKey)) {
                // 如果是多个来源一个结果数据，则查取出来的数据需要携带分组字段
                QFilter idQ = new QFilter("id", QCP.equals, table.getPkValue());
                QFilter accessmapQ = new QFilter("entryentity.accessmap", "!=", 0L);
                DynamicObject dynamicObject = QueryServiceHelper.queryOne("tctb_custom_datasource", "entryentity.fieldsubname,entryentity.fieldname,entryentity.accessmap", new QFilter[]{idQ, accessmapQ});
                if (!StringUtil.equals(entryName, dynamicObject.getString("entryentity.fieldsubname"))) {
                    selectFieldwithid += "," + dynamicObject.getString("entryentity.fieldsubname") + "." + mappingFieldKey + " as " + mappingFieldKey;
                } else {
                    selectFieldwithid += "," + mappingFieldKey;
                }
            }

            //是否期初期末余额
            boolean isBeginOrEnd = glBalanceService.financeBeginEnd(fieldsubname, advancedconf);

            ruleTimeFilterDto.setSelectFieldwithid(selectFieldwithid);
            ruleTimeFilterDto.setAmountField(amountField);
            Map<String, List<QFilter>> filterMap = ruleFilterMap.get(entryName);
            // Uses the raw dates for balance queries and the DTO-adjusted dates for the
            // entity-specific branches.
            DynamicObjectCollection accountingList = queryAccountList(isBeginOrEnd, filterMap, fieldMap, filterList, startdate, enddate, ruleTimeFilterDto.getStartdate(), ruleTimeFilterDto.getEnddate(), fieldsubname, entryName, selectFieldwithid, amountField, orgList, conditionjson, table, itemNumber, advancedconf, filterListZjtx);
            // This second check runs after the query, so it does not change which source was read.
            // It only switches calcAmount to balance-style summing.
            if (!isBeginOrEnd) {
                // 新总帐余额本期
                isBeginOrEnd = glBalanceService.tdmBalanceNew(fieldsubname, advancedconf);
            }

            // tdm_finance_main rows are queried directly from fieldsubname, so the amount column
            // has no sub-entity prefix.
            String field = "tdm_finance_main".equals(entryName) ? amountField : selectField;

            //是否取绝对值
            Boolean absolute = rulesetting.getBoolean("absolute");

            // Zero means no conversion, because calcAmount multiplies only by a positive rate.
            BigDecimal exrate = BigDecimal.ZERO;
            if (rulesetting.containsProperty("exratejson")) {
                exrate = exrateMap.getOrDefault(rulesetting.getString("exratejson"), BigDecimal.ZERO);
            }

            if (ruleEngineDto.getEnableGroupByMappingField() && EmptyCheckUtils.isNotEmpty(mappingFieldKey)) {
                // 如果是一个取数规则多个来源数据，则根据来源计算出不同的数据
                Map<Long, List<DynamicObject>> accountingMap = accountingList.stream().collect(Collectors.groupingBy(d -> d.getLong(mappingFieldKey)));
                Map<Long, List<Long>> mappingIdMap = (Map<Long, List<Long>>) dataSourceMapping.get("mappingList");
                List<Long> mappingIds = mappingIdMap.get(ruleEngineDto.getTaxorgid());
                if (EmptyCheckUtils.isNotEmpty(mappingIds)) {
                    // 多来源映射了多个业务组织
                    for (Long mappingId : mappingIds) {
                        // A mapping id with no matching rows gets a null list here, and calcAmount
                        // then writes a zero row for it.
                        List<DynamicObject> value = accountingMap.get(mappingId);
                        DynamicObject object = createDynamicObject(dataEntityType, ruleEngineDto, rulesetting, table, amountfield, itemNumber);
                        // 来源是业务组织
                        if (EmptyCheckUtils.isNotEmpty(dataSourceMapping.get("business"))) {
                            object.set(MAPPING_TYPE, dataSourceMapping.get("business"));
                            object.set(MAPPING_ID, mappingId);
                        }
                        calcAmount(list, datadirection, datatype, taxRate, object, isBeginOrEnd, selectField, value, field, absolute, exrate);
                    }
                } else {
                    // Without mapped ids for this tax org, all rows are totalled into one result.
                    DynamicObject object = createDynamicObject(dataEntityType, ruleEngineDto, rulesetting, table, amountfield, itemNumber);
                    calcAmount(list, datadirection, datatype, taxRate, object, isBeginOrEnd, selectField, accountingList, field, absolute, exrate);
                }
            } else {
                DynamicObject object = createDynamicObject(dataEntityType, ruleEngineDto, rulesetting, table, amountfield, itemNumber);
                calcAmount(list, datadirection, datatype, taxRate, object, isBeginOrEnd, selectField, accountingList, field, absolute, exrate);
            }


        }

        logger.info("结束执行getRuleEnginData,entityType={}，耗时：{}", ruleEngineDto.getEntityType(), System.currentTimeMillis() - start);
        return list;
    }

    /**
     * Totals the rows, writes the raw total as fetchamount, then writes the direction-, rate- and
     * exchange-adjusted amount, and appends the object to list.
     */
    private void calcAmount(List<DynamicObject> list, String datadirection, String datatype, BigDecimal taxRate, DynamicObject object, boolean isBeginOrEnd, String selectField, List<DynamicObject> accountingList, String field, Boolean absolute, BigDecimal exrate) {
        BigDecimal detailTotalAmount = BigDecimal.ZERO;
        if (EmptyCheckUtils.isNotEmpty(accountingList)) {
            for (DynamicObject dynamicObject : accountingList) {
                // Balance mode sums BigDecimal values and applies absolute to the total. Detail
                // mode applies absolute per row. Example: with rows 5 and -3, balance mode gives 2
                // and detail mode gives 8.
                if (isBeginOrEnd) {
                    detailTotalAmount = detailTotalAmount.add(dynamicObject.getBigDecimal(selectField));
                } else {
                    Object value = dynamicObject.get(field);
                    if (value instanceof String) {
                        if (value.equals("null") || EmptyCheckUtils.isEmpty(value)) {
                            detailTotalAmount = detailTotalAmount.add(BigDecimal.ZERO);
                        }
                    }
                    // A null or non-numeric value becomes "null" or unparsable text, which
                    // toBigDecimal turns into zero.
                    detailTotalAmount = detailTotalAmount.add(absolute ? toBigDecimal(String.valueOf(value)).abs() : toBigDecimal(String.valueOf(value)));
                }
            }
        }

        // Every path rounds the total to 10 decimals HALF_UP; only balance mode takes the absolute
        // value here.
        detailTotalAmount = isBeginOrEnd ? (absolute ? detailTotalAmount.setScale(10, BigDecimal.ROUND_HALF_UP).abs() : detailTotalAmount.setScale(10, BigDecimal.ROUND_HALF_UP)) : detailTotalAmount.setScale(10, BigDecimal.ROUND_HALF_UP);
        object.set("fetchamount", detailTotalAmount);//获取金额

        BigDecimal amount = getAmount(detailTotalAmount, datadirection, datatype, taxRate);
        // The exchange rate is stored only when the output entity declares exrate. A zero or
        // negative rate leaves the amount unconverted.
        if (object.containsProperty("exrate")) {
            object.set("exrate", exrate);
            if (BigDecimal.ZERO.compareTo(exrate) < 0) {
                amount = amount.multiply(exrate).setScale(10, BigDecimal.ROUND_HALF_UP);
            }
        }
        object.set("amount", amount);//按数据类型计算金额
        list.add(object);
    }

    /**
     * Fills the fields common to all rows, then sets entrytype and itemnumber according to the
     * rule engine entity type, or datatype for any other type.
     */
    private DynamicObject createDynamicObject(MainEntityType dataEntityType, RuleEngineDto ruleEngineDto, DynamicObject rulesetting, DynamicObject table, DynamicObject amountfield, String itemNumber) {
        DynamicObject object = new DynamicObject(dataEntityType);
        object.set("taxaccountserialno", ruleEngineDto.getTaxaccountserialno());//纳税申报统计表id
        object.set("org", ruleEngineDto.getOrgId());//组织
        object.set("taxorg", ruleEngineDto.getTaxorgid());//纳税主体
        object.set("skssqq", ruleEngineDto.getStartdate());//处理后的取数开始日期
        object.set("skssqz", ruleEngineDto.getEnddate());//处理后的取数结束日期
        object.set("bizname", rulesetting.get("bizname"));//数据叙述
        object.set("table", table.getLong("id"));//实体对象
        object.set("amountfield", amountfield.getLong("id"));//引用字段
        object.set("datadirection", rulesetting.get("datadirection"));//数据方向
        object.set("absolute", rulesetting.getString("absolute"));//是否取绝对值
        object.set("filtercondition", getFiltercondition(object, rulesetting));//筛选表单
        object.set("ruleid", rulesetting.getParent());//规则id
        // The default split key is the tax org itself. getRuleEnginData may replace it with the
        // mapped business source.
        if (ruleEngineDto.getEnableGroupByMappingField()) {
            // 如果是多个来源一个结果数据，则以纳税主体为幅度分配数据
            object.set(MAPPING_TYPE, "bos_org");
            object.set(MAPPING_ID, ruleEngineDto.getTaxorgid());
        }
        // =============以下是有差异的字段=============
        String ruleEnginEntityType = ruleEngineDto.getRuleEnginEntityType();
        if (RuleEnginEntityTypeEnum.YEAR_ACC_ENGINE.getEntityType().equals(ruleEnginEntityType)) {
            // For year accounting, entrytype comes from the enum matching the output entity type
            // and falls back to the rule's projecttype.
            YearProfitRuleTypeEnum profitRuleTypeEnum = YearProfitRuleTypeEnum.get(ruleEngineDto.getEntityType());
            //年度所得税汇算
            object.set("entrytype", profitRuleTypeEnum != null ? profitRuleTypeEnum.getEntryType() : rulesetting.getString("projecttype"));
            object.set("itemnumber", itemNumber);//事项编码
        } else if (RuleEnginEntityTypeEnum.TCCIT_YJ_PROFITS_ACCDET.getEntityType().equals(ruleEnginEntityType)) {
            //汇算所得税评税
            object.set("entrytype", "profits");
            object.set("itemnumber", itemNumber);//事项编码
        } else if (RuleEnginEntityTypeEnum.TCCIT_YJ_ASSETS_ACCDET.getEntityType().equals(ruleEnginEntityType)) {
            //汇算所得税评税
            object.set("entrytype", "yjassets");
            object.set("itemnumber", itemNumber);//事项编码
        } else if (RuleEnginEntityTypeEnum.TCCIT_YJ_OTHER_ACCDET.getEntityType().equals(ruleEnginEntityType)) {
            //汇算所得税评税
            object.set("entrytype", "yjother");
            object.set("itemnumber", itemNumber);//事项编码
        } else if (RuleEnginEntityTypeEnum.TCCIT_TECHTRANS_ACCDETAIL.getEntityType().equals(ruleEnginEntityType)) {
            //高特减免税
            object.set("entrytype", "incredpresent");
            // These entity types use the parent rule's id as item number instead of the number
            // found by getNumber.
            object.set("itemnumber", ((DynamicObject) rulesetting.getParent()).get("id"));//事项编码
        } else if (RuleEnginEntityTypeEnum.TCCIT_INCRED_ACCDETAIL.getEntityType().equals(ruleEnginEntityType)) {
            //减免税额
            object.set("entrytype", "incredincome");
            object.set("itemnumber", ((DynamicObject) rulesetting.getParent()).get("id"));//事项编码
        } else if (RuleEnginEntityTypeEnum.TCCIT_TREDUCED_ACCDETAIL.getEntityType().equals(ruleEnginEntityType)) {
            //所得减免
            object.set("entrytype", "treducedincome");
            object.set("itemnumber", ((DynamicObject) rulesetting.getParent()).get("id"));//事项编码
        } else if (RuleEnginEntityTypeEnum.TCCIT_ADD_DEDUCTION_DETAIL.getEntityType().equals(ruleEnginEntityType)) {
            //加计扣除
            object.set("entrytype", "adddeduction");
            object.set("itemnumber", ((DynamicObject) rulesetting.getParent()).get("id"));//事项编码
        } else if (RuleEnginEntityTypeEnum.TCCIT_NONTAX_ACCDETAIL.getEntityType().equals(ruleEnginEntityType)) {
            //不征税收入
            object.set("entrytype", "nontaxincome");
            object.set("itemnumber", ((DynamicObject) rulesetting.getParent()).get("id"));//事项编码
        } else { //评税年申报使用
            object.set("datatype", rulesetting.getString("datatype"));
        }
        return object;
    }

    /**
     * 根据筛选条件字数最大长度设置筛选表单
     * 超出用省略号替代
     */
    private String getFiltercondition(DynamicObject object, DynamicObject rulesetting) {
        // The limit comes from the output entity's filtercondition text area. A limit of 0 yields
        // "".
        DynamicProperty property = ((DynamicObject) object).getDynamicObjectType().getProperty("filtercondition");
        int maxLenth = ((TextAreaProp) property).getMaxLenth();
        if (maxLenth == 0) {
            return "";
        }
        // Spaces are stripped before measuring. Example: a limit of 255 and 300 remaining
        // characters gives the first 245 characters plus "...".
        String filtercondition = rulesetting.getString("filtercondition").replaceAll(" ", "");
        boolean lessMaxLenth = filtercondition.length() < maxLenth;
        return lessMaxLenth ? filtercondition : (filtercondition.substring(0, maxLenth - 10) + "...");
    }


    /**
     * Looks for standingbooks, then item, then itemchoicename on the rule's parent and returns the
     * first one's number.
     */
    private String getNumber(DynamicObject rulesetting) {
        String itemNumber = "";
        // Any failure while reading the parent, such as a missing reference, yields "" instead of
        // an exception.
        try {
            DynamicObject parent = (DynamicObject) rulesetting.getParent();
            DataEntityPropertyCollection properties = parent.getDynamicObjectType().getProperties();
            if (properties.containsKey("standingbooks")) {
                itemNumber = parent.getDynamicObject("standingbooks").getString("number");
            } else if (properties.containsKey("item")) {
                itemNumber = parent.getDynamicObject("item").getString("number");
            } else if (properties.containsKey("itemchoicename")) {
                itemNumber = parent.getDynamicObject("itemchoicename").getString("number");
            }
        } catch (Exception e) {
            return itemNumber;
        }
        return itemNumber;
    }

    @Override
    public BigDecimal getAmount(BigDecimal detailTotalamount, String datadirection, String datatype, BigDecimal taxrate) {
        // Passes a null second rate, so the yjjsflqs branch never applies through this method.
        return getLvtYzAmount(detailTotalamount, datadirection, datatype, taxrate, null);
    }

    @Override
    public BigDecimal getLvtYzAmount(BigDecimal detailTotalamount, String datadirection, String datatype, BigDecimal taxrate, BigDecimal yzTaxRate) {
        BigDecimal amount;
        // Any direction other than the positive code, including null, flips the sign.
        if (DataDirection.POSITIVE.getCode().equals(datadirection)) {//如果数据方向是正，则总金额不变
            amount = detailTotalamount;
        } else {//如果是负，则金额为负
            amount = detailTotalamount.multiply(reverse);
        }
        // Examples with rate 0.13: JSFLQS turns 113 into 113/1.13 = 100; CYSLDSQS turns 13 into
        // 13/0.13 = 100; SEHSHSJ turns 13 into 13/0.13*1.13 = 113. A zero rate skips the two
        // divisions by the rate.
        if (taxrate != null) {//如果税率有值，则按数据类型计算不含税金额
            if (DataType.JSFLQS.getCode().equals(datatype)) {
                amount = amount.divide(BigDecimal.ONE.add(taxrate), 10, RoundingMode.HALF_UP);//金额/ (1+税率)
            } else if (DataType.CYSLDSQS.getCode().equals(datatype)) {
                if (taxrate.compareTo(BigDecimal.ZERO) != 0) {
                    amount = amount.divide(taxrate, 10, RoundingMode.HALF_UP);//金额/税率
                }
            } else if (DataType.SEHSHSJ.getCode().equals(datatype)) {
                if (taxrate.compareTo(BigDecimal.ZERO) != 0) {
                    amount = amount.divide(taxrate, 10, RoundingMode.HALF_UP).multiply(BigDecimal.ONE.add(taxrate)); //金额/税率*(1+税率)
                }
            } else if (yzTaxRate != null && "yjjsflqs".equals(datatype)) {//含税计算不含税金额
                // Example: amount 105, rate 0.05 and second rate 0.05 give 105 − (105/1.05)*0.05 =
                // 100.
                amount = amount.subtract(amount.divide(BigDecimal.ONE.add(taxrate), 10, RoundingMode.HALF_UP).multiply(yzTaxRate));
            }
        }
        return amount;

    }

    /**
     * Reads the source table's datasource configuration. The first entry flagged orgstate names
     * the org field, and the first flagged datastate names the date field. Returns the ids of
     * entryName rows for the orgs between the first day of the start date and the last day of the
     * end date, or an empty list.
     */
    private List<String> getSbbIds(List<Long> orgIds, Date startDate, Date endDate, DynamicObject table, String entryName) {
        List<String> sbbIds = new ArrayList<>();
        QFilter tableid = new QFilter("id", QCP.equals, table.getLong("id"));
        QFilter[] filters = {tableid};
        DynamicObjectCollection collection = QueryServiceHelper.query("tctb_custom_datasource", "name,subname,ischild,entryentity.id,entryentity.fieldname,entryentity.orgstate,entryentity.datastate,entryentity.yearstate,entryentity.monthstate", filters);
        DynamicObject orgstate = collection.stream().filter(s -> "true".equals(s.getString("entryentity.orgstate"))).findFirst().orElseGet(()->new DynamicObject());
        DynamicObject datastate = collection.stream().filter(s -> "true".equals(s.getString("entryentity.datastate"))).findFirst().orElseGet(()->new DynamicObject());
        QFilter orgFilter = new QFilter(orgstate.getString("entryentity.fieldname"), QCP.in, orgIds);
        QFilter skssqqFilter = new QFilter(datastate.getString("entryentity.fieldname"), QCP.large_equals, DateUtils.getDayFirst(startDate));
        QFilter skssqzFilter = new QFilter(datastate.getString("entryentity.fieldname"), QCP.less_equals, DateUtils.getDayLast(endDate));
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(entryName, "id", new QFilter[]{orgFilter, skssqqFilter, skssqzFilter});
        if (CollectionUtils.isNotEmpty(dynamicObjects)) {
            sbbIds = dynamicObjects.stream().map(s -> s.getString("id")).collect(Collectors.toList());
        }
        return sbbIds;
    }

    /**
     * 所得类添加常规筛选条件
     */
    private void addRightsIncomeFilter(List<QFilter> filterList, String itemNumber, Map<String, List<QFilter>> filterMap) {
        // Appends the fixed filters prepared for this item number; a blank item number adds
        // nothing.
        if (StringUtils.isNotBlank(itemNumber)) {
            filterList.addAll(filterMap.get(itemNumber));
        }
    }


    /**
     * Picks the source by checking, in order: the balance service, accounting differences,
     * tdm_finance_main, the two-step tcvat_nsrxx case, rules with fixed item filters, gl_balance
     * period rewriting, and finally a plain query. Because the fixed-filter branch comes first, a
     * gl_balance rule with fixed filters skips the period rewrite.
     */
    private DynamicObjectCollection queryAccountList(Boolean isBeginOrEnd, Map<String, List<QFilter>> filterMap, Map<String, String> fieldMap, List<QFilter> filterList, Date startdate, Date enddate, Date newStartdate, Date newEnddate, String fieldsubname, String entryName, String selectFieldwithid, String amountField, List<Long> orgIds, String conditionjson, DynamicObject table, String itemNumber, String advancedconf, List<QFilter> filterListZjtx) {
        long start = System.currentTimeMillis();
        DynamicObjectCollection accountingList = new DynamicObjectCollection();
        if (isBeginOrEnd) { //如果金额是期初期末余额，从余额服务获取数据
            RuleTimeFilterDto ruleTimeFilterDto = new RuleTimeFilterDto(advancedconf, startdate, enddate, filterList, fieldsubname, fieldMap, entryName, selectFieldwithid, amountField);
            accountingList = glBalanceService.queryAccountingList(ruleTimeFilterDto);
        } else if ("tccit_tax_acce_diff".equals(entryName)) {
            /**
             * 筛选资产编号和核算时间最大的
             */
            filterListZjtx.add(new QFilter("accountingperiod", QCP.large_equals, DateUtils.getDayFirst(newStartdate)));
            filterListZjtx.add(new QFilter("accountingperiod", QCP.less_equals, DateUtils.getDayLast(newEnddate)));
            DynamicObjectCollection queryTemp = QueryServiceHelper.query(entryName, amountField + ",id,assetsnumber,accountingperiod", filterListZjtx.toArray(new QFilter[]{}));
            Map<String, List<DynamicObject>> collect = queryTemp.stream().collect(Collectors.groupingBy(a -> a.getString("assetsnumber")));
            for (Map.Entry<String, List<DynamicObject>> stringListEntry : collect.entrySet()) {
                DynamicObject dynamicObject = stringListEntry.getValue().stream().reduce((a, b) -> a.getDate("accountingperiod").before(b.getDate("accountingperiod")) ? b : a).get();
                accountingList.add(dynamicObject);
            }
        } else if ("tdm_finance_main".equals(entryName)) {
            //添加sbbid条件
            List<String> sbbids = getSbbIds(orgIds, newStartdate, newEnddate, table, entryName);
            QFilter filter = new QFilter("sbbid", QCP.in, sbbids);

            if (StringUtils.isNotBlank(conditionjson) && StringUtils.isNotBlank(fieldsubname)) {
                QFilter q = FilterBuilderUtils.buildFilter(conditionjson, fieldsubname);//构建筛选条件
                if (q != null) {
                    filter = filter.and(q);
                }
            }
            accountingList = QueryServiceHelper.query(fieldsubname, selectFieldwithid, new QFilter[]{filter});
        } else if ("tdm_balance_new".equals(entryName)) {
            // The filters are built by the balance filter service from the adjusted period and
            // filterList.
            List<QFilter> qFilters = tdmBalanceFilterService.buildBalanceNewFilter(newStartdate, newEnddate, filterList, selectFieldwithid, null);
            accountingList = QueryServiceHelper.query(entryName, selectFieldwithid, qFilters.toArray(new QFilter[0]));
        } else if ("tcvat_nsrxx".equals(entryName) && "tcret_ccxws_zb_hb".equals(fieldsubname)) {
            // 先查主表id，再按sbbid查子表
            DynamicObjectCollection mainIds = QueryServiceHelper.query(entryName, "id",filterList.toArray(new QFilter[0]));
            List<String> ids = mainIds.stream().map(e -> e.getString("id")).collect(Collectors.toList());
            // When no main rows match, the result stays an empty collection.
            if (ids.size() > 0) {
                QFilter filter = new QFilter("sbbid", QCP.in, ids);
                if (StringUtils.isNotBlank(conditionjson)) {
                    QFilter qFilters = FilterBuilderUtils.buildFilter(conditionjson, "tcret_ccxws_zb_hb");//构建筛选条件
                    filter.and(qFilters);
                }
                accountingList = QueryServiceHelper.query(fieldsubname, selectFieldwithid, new QFilter[]{filter});
            }
        }
        else if (filterMap != null) { //所得类过滤固定条件
            addRightsIncomeFilter(filterList, itemNumber, filterMap);
            accountingList = QueryServiceHelper.query(entryName, selectFieldwithid, filterList.toArray(new QFilter[0]));
        } else if ("gl_balance".equals(entryName) && !isBeginOrEnd) {
            //期间开始日期筛选替换为期间筛选
            for (QFilter qFilter : filterList) {
                if ("period.begindate".equals(qFilter.getProperty()) && QCP.large_equals.equals(qFilter.getCP())) {
                    qFilter.__setProperty("period");
                    qFilter.__setCP(QCP.in);
                    qFilter.__setValue(glBalanceService.getBdPeriod(new QFilter("begindate", QCP.large_equals, qFilter.getValue())));
                }
                if ("period.begindate".equals(qFilter.getProperty()) && QCP.less_equals.equals(qFilter.getCP())) {
                    qFilter.__setProperty("period");
                    qFilter.__setCP(QCP.in);
                    qFilter.__setValue(glBalanceService.getBdPeriod(new QFilter("enddate", QCP.less_equals, qFilter.getValue())));
                }
            }
            accountingList = QueryServiceHelper.query(entryName, selectFieldwithid, filterList.toArray(new QFilter[0]));
        } else {
            accountingList = QueryServiceHelper.query(entryName, selectFieldwithid, filterList.toArray(new QFilter[0]));
        }
        logger.info("结束执行queryAccountList,entryName={}，耗时：{}", entryName, System.currentTimeMillis() - start);
        return accountingList;
    }

    /**
     * Returns zero for unparsable text, which includes "null" from a missing value.
     */
    private BigDecimal toBigDecimal(String str) {
        try {
            return new BigDecimal(str);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

}
