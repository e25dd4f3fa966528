/*
 * Computes tax-accounting difference amounts for depreciation and amortization from
 * tccit_tax_acce_diff. Exchange rates are worked out first, once per distinct rate setting. Each
 * accounting rule setting for that table then gets filters built from the income-tax mapping,
 * cross-organization relations, the advanced-config date range and the condition JSON. The
 * matching rows are summed, and the sign and rate are applied. The result map holds "amount_map",
 * which groups amounts by amount field, and "account_detail", which holds one detail entity per
 * processed setting.
 */
package kd.taxc.bdtaxr.mservice.ruleEngine;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.RuleEngineDto;
import kd.taxc.bdtaxr.common.dto.RuleTimeFilterDto;
import kd.taxc.bdtaxr.common.helper.ExrateConvertHelper;
import kd.taxc.bdtaxr.common.mq.DeclareTaxType;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineCalcFilterService;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;
import kd.taxc.bdtaxr.common.utils.rule.RuleAccessUtil;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.mservice.api.ruleEngine.RuleEnginService;
import kd.taxc.bdtaxr.mservice.api.ruleEngine.RuleFilterService;
import kd.taxc.bdtaxr.servicehelper.ServiceFactory;

import org.apache.commons.lang.StringUtils;

/**
 * 资产相关折旧摊销的税会差引擎
 */

public class AssertAcceDepreEnginServiceImpl implements RuleEnginService {

    /**
     * Multiplier that getAmount uses to flip the sign when the data direction is not "positive".
     */
    private BigDecimal reverse = new BigDecimal(-1);

    /**
     * Resolved when the object is created; adjusts query dates according to each setting's
     * advanced config.
     */
    private RuleFilterService ruleFilterService = ServiceFactory.getService(RuleFilterService.class);


    @Override
    public Object getRuleEnginData(RuleEngineDto ruleEngineDto) {
        //0、初始化基础数据
        String prefix = ruleEngineDto.getPrefix();
        String entityType = ruleEngineDto.getEntityType();
        Long orgId = ruleEngineDto.getOrgId();
        Long taxorgId = ruleEngineDto.getTaxorgid();
        Date startDate = ruleEngineDto.getStartdate();
        Date endDate = ruleEngineDto.getEnddate();
        DynamicObject rule = ruleEngineDto.getRule();
        //1、初始化赋值跨组织关系
        Map<String, List<Long>> orgRelationMap = TaxOrgTakeRelationServiceHelper.getOrgRelationMapByTaxOrgs(Collections.singletonList(taxorgId), startDate, endDate);
        //2、初始化取数币种与汇率
        Map<String, BigDecimal> exrateMap = ruleEngineDto.getRuleSetAccounting().stream().filter(a -> a.containsProperty(prefix + "exratejson")).map(a -> a.getString(prefix + "exratejson")).collect(Collectors.toMap(k -> k, v -> BigDecimal.ZERO, (m, n) -> m));
        for (Map.Entry<String, BigDecimal> entry : exrateMap.entrySet()) {
            // One calcExrate call per distinct key, so settings that share an exratejson share a
            // single computed rate.
            BigDecimal exrate = ExrateConvertHelper.calcExrate(entry.getKey(), startDate, endDate);
            entry.setValue(exrate);
        }
        //3、初始化返回结果对象
        Map<String, Object> resultMap = new HashMap<>();
        Map<String, List<BigDecimal>> amountMap = new HashMap<>();
        List<DynamicObject> accountList = new ArrayList<>();


        //3、遍历取数配置结果
        for (DynamicObject rulesetting : ruleEngineDto.getRuleSetAccounting()) {
            List<QFilter> filterList = new ArrayList<>();
            DynamicObject table = rulesetting.getDynamicObject(prefix + "table");
            String entryName = table.getString("name");
            // 只处理税会差异表中的折旧摊销明细
            if(!entryName.equals("tccit_tax_acce_diff")){
                continue;
            }
            String conditionjson = rulesetting.getString(prefix + "conditionjson");
            // Maps logical field keys of the table, such as "orgstate", to the field path to
            // filter on.
            Map<String, String> fieldMap = RuleAccessUtil.getTableFields(table.getLong("id"));
            //增加所得税申报主表企业信息新增字段按申报主体与申报组织筛选,纳税申报
            List<Long> cOrgs = Collections.singletonList(taxorgId);
            // The mapping filter is built for the DeclareTaxType.QYSDS base tax id and the single
            // tax org. A null return adds no restriction.
            QFilter qFilterMapping = EngineCalcFilterService.getMappingQfilter(DeclareTaxType.QYSDS.getBaseTaxId(), table.getLong("id"), cOrgs, startDate, endDate);
            if (qFilterMapping != null) {
                filterList.add(qFilterMapping);
            }
            // 根据对应的字段做跨组织的取数
            String orgStateField = fieldMap.get("orgstate");
            if (null != orgStateField) {
                String originOrgName = entryName;
                String originfieldName = orgStateField;
                // A dotted path splits into an entity part and a field part; for example,
                // "entry.org" gives "entry" and "org". Without a dot, the table name itself is the
                // entity.
                if (orgStateField.contains(".")) {
                    String[] split = orgStateField.split("\\.");
                    originOrgName = split[0];
                    originfieldName = split[1];
                }
                List<Long> orgListByRelation = EngineCalcFilterService.getOrgListByRelation(orgRelationMap, cOrgs, entryName, originOrgName, originfieldName);
                // Filters on the full orgStateField path, restricted to the orgs related to the
                // tax org.
                filterList.add(new QFilter(orgStateField, "in", orgListByRelation));
            }
            //4、解析规则中的取数配置
            /**************************************************1.取数高级配置start***********************************************/
            String advancedconf = rulesetting.getString(prefix + "advancedconfjson");
            // 获取取数币种对应的汇率对象
            BigDecimal exrate = BigDecimal.ZERO;
            // The rate stays zero when the setting has no exratejson or its key is not in the map.
            // A zero rate later means no conversion.
            if (rulesetting.containsProperty(prefix + "exratejson")) {
                exrate = exrateMap.getOrDefault(rulesetting.getString(prefix + "exratejson"), BigDecimal.ZERO);
            }
            //获取取数的开始日期及结束日期
            RuleTimeFilterDto ruleTimeFilterDto = new RuleTimeFilterDto(advancedconf, startDate, endDate);
            // Rewrites the start and end dates held in the DTO according to the advanced config.
            // It must run before the dates are read for the accountingperiod bounds.
            ruleFilterService.setQueryDateByAdvanceConf(ruleTimeFilterDto);
            //添加日期范围
            QFilter startFilter = new QFilter("accountingperiod", ">=", DateUtils.getDayFirst(ruleTimeFilterDto.getStartdate()));
            QFilter endFilter = new QFilter("accountingperiod", "<=", DateUtils.getDayLast(ruleTimeFilterDto.getEnddate()));
            filterList.add(startFilter);
            filterList.add(endFilter);

            //5、解析取数表的过滤条件并添加
            if (StringUtils.isNotBlank(conditionjson)) {
                // A blank conditionjson adds no filter, and a null built filter is skipped.
                QFilter qFilters = FilterBuilderUtils.buildFilter(conditionjson, entryName);
                if (qFilters != null) {
                    filterList.add(qFilters);
                }
            }

            //6、分组查询款依据返回的数据进行计算
            String amountField = rulesetting.getDynamicObject(prefix + "amountfield").getString("fieldname");
            // 获取查询数据的field:会存在database key与amount 两个都进行查询
            List<String> queryFields = Lists.newArrayList("id,accountingperiod","declareperiod","assetsnumber", "assetsvalue");
            queryFields.add(amountField);
            String selectField = queryFields.stream().distinct().collect(Collectors.joining(","));
            DynamicObjectCollection accountingList = QueryServiceHelper.query(entryName, selectField, filterList.toArray(new QFilter[0]));
            // A null result becomes an empty collection, so calAmount still records a zero amount
            // and a detail entity for this setting.
            accountingList = null != accountingList ? accountingList : new DynamicObjectCollection();
            //计算的金额
            calAmount(prefix, amountMap, rulesetting, amountField, accountingList, rule, startDate, endDate, orgId, taxorgId, entityType, exrate, accountList);
            /************************************************2.取数高级配置end************************************************/
        }
        resultMap.put("amount_map", amountMap);
        resultMap.put("account_detail", accountList);
        return resultMap;
    }

    /**
     * 按照规则组装折旧摊销取数明细
     */
    private DynamicObject getDepreciationData(String prefix, BigDecimal detailTotalAmount, DynamicObject rulesetting,
                                              DynamicObject rule, Date startDate, Date endDate, Long orgid, Long taxorgId, DynamicObject detailEntity, BigDecimal exrate, BigDecimal amount) {
        // The rule must carry a depreciatetype reference; its number is stored as the detail's
        // itemnumber.
        String depreciateTypeNum = rule.getDynamicObject("depreciatetype").getString("number");
        //按照规则声明拼装取数明细数据
        detailEntity.set("taxaccountserialno", UUID.randomUUID().toString());
        detailEntity.set("org", orgid);
        detailEntity.set("taxorg", taxorgId);
        detailEntity.set("skssqq", startDate);
        detailEntity.set("skssqz", endDate);
        detailEntity.set("bizname", rulesetting.getString(prefix + "bizname"));
        detailEntity.set("table", rulesetting.getDynamicObject(prefix + "table").getLong("id"));
        detailEntity.set("amountfield", rulesetting.getDynamicObject(prefix + "amountfield").getLong("id"));
        detailEntity.set("datatype", rulesetting.get(prefix + "datatype"));
        detailEntity.set("datadirection", rulesetting.get(prefix + "datadirection"));
        detailEntity.set("filtercondition", rulesetting.get(prefix + "filtercondition"));
        detailEntity.set("absolute", rulesetting.get(prefix + "absolute"));
        detailEntity.set("ruleid", rule.getLong("id"));
        detailEntity.set("itemnumber", depreciateTypeNum);
        // A blank prefix stores the entry type "depreciate"; otherwise the prefix itself is
        // stored.
        detailEntity.set("entrytype", StringUtils.isBlank(prefix) ? "depreciate" : prefix);
        // fetchamount keeps the raw sum, before the direction and rate are applied. amount holds
        // the final signed, converted value.
        detailEntity.set("fetchamount", detailTotalAmount);
        detailEntity.set("amount", amount);
        if (detailEntity.containsProperty("exrate")) {
            detailEntity.set("exrate", exrate);
        }
        return detailEntity;
    }

    /***
     * 金额进行计算
     */
    private void calAmount(String prefix, Map<String, List<BigDecimal>> map, DynamicObject rulesetting, String amountField, DynamicObjectCollection accountingList, DynamicObject rule, Date startDate, Date endDate, Long orgid, Long taxorgId, String entityType, BigDecimal exrate, List<DynamicObject> accountList) {
        BigDecimal detailTotalAmount = BigDecimal.ZERO;
        for (DynamicObject dynamicObject : accountingList) {
            // Each row adds either its raw or its absolute amount. For example, rows of 100 and
            // -30 sum to 130 with "absolute" set and to 70 without it.
            detailTotalAmount = detailTotalAmount.add(getAbsAmount(rulesetting, amountField, dynamicObject, prefix));
        }
        String datadirection = rulesetting.getString(prefix + "datadirection");
        // Applies the data direction; continuing the example, a non-positive direction turns 70
        // into -70.
        BigDecimal amount = getAmount(detailTotalAmount, datadirection, null, null);
        // A fresh entity of the caller's entityType holds this setting's detail; whether
        // conversion happens depends on it having an exrate property.
        DynamicObject detailEntity = BusinessDataServiceHelper.newDynamicObject(entityType);
        // 有汇率字段时按汇率折算金额
        if (detailEntity.containsProperty("exrate")) {
            detailEntity.set("exrate", exrate);
            // Conversion happens only for a rate above zero. For example, -70 × 7.1 gives
            // -497.0000000000 at scale 10 with half-up rounding.
            if (BigDecimal.ZERO.compareTo(exrate) < 0) {
                amount = amount.multiply(exrate).setScale(10, RoundingMode.HALF_UP);
            }
        }
        // Amounts are grouped by amount field name, so two settings with the same field each
        // append their own entry to one list.
        List<BigDecimal> objects = map.computeIfAbsent(amountField, a -> new ArrayList<>());
        objects.add(amount);
        accountList.add(getDepreciationData(
                prefix, detailTotalAmount, rulesetting, rule, startDate, endDate, orgid, taxorgId, detailEntity, exrate, amount));
    }

    /**
     * 获取被取数值
     *
     * @param selectField  取数字段
     * @param dynamicObject 取数明细
     * @return
     */
    public BigDecimal getAbsAmount(DynamicObject setting, String selectField, DynamicObject dynamicObject, String prefix) {
        BigDecimal amount = BigDecimal.ZERO;
        // Boolean.TRUE.equals treats false and null alike, so the absolute value is taken only
        // when the flag is exactly true.
        if (Boolean.TRUE.equals(setting.getBoolean(prefix + "absolute"))) {// 是否取绝对值
            amount = dynamicObject.getBigDecimal(selectField).abs();
        } else {
            amount = dynamicObject.getBigDecimal(selectField);
        }
        return amount;
    }


    /**
     * 处理数据的取数方向
     */
    @Override
    public BigDecimal getAmount(BigDecimal detailTotalamount, String datadirection, String datatype, BigDecimal taxrate) {
        BigDecimal amount = BigDecimal.ZERO;
            //取数方向
            if ("positive".equals(datadirection)) {
                amount = detailTotalamount;
            } else {
                amount = detailTotalamount.multiply(reverse);
            }
        return amount;
    }


}
