/*
 * Builds the accrual listing: for each organization it works out which tax declarations are due in
 * a month and whether a declaration bill already exists. query turns the organizations into
 * tax-organization ids and loads their share plans, grouped by a key made of tax system, tax area,
 * tax type, cycle and book type. For each plan whose enum is one of the requested categories, it
 * derives the declaration period. doBatchFilter then narrows the organizations, and
 * createAccrualListDto matches each remaining organization against existing declaration bills.
 * createAccrualListDto and keyGroupFunction must build identical key strings for that match to
 * work. updateAccrualListToDB runs query for every organization and category, then replaces the
 * current month's stored rows inside one transaction.
 */
package kd.taxc.bdtaxr.business.accrual;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.AccrualListEnum;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionSharePlanDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.taxdeclare.dto.AccrualListDto;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgUtils;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.TaxBaseDataUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;

/**
 * 计提清单服务类
 * 该类负责处理与计提清单相关的各种业务逻辑，包括查询、过滤、生成计提清单等操作。
 */
public class AccrualListingService {
    private static final Log LOGGER = LogFactory.getLog(AccrualListingService.class);
    // CHECK_ZERO_DECLARE_LIST: 存储需要检查零申报参数的应用列表
    private static final ArrayList<String> CHECK_ZERO_DECLARE_LIST
            = Lists.newArrayList("tcvat", "tccit");
    // CHECK_FZJG_LIST: 存储需要过滤分支机构的应用列表
    private static final ArrayList<String> CHECK_FZJG_LIST
            = Lists.newArrayList("tcvat", "tccit", "itp");

    /**
     * Entity that receives the saved rows; it is used both when clearing the month and when
     * creating new rows, so both work on the same table.
     */
    private static final String BDTAXR_ACCRUAL_LISTING = "bdtaxr_accrual_listing";

    // KEYFORMAT: 定义用于生成唯一键的格式字符串
    private String KEYFORMAT = "%s-%s-%s-%s-%s-%s-%s";

    /**
     * 查询指定组织列表、申报类别列表和申报月份的计提清单数据。
     *
     * @param orgList     组织ID列表
     * @param categoryList 申报类别列表
     * @param accrualDate  申报月份日期
     * @return 计提清单数据列表
     */
    public List<Map<String, Object>> query(List<Long> orgList, List<String> categoryList, Date accrualDate) {
        // accrualListEnums: 存储根据申报类别转换的计提清单枚举
        List<AccrualListEnum> accrualListEnums = new ArrayList<>();
        // 遍历申报类别列表，将每个申报类别转换为计提清单枚举并添加到accrualListEnums中
        categoryList.forEach(c -> {
            // A category that valueOfCateGory cannot map returns null and is dropped, so it yields
            // no rows rather than an error.
            AccrualListEnum accrualListEnum1 = AccrualListEnum.valueOfCateGory(c);
            if (accrualListEnum1 != null) {
                accrualListEnums.add(accrualListEnum1);
            }
        });

        // 将组织ID转换为税务组织ID
        orgList = (List) TaxcOrgDataServiceHelper.queryTaxcOrgIdByOrgId(orgList).getData();

        // 根据共享方案生成申报表单
        // planMap: 存储查询到的计提共享方案，key为税收制度-税区-税种-周期-账套类型，value为方案绑定的组织
        Map<String, Set<Long>> planMap = querySharePlanByOrgIds(orgList);
        // taxableListDtos: 存储最终生成的计提清单Dto对象
        List<Map<String, Object>> taxableListDtos = new ArrayList<>();
        // 遍历每个共享方案，为每个组织生成对应的计提清单Dto对象
        for (Map.Entry<String, Set<Long>> entry : planMap.entrySet()) {
            String planKey = entry.getKey();
            // planKeys: 将计提共享方案的key按"-"拆分为字符串数组
            String[] planKeys = planKey.split("-");
            String taxtype = planKeys[2];
            String cycle = planKeys[3];
            String accountsettype = "";
            // Only a non-empty book type makes a fifth part; otherwise accountsettype stays "",
            // which matches the empty placeholder used when building the key.
            if (planKeys.length == 5) {
                accountsettype = planKeys[4];
            }

            // planOrgList: 存储当前共享方案涉及的组织列表
            List<Long> planOrgList = new ArrayList<>(entry.getValue());
            // 根据税种ID和账套类型获取计提清单枚举
            AccrualListEnum accrualListEnum = AccrualListEnum.valueOfBaseTaxIdAndAccountsettype(Long.parseLong(taxtype), accountsettype);
            // The plan is used only when its tax type and book type resolve to an enum the caller
            // asked for; other plans are ignored.
            if (accrualListEnum != null && accrualListEnums.contains(accrualListEnum)) {
                // SZYS 暂不处理
                if (accrualListEnum == AccrualListEnum.SZYS) {
                    // SZYS plans are skipped even when requested, so they never appear in the
                    // listing.
                    continue;
                }
                // orgGroup: 按参数intaxperiodjt对组织分组
                Map<Boolean, List<Long>> orgGroup = groupOrgsByInTaxPeriod(planOrgList, accrualListEnum);
                // 遍历每个分组，生成并添加计提清单Dto对象
                for (Map.Entry<Boolean, List<Long>> listEntry : orgGroup.entrySet()) {
                    // The group flag is passed to getSkssqzMap so it can choose the period start
                    // and end; for apps other than tcret it is always FALSE.
                    Boolean intaxperiodjt = listEntry.getKey();
                    // skssqzMap: 从工具类获取申报期开始和结束日期
                    Map<String, Date> skssqzMap = DateUtils.getSkssqzMap(accrualDate, cycle, intaxperiodjt);
                    // An empty period map means no declaration period applies to this accrual date
                    // and cycle, so this group produces no rows.
                    if (EmptyCheckUtils.isEmpty(skssqzMap)) {
                        continue;
                    }
                    List<Long> orglist = listEntry.getValue();
                    // Rows are appended to the shared taxableListDtos list, so the output order
                    // follows the iteration order of planMap and orgGroup.
                    createAccrualListDto(taxableListDtos, accrualListEnum, planKey, accrualDate, skssqzMap, orglist);
                }
            }
        }

        return taxableListDtos;
    }

    /**
     * 根据参数intaxperiodjt分组组织
     *
     * @param planOrgList 计提共享方案涉及的组织列表
     * @param accrualListEnum 计提清单枚举
     * @return 组织分组结果的Map
     */
    private Map<Boolean, List<Long>> groupOrgsByInTaxPeriod(List<Long> planOrgList, AccrualListEnum accrualListEnum) {
        // Splits organizations into TRUE/FALSE groups; a group key exists only when at least one
        // organization falls into it.
        Map<Boolean, List<Long>> orgGroup = new HashMap<>();
        String appId = accrualListEnum.getAppId();
        // Only tcret reads the intaxperiodjt parameter; every other app keeps the plan's
        // organizations as one FALSE group.
        if ("tcret".equals(appId)) {
            // intaxperiodjtMap: 批量获取应用参数intaxperiodjt
            Map<Long, Object> intaxperiodjtMap = SystemParamUtil.getAppParameterBatch(appId, "intaxperiodjt", planOrgList);
            for (Map.Entry<Long, Object> objectEntry : intaxperiodjtMap.entrySet()) {
                // The cast assumes the parameter values are Boolean; a null value fails the TRUE
                // check and goes to the FALSE group.
                Boolean value = (Boolean) objectEntry.getValue();
                if (Boolean.TRUE.equals(value)) {
                    // Only organizations present as keys in the returned parameter map end up in a
                    // group.
                    List<Long> trueOrgs = orgGroup.computeIfAbsent(Boolean.TRUE, d -> new ArrayList<>());
                    trueOrgs.add(objectEntry.getKey());
                } else {
                    List<Long> falseOrgs = orgGroup.computeIfAbsent(Boolean.FALSE, d -> new ArrayList<>());
                    falseOrgs.add(objectEntry.getKey());
                }
            }
        } else {
            // 其他应用，将所有组织放入FALSE分组
            orgGroup.put(Boolean.FALSE, planOrgList);
        }
        return orgGroup;
    }

    /**
     * 创建计提清单DTO对象列表。
     *
     * @param taxableListDtos 存储生成的计提清单Dto对象的列表
     * @param accrualListEnum 计提清单枚举
     * @param planKey         共享方案Key
     * @param accrualDate     申报月份日期
     * @param skssqzMap       申报期开始和结束日期的Map
     * @param orgs            组织列表
     */
    private void createAccrualListDto(List<Map<String, Object>> taxableListDtos,
                                      AccrualListEnum accrualListEnum,
                                      String planKey, Date accrualDate,
                                      Map<String, Date> skssqzMap,
                                      List<Long> orgs) {
        // The key is parsed again here because query passes the whole key rather than its parts;
        // the same four-or-five part rule applies.
        String[] planKeys = planKey.split("-");
        String taxsystem = planKeys[0];
        String taxarea = planKeys[1];
        String taxtype = planKeys[2];
        String cycle = planKeys[3];
        String accountsettype = "";
        if (planKeys.length == 5) {
            accountsettype = planKeys[4];
        }

        // doBatchFilter can remove entries from orgs in place and can return a different list, so
        // appOrgList is the only reliable result.
        List<Long> appOrgList = doBatchFilter(accrualListEnum, orgs, skssqzMap);
        // With no organizations left there is nothing to look up, so the bill query is skipped.
        if (EmptyCheckUtils.isEmpty(appOrgList)) {
            return;
        }
        // 查询已生成的申报表
        QFilter q1 = new QFilter("taxtype", "=", accrualListEnum.getBaseTaxId())
                .and("skssqq", "=", skssqzMap.get("skssqq"))
                .and("skssqz", "=", skssqzMap.get("skssqz"));

        // The bill query is limited to the filtered organizations and to this plan's tax type,
        // period, tax system and tax area. Book type is not part of the filter; it is compared
        // later through the key.
        QFilter q2 = new QFilter("org", "in", appOrgList);
        QFilter q3 = new QFilter("taxsystem", "=", Long.parseLong(taxsystem));
        QFilter q4 = new QFilter("taxareagroup", "=", Long.parseLong(taxarea));

        // dynamicObjects: 选择并查询满足条件的动态对象集合
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(MultiTableEnumBase.TSD001.getDeclareMainTable(),
                "billno,billstatus,org,taxsystem,taxareagroup,accountsettype,taxtype,skssqq,skssqz",
                new QFilter[]{q1, q2, q3, q4});
        // generatedDeclareData: 收集已生成的申报表数据到Map中
        Map<String, DynamicObject> generatedDeclareData = dynamicObjects.stream().collect(Collectors.toMap(keyGroupFunction(), d -> d, (k1, k2) -> k2));

        // 遍历每个组织，创建并填充计提清单Dto对象，然后添加到列表中
        for (Long orgid : appOrgList) {
            // One row is built for each remaining organization, whether or not a bill exists, so
            // every due declaration is listed.
            AccrualListDto accrualListDto = new AccrualListDto();
            accrualListDto.setOrg(orgid);
            accrualListDto.setTaxsystem(Long.parseLong(taxsystem));
            accrualListDto.setTaxareagroup(Long.parseLong(taxarea));
            accrualListDto.setTaxcatetory(Long.parseLong(taxtype));
            accrualListDto.setAccountsettype(accountsettype);
            Date skssqq = skssqzMap.get("skssqq");
            accrualListDto.setSkssqq(skssqq);
            Date skssqz = skssqzMap.get("skssqz");
            accrualListDto.setSkssqz(skssqz);
            accrualListDto.setCategory(accrualListEnum.getCategory());// 申报类型
            accrualListDto.setAccrualDate(accrualDate);
            // 生成唯一key
            String key = String.format(KEYFORMAT, orgid,
                    taxsystem,
                    taxarea,
                    accountsettype,
                    taxtype,
                    DateUtils.format(skssqq),
                    DateUtils.format(skssqz));

            // The key is formatted in the same order keyGroupFunction uses (org, system, area,
            // book type, tax type, period start, period end). When several bills share a key, the
            // collector keeps the last one.
            DynamicObject object = generatedDeclareData.get(key);
            // When a matching bill exists, its number and status are copied; otherwise the status
            // is set to "nodata" and the bill number is left unset.
            if (EmptyCheckUtils.isNotEmpty(object)) {
                accrualListDto.setBillno(object.getString("billno"));
                accrualListDto.setBillstatus(object.getString("billstatus"));
            } else {
                accrualListDto.setBillstatus("nodata");
            }
            // Rows are stored as maps; updateAccrualListToDB reads them back by key names such as
            // "taxcatetory" and "accrualDate".
            taxableListDtos.add(accrualListDto.transformToMap());
        }
    }

    /**
     * 根据组织ID查询计提共享方案。
     *
     * @param orgList 组织ID列表
     * @return 计提共享方案Map
     */
    private Map<String, Set<Long>> querySharePlanByOrgIds(List<Long> orgList) {
        // planMap: 存储按key分组的计提共享方案数据
        Map<String, Set<Long>> planMap = new HashMap<>();
        // sharePlans: 使用工具类查询所有相关的计提共享方案对象
        List<DynamicObject> sharePlans = (List<DynamicObject>) ProvisionSharePlanDataServiceHelper.queryProvisionSharePlanByOrgIds(orgList).getData();
        // 遍历每个共享方案，根据其属性和关联的组织信息，构造并填充planMap
        for (DynamicObject sharePlan : sharePlans) {
            // Each plan's organization entries are narrowed to the organizations that were
            // requested, so other organizations bound to the plan do not leak into the result.
            DynamicObjectCollection orgentity = sharePlan.getDynamicObjectCollection("orgentity");
            // 提取出该共享方案中包含的组织列表
            List<Long> orgs = new ArrayList<>();
            for (DynamicObject org : orgentity) {
                // 仅当该组织在待检查组织列表中时才加入组织列表
                if (orgList.contains(org.getDynamicObject("org").getLong("id"))) {
                    orgs.add(org.getDynamicObject("org").getLong("id"));
                }
            }
            // 获取该共享方案所属的规则实体集合
            DynamicObjectCollection ruleentity = sharePlan.getDynamicObjectCollection("ruleentity");
            // 遍历每个规则实体，获取规则实体相关属性
            for (DynamicObject rule : ruleentity) {
                DynamicObject plan = rule.getDynamicObject("rule");
                // 无效的规则跳过
                if (!plan.getBoolean("enable")) {
                    // Disabled rules contribute nothing, not even an empty key.
                    continue;
                }
                // 获取账套类型
                String booktype = plan.getString("booktype");
                List<String> accountsettypes = new ArrayList<>();
                if (EmptyCheckUtils.isNotEmpty(booktype)) {
                    // The first and last characters are stripped before splitting on commas, and
                    // empty pieces are skipped. For example, ",A,B," becomes "A,B" and gives two
                    // book types.
                    String[] split = booktype.substring(1, booktype.length() - 1).split(",");
                    Arrays.stream(split).forEach(type -> {
                        if (EmptyCheckUtils.isNotEmpty(type)) {
                            accountsettypes.add(type);
                        }
                    });
                } else {
                    // 对于空的账套类型，使用空字符串作为占位符
                    accountsettypes.add("");
                }
                for (String accountsettype : accountsettypes) {
                    // Each book type gives its own key, so one rule with two book types appears as
                    // two plans with the same organizations.
                    String taxsystem = plan.getString("taxsystem.id");
                    String taxarea = plan.getString("taxarea.id");
                    String taxtype = plan.getString("taxtype.id");
                    String cycle = plan.getString("cycle");
                    // 构造用于标识共享方案的唯一key
                    String planMapKey = String.format("%s-%s-%s-%s-%s", taxsystem, taxarea, taxtype, cycle, accountsettype);
                    // 如果Map中尚无此key，则创建新的集合
                    Set<Long> planOrgs = planMap.computeIfAbsent(planMapKey, d -> new HashSet<>());
                    // 将当前共享方案关联的组织列表加入到对应key的组织集合中
                    planOrgs.addAll(orgs);
                }
            }
        }

        return planMap;
    }

    /**
     * 定义一个Function，用于根据申报表DynamicObject生成唯一key。
     *
     * @return 生成key的Function
     */
    private Function<DynamicObject, String> keyGroupFunction() {
        // The field order must stay the same as the key built in createAccrualListDto, or no
        // existing bill will ever match and every row will show "nodata".
        return d -> {
            Date skssqq = d.getDate("skssqq");
            Date skssqz = d.getDate("skssqz");
            return String.format(KEYFORMAT,
                    d.getString("org"),
                    d.getString("taxsystem"),
                    d.getString("taxareagroup"),
                    d.getString("accountsettype"),
                    d.getString("taxtype"),
                    DateUtils.format(skssqq),
                    DateUtils.format(skssqz)
            );
        };
    }

    /**
     * 批量过滤组织列表（doBatchFilter）: 根据计提清单枚举、组织列表和申报期Map对组织进行批量过滤。
     *
     * @param accrualListEnum 计提清单枚举
     * @param orgList   待检查的组织列表
     * @param skssqzMap 申报期Map
     * @return 过滤后的组织列表
     */
    private List<Long> doBatchFilter(AccrualListEnum accrualListEnum, List<Long> orgList,
                                     Map<String, Date> skssqzMap) {
        // Up to four filters run in sequence, each only while the list is non-empty. The first two
        // remove entries from the caller's list in place.
        String appId = accrualListEnum.getAppId();
        // 如果组织列表不为空且需要过滤分支机构，进行过滤
        if (EmptyCheckUtils.isNotEmpty(orgList)
                && CHECK_FZJG_LIST.contains(appId)) {
            // Applies to tcvat, tccit and itp. It removes organizations listed in
            // tctb_org_group_latest rows that have billstatus C, status 2 and this tax type, with
            // an effective range covering the whole period: effective on or before the start, and
            // invalid on or after the end or never invalid. The org row's declaration must be 3.
            Date skssqq = skssqzMap.get("skssqq");
            Date skssqz = skssqzMap.get("skssqz");
            // 构建查询条件，筛选出符合条件（如状态、执行状态等）的组织并从原列表中移除
            QFilter q1 = new QFilter("billstatus", "=", "C");
            QFilter q2 = new QFilter("status", "=", "2");
            QFilter q3 = new QFilter("taxtype", "=", accrualListEnum.getTaxtype());
            QFilter q4 = new QFilter("effectdate", "<=", skssqq).and(new QFilter("invaliddate", ">=", skssqz)
                    .or("invaliddate", "is null", null));
            QFilter q5 = new QFilter("orgrow.declaration", "=", "3");

            DynamicObjectCollection orgCollection = QueryServiceHelper.query("tctb_org_group_latest",
                    "orgrow.orgid as orgid",
                    new QFilter[]{q1, q2, q3, q4, q5});
            // 提取查询结果中的组织ID，并从原列表中移除
            List<Long> noNeedOrgIds = orgCollection.stream().map(d -> d.getLong("orgid")).collect(Collectors.toList());
            // removeIf changes the list that was passed in, which query built as a fresh copy for
            // each plan.
            orgList.removeIf(noNeedOrgIds::contains);
        }

        // 如果组织列表不为空且需要检查零申报，进行过滤
        if (EmptyCheckUtils.isNotEmpty(orgList)
                && CHECK_ZERO_DECLARE_LIST.contains(appId)) {
            // 批量获取零申报参数，并移除零申报参数为true的组织
            Map<Long, Object> zeroDeclareMap = SystemParamUtil.getAppParameterBatch(appId, "zerodeclare", orgList);
            // Only an organization whose zerodeclare parameter is exactly true is removed; a
            // missing or non-Boolean value keeps it.
            orgList.removeIf(d -> Objects.equals(zeroDeclareMap.get(d), true));
        }

        // 企业所得税：按纳税主体过滤，去掉登记类型编码以400开头的组织
        if (EmptyCheckUtils.isNotEmpty(orgList)
                && "tccit".equals(appId)) {
            // For tccit the list is rebuilt from the tax main records, so any organization without
            // a returned record is dropped. The list then holds each record's taxorg.id.
            TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainByOrgIds(orgList);
            orgList = result.getData()
                    .stream()
                    .filter(d -> {
                        DynamicObject registertype = d.getDynamicObject("registertype");
                        return registertype == null
                                || !registertype.getString("longnumber").startsWith("400");
                    })
                    .map(d -> d.getLong("taxorg.id"))
                    .collect(Collectors.toList());
        }

        // 如果组织列表不为空且枚举有税种，按税种过滤启用的组织
        if (EmptyCheckUtils.isNotEmpty(orgList)
                && EmptyCheckUtils.isNotEmpty(accrualListEnum.getTaxtype())) {
            // Last, organizations not enabled for the enum's tax type are removed; this step is
            // skipped when the enum has no tax type.
            orgList = TaxBaseDataUtils.filterEnableOrgsByTaxType(orgList, accrualListEnum.getTaxtype());
        }

        return orgList;
    }

    /**
     * 更新数据库中当月的计提清单数据。
     */
    public void updateAccrualListToDB() {

        // 设置要处理的月份范围
        Date now = new Date();
        // The first day of the current month sets the range of stored rows to delete. The query
        // itself uses the current moment.
        Date month = DateUtils.getFirstDateOfMonth(now);

        // orgList: 通过工具类获取组织ID列表
        List<Long> orgList = OrgUtils.getOrgIdlists();
        // 从枚举中获取类别列表
        AccrualListEnum[] accrualListEnums = AccrualListEnum.values();
        // Every enum category is requested, so the listing covers all declaration kinds.
        List<String> categoryList = Arrays.stream(accrualListEnums)
                .map(AccrualListEnum::getCategory)
                .collect(Collectors.toList());

        LOGGER.info("start accrualListService.queryTimely");
        long startTimeMillis = System.currentTimeMillis();
        // 根据组织列表、类别列表和当前日期查询满足条件的数据
        List<Map<String, Object>> maps = this.query(orgList, categoryList, now);
        // Logs how long query took in milliseconds.
        LOGGER.info("end accrualListService.queryTimely cost time:{}", System.currentTimeMillis()-startTimeMillis);

        // 创建并填充需要保存到数据库的动态对象列表
        List<DynamicObject> dynamicObjectList = new ArrayList<>(maps.size());
        for (Map<String, Object> objectMap : maps) {
            // A new entity object is created for each row; rows are never updated in place.
            DynamicObject dynamicObject = new DynamicObject(MetadataServiceHelper.getDataEntityType(BDTAXR_ACCRUAL_LISTING));
            dynamicObject.set("org", objectMap.get("org"));
            dynamicObject.set("taxsystem", objectMap.get("taxsystem"));
            dynamicObject.set("taxareagroup", objectMap.get("taxareagroup"));
            // The map key "taxcatetory" is stored in the entity's taxtype field.
            dynamicObject.set("taxtype", objectMap.get("taxcatetory"));
            dynamicObject.set("accountsettype", objectMap.get("accountsettype"));
            // Period dates are truncated by DateUtils.trunc before saving.
            dynamicObject.set("skssqq", DateUtils.trunc((Date) objectMap.get("skssqq")));
            dynamicObject.set("skssqz", DateUtils.trunc((Date) objectMap.get("skssqz")));
            dynamicObject.set("billno", objectMap.get("billno"));
            dynamicObject.set("billstatus", objectMap.get("billstatus"));
            dynamicObject.set("category", objectMap.get("category"));
            // month holds the accrual date, which is the current moment, so it falls inside the
            // delete range on the next run within the same month.
            dynamicObject.set("month", objectMap.get("accrualDate"));
            dynamicObject.set("modifytime", now);
            dynamicObjectList.add(dynamicObject);
        }

        // 初始化事务处理
        TXHandle h = TX.required("updateAccrualList");
        try {
            Date end = DateUtils.getLastDateOfMonth(month);
            // 先删除旧数据
            QFilter q1 = new QFilter("month", ">=", month);
            QFilter q2 = new QFilter("month", "<=", end);
            // Every row for the current month is deleted first, so running this repeatedly
            // replaces the month's data instead of duplicating it.
            DeleteServiceHelper.delete(BDTAXR_ACCRUAL_LISTING, new QFilter[]{q1, q2});

            // 保存新的计提清单数据到数据库
            if (EmptyCheckUtils.isNotEmpty(dynamicObjectList)) {
                // 分批保存，每批200条
                List<List<DynamicObject>> partitions = Lists.partition(dynamicObjectList, 200);
                for (List<DynamicObject> partition : partitions) {
                    SaveServiceHelper.save(partition.toArray(new DynamicObject[0]));
                }
            }
        } catch (Throwable e) {
            // 回滚事务
            h.markRollback();
            LOGGER.error("updateAccrualListToDB Error!", e);
        } finally {
            // 关闭事务
            h.close();
        }
    }
}
