/*
 * Imports a group income-tax declaration sheet from Excel into tpo_declare_main_tsd drafts by
 * implementing the declaration-report import extension point. validExcelData checks the
 * organization number, tax system and account-set type in the parsed cell map. It then resolves
 * the organization, matches a provision share plan, enforces that plan's cycle on the period, and
 * rejects a period that duplicates or overlaps an existing draft. initImportData sets the
 * declaration type and fills the tax-area group from the same share-plan lookup. Both rely on
 * querySharePlanByOrgIds, which flattens share plans into composite string keys that
 * querySharePlanByOrgIdsAndTaxsystemZt splits apart again.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.DeclareReportImportService;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionSharePlanDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

import org.apache.commons.lang3.ObjectUtils;

/**
 * @Desc 所得税集团申报表导入抽象类
 */
public abstract  class AbstractSdsjtDeclareReportImportServiceImpl implements DeclareReportImportService {
    private static Log logger=LogFactory.getLog(AbstractSdsjtDeclareReportImportServiceImpl.class);
    /**
     * Entity holding the provision drafts; both the exact-duplicate lookup and the overlap check
     * query it.
     */
    private static final String  MAINTABLE = "tpo_declare_main_tsd";
    /**
     * Maps the cycle codes stored on a share plan to localized labels for the period-mismatch
     * message; a code missing from this map shows as null in that message.
     */
    private static final Map<String, String> cycleMap = new HashMap<>(4);
    /**
     * Labels for the two account-set type codes, used only in the duplicate-draft message; any
     * other code shows as null there.
     */
    private static final Map<String, String> ztType = new HashMap<>(2);
    static {
        cycleMap.put("month", ResManager.loadKDString("月", "AbstractSdsjtDeclareReportImportServiceImpl_0", "taxc-bdtaxr", new Object[0]));
        cycleMap.put("season", ResManager.loadKDString("季度", "AbstractSdsjtDeclareReportImportServiceImpl_1", "taxc-bdtaxr", new Object[0]));
        cycleMap.put("year", ResManager.loadKDString("年", "AbstractSdsjtDeclareReportImportServiceImpl_2", "taxc-bdtaxr", new Object[0]));
        ztType.put("bdzt", ResManager.loadKDString("本地账簿", "AbstractSdsjtDeclareReportImportServiceImpl_10", "taxc-bdtaxr", new Object[0]));
        ztType.put("jtzt", ResManager.loadKDString("集团账簿", "AbstractSdsjtDeclareReportImportServiceImpl_11", "taxc-bdtaxr", new Object[0]));
    }

    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        String taxSystemKey = "tpo_declare_main_tsd#taxsystem";
        String orgId = importDataVo.getOrgId();
        Object taxSystemId = resultMap.get(taxSystemKey);
        //填充申报表类型：3
        String accountSetTypeKey = "tpo_declare_main_tsd#accountsettype";
        // The declaration type is set to 3 on every call, even when the plan lookup below is
        // skipped; the same 3 is passed as the tax type to that lookup.
        resultMap.put("tpo_declare_main_tsd#taxtype", "3");
        String zt = resultMap.get(accountSetTypeKey);
        // The plan lookup runs only when tax system, organization and account-set type are all
        // present; orgId and the tax system must then parse as longs, or a NumberFormatException
        // escapes.
        if (ObjectUtils.isNotEmpty(taxSystemId) && ObjectUtils.isNotEmpty(orgId)&&ObjectUtils.isNotEmpty(zt)) {
            //根据组织和税制查询计提方案
           List<String> planList= querySharePlanByOrgIdsAndTaxsystemZt(Collections.singletonList(Long.parseLong(orgId)),Long.parseLong(taxSystemId.toString()),zt,"3");
           // Finding no matching share plan aborts the import with a business exception instead of
           // leaving the tax-area group blank.
           if(!ObjectUtils.isNotEmpty(planList)){
               throw new KDBizException(ResManager.loadKDString("未找到可用的计提方案！", "AbstractSdsjtDeclareReportImportServiceImpl_12", "taxc-bdtaxr", new Object[0]));
           }
           // Element 0 is the tax-area id taken from the matched plan key; element 1, the cycle,
           // is used only during validation.
           resultMap.put("tpo_declare_main_tsd#taxareagroup",planList.get(0));
        }
    }

    /**
     * Account-set type codes this importer accepts; validExcelData tests the cell value with
     * String.contains against this text, so any substring of it passes.
     */
    public abstract String getAccountSetType();

    @Override
    public Map<String, String> getDynMapper(String sheetName, List<Map.Entry<String, EntityField>> datas, List<String> dynRowNoList) {
        // excel中动态字段mapper
        Map<String, String> dynMapper = new HashMap<>(dynRowNoList.size());
        for(Map.Entry<String, EntityField> entry : datas) {
            // Only fields whose entity id plus the suffix #1 appears in the dynamic row list are
            // kept, mapped from the Excel key to the field id; for example, entity id abc matches
            // the row entry abc#1.
            if(dynRowNoList.contains( entry.getValue().getEntityId()+"#1")){
                dynMapper.put(entry.getKey(), entry.getValue().getFieldId());
            }
        }

        return dynMapper;
    }
    @Override
    public List<String> getDynRows(Map<String, String> mapper) {

        // 动态字段属性所在行号
        List<String> dynRowNoList = mapper.entrySet().stream().map(s -> s.getValue()).collect(Collectors.toList());
        // The mapper's values become the row list in the map's iteration order, and its keys are
        // dropped.
        return dynRowNoList;
    }

    /**
     * 校验申报表数据
     * @param excelDataMap
     * @param templateContent
     * @return
     */
    @Override
    public ValidDataResultVo validExcelData(Map<String, String> excelDataMap, DynamicObject templateContent) {
        //组织编码
        String OrgNumKey = "tpo_declare_main_tsd#orgnumber";
        //税收制度
        String taxSystemKey = "tpo_declare_main_tsd#taxsystem";
        //账套类型
        String accountSetTypeKey = "tpo_declare_main_tsd#accountsettype";
        //税款所属期起
        String skssqqKey = "tpo_declare_main_tsd#skssqq";
        //税款所属期止
        String skssqzKey = "tpo_declare_main_tsd#skssqz";
        //模板类型
        String templatetypeKey = "tpo_declare_main_tsd#templatetype";

        // Every value is read from the parsed Excel map by entity#field key; a missing cell yields
        // null, which the emptiness checks below catch.
        String orgNum = excelDataMap.get(OrgNumKey);
        String taxsystem = excelDataMap.get(taxSystemKey);
        String accountsettype = excelDataMap.get(accountSetTypeKey);
        String skssqq = excelDataMap.get(skssqqKey);
        String skssqz = excelDataMap.get(skssqzKey);
        String templatetype = excelDataMap.get(templatetypeKey);

        StringBuilder buffer = new StringBuilder();
        // Starts as a plain non-empty test, so a filled-in value is still accepted if the active
        // tax-system query fails.
        boolean isvalidTaxationsys = StringUtil.isNotEmpty(taxsystem);

        try {
            if (StringUtil.isNotEmpty(taxsystem)) {
                List<Long> validTaxationsys = getValidTaxationsys();
                // A non-numeric value makes Long.valueOf throw before the assignment; the catch
                // logs it, and the flag stays true.
                isvalidTaxationsys = validTaxationsys.contains(Long.valueOf(taxsystem));
            }
        } catch (Exception e) {
            //如果获取报错，暂时放行
            logger.error(e);
        }

        if (StringUtil.isEmpty(orgNum)) {
            buffer.append(ResManager.loadKDString("组织编码不能为空！", "AbstractSdsjtDeclareReportImportServiceImpl_4", "taxc-bdtaxr", new Object[0]));
        }
        if (!isvalidTaxationsys) {
            buffer.append(ResManager.loadKDString("税收制度输入有误！", "AbstractSdsjtDeclareReportImportServiceImpl_5", "taxc-bdtaxr", new Object[0]));
        }

        // The organization and tax-system messages are appended with no separator; only the
        // account-set message gets a line break before it, and only when earlier text exists.
        if (StringUtil.isEmpty(accountsettype) || !this.getAccountSetType().contains(accountsettype)) {
            if (StringUtil.isNotBlank(buffer)) {
                buffer.append("\r\n");
            }
            buffer.append(ResManager.loadKDString("账套类型输入有误！", "AbstractSdsjtDeclareReportImportServiceImpl_6", "taxc-bdtaxr", new Object[0]));
        }

        // All three field errors are reported together, before any database lookup.
        if (StringUtils.isNotBlank(buffer)) {
            return ValidDataResultVo.fail(buffer.toString());
        }

        // The organization is resolved by its number, and only the first returned row supplies the
        // id and name used below.
        TaxResult<List<DynamicObject>> taxResult = TaxcOrgDataServiceHelper.queryTaxcOrgByOrgNum(Collections.singletonList(orgNum));
        if (ObjectUtils.isNotEmpty(taxResult) && taxResult.isSuccess() && ObjectUtils.isNotEmpty(taxResult.getData())) {
            Long orgId = taxResult.getData().get(0).getLong("org.id");
            // An empty taxsystem sets isvalidTaxationsys to false and fails above, so it is set here.
            List<String> jtPlanList = querySharePlanByOrgIdsAndTaxsystemZt(Collections.singletonList(orgId), Long.parseLong(taxsystem), accountsettype, "3");
            // When no share plan matches, the cycle check is skipped rather than failing the row.
            if(ObjectUtils.isNotEmpty(jtPlanList)){
                // Index 1 is the plan's cycle code, which decides the period shape that
                // checkDateIsValid demands.
                String plan = jtPlanList.get(1);
                StringBuilder resultMsg=new StringBuilder();
                boolean b = checkDateIsValid(DateUtils.stringToDate(skssqq), DateUtils.stringToDate(skssqz), plan,resultMsg);
                if(!b){
                    return  ValidDataResultVo.fail(resultMsg.toString());
                }
            }
            //判断是否存在计提底稿
            QFilter defaultQfilter = new QFilter("org", "=", orgId).and("templatetype", "=", templatetype)
                    .and("taxsystem", "=", Long.valueOf(taxsystem)).and("accountsettype", "=",accountsettype);
            // A draft with the same organization, template type, tax system and account-set type,
            // and exactly the same start and end dates, is reported as a duplicate along with its
            // bill number.
            DynamicObject dyn=BusinessDataServiceHelper.loadSingle(MAINTABLE,"id,org,billno",new QFilter[]{defaultQfilter,new QFilter("skssqq", "=", DateUtils.stringToDate(skssqq)).and("skssqz", "=", DateUtils.stringToDate(skssqz))});
            if(dyn!=null){
                return ValidDataResultVo.fail(String.format(ResManager.loadKDString("%1$s %2$s - %3$s %4$s 已存在计提底稿：%5$s", "AbstractSdsjtDeclareReportImportServiceImpl_9", "taxc-bdtaxr", new Object[0]),taxResult.getData().get(0).getString("org.name"),skssqq,skssqz,ztType.get(accountsettype),dyn.getString("billno")));
            }
            // The overlap test runs only when no exact duplicate exists, so partially overlapping
            // periods get the generic intersection message.
            boolean anIntersection=isAnIntersection(taxResult.getData().get(0).getLong("org.id"), Long.valueOf(taxsystem),  DateUtils.stringToDate(skssqq), DateUtils.stringToDate(skssqz),accountsettype,templatetype);
            if(anIntersection){
                return  ValidDataResultVo.fail(String.format(ResManager.loadKDString("计提底稿的计提期间不允许存在交集!","AbstractSdsjtDeclareReportImportServiceImpl_7", "taxc-bdtaxr", new Object[0])));
            }
        } else {
            return ValidDataResultVo.fail(ResManager.loadKDString("请维护组织信息！", "AbstractSdsjtDeclareReportImportServiceImpl_8", "taxc-bdtaxr", new Object[0]));
        }

        return ValidDataResultVo.success();
    }

    /**
     * 获取计提周期
     *
     * @param taxsystemId
     * @return
     */
    private String getProvisionPeriod(long taxsystemId, String taxtypenumber) {
        // Returns the cycle of an enabled itp_proviston_plan row for the given tax system and
        // tax-type number, or null when none matches.
        QFilter qFilter = new QFilter("enable", "=", Boolean.TRUE);
        qFilter.and("taxsystem", "=", taxsystemId);
        qFilter.and("taxtype.number", "=", taxtypenumber);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("itp_proviston_plan", "id,cycle", new QFilter[]{qFilter});
        if (dynamicObject != null) {
            return dynamicObject.getString("cycle");
        }
        return null;
    }


    /**
     * Checks that the period fits the plan cycle and appends a localized message to msg on
     * failure; a null plan or an unrecognized cycle code passes.
     */
    private boolean checkDateIsValid(Date skssqq, Date skssqz, String plan,StringBuilder msg) {
        boolean ischeckresult = true;
        if (plan != null) {
            if ("month".equals(plan)) {
                // Month: only the month numbers are compared; for example, the 1st to the 31st of
                // March gives 3 - 3 = 0 and passes.
                ischeckresult = (DateUtils.getMonthOfDate(skssqz) - DateUtils.getMonthOfDate(skssqq)) == 0;
            } else if ("season".equals(plan)) {
                Date firstDateOfSeason = DateUtils.getFirstDateOfSeason(skssqq);
                // Season: the start must be exactly the first day of its quarter, and the end,
                // truncated to the start of its day, must equal the last day of that same quarter.
                Date lastDateOfSeason = DateUtils.getDayFirst(DateUtils.getLastDateOfSeason(skssqq));
                ischeckresult = skssqq.equals(firstDateOfSeason) && DateUtils.getDayFirst(skssqz).equals(lastDateOfSeason);
            } else if ("year".equals(plan)) {
                Date firstDateOfYear = DateUtils.getFirstDateOfYear(skssqq);
                Date lastDateOfYear = DateUtils.getLastDateOfYear(skssqq);
                // Year: neither end is truncated, so the end must equal exactly what
                // getLastDateOfYear returns, including its time part.
                ischeckresult = skssqq.equals(firstDateOfYear) && skssqz.equals(lastDateOfYear);
            }
            if (!ischeckresult) {
                msg.append(String.format(ResManager.loadKDString("当前组织的计提周期为%s,请修改计提期间!", "AbstractSdsjtDeclareReportImportServiceImpl_8", "taxc-bdtaxr", new Object[0]), cycleMap.get(plan)));
            }
        }
        return ischeckresult;
    }

    /**
     * 判断是否存在时间交叉
     *
     * @param orgId
     * @param taxsystemId
     * @param sksqq
     * @param sksqz
     * @return
     */
    private boolean isAnIntersection(Long orgId, Long taxsystemId, Date sksqq, Date sksqz, String zt,String templateType) {
        // Scopes the overlap search the same way as the duplicate check: organization, template
        // type, tax system and account-set type.
        QFilter defaultQfilter = new QFilter("org", "=", orgId).and("templatetype", "=", templateType)
                .and("taxsystem", "=", taxsystemId).and("accountsettype", "=",zt);
        // An existing draft overlaps when its start falls inside the new range, when it encloses
        // the new range, or when its end falls inside the new range, all with inclusive bounds;
        // for example, a new range of months 4–6 against an existing 5–8 matches the first test,
        // and against 1–12 the second.
        QFilter dateQfilter = new QFilter("skssqq", ">=", sksqq).and("skssqq", "<=", sksqz);
        QFilter q1 = new QFilter("skssqq", "<=", sksqq).and("skssqz", ">=", sksqz);
        QFilter q2 = new QFilter("skssqz", ">=", sksqq).and("skssqz", "<=", sksqz);
        // The or calls extend dateQfilter itself, and the filters in the array are combined with
        // AND, so at least one of the three alternatives must hold within the default scope.
        dateQfilter.or(q1);
        dateQfilter.or(q2);
        return QueryServiceHelper.exists(MAINTABLE, new QFilter[]{defaultQfilter, dateQfilter});
    }

    /**
     * 获取可用税收制度
     *
     * @return
     */
    private List<Long> getValidTaxationsys() {
        List<Long> bids = new ArrayList<>();
        // Only enabled tax systems whose active date has already passed are loaded; expiry is
        // filtered in memory below.
        QFilter filter = new QFilter("enable", "=", Boolean.TRUE).and("activedate", "<=", new Date());
        DynamicObject[] bd_taxationsys = BusinessDataServiceHelper.load("bd_taxationsys", "id,number,expdate", new QFilter[]{filter});
        for (DynamicObject bd : bd_taxationsys) {
            // A null expiry date means the tax system is open-ended; otherwise the expiry must not
            // be earlier than the current time.
            if (bd.getDate("expdate") == null || bd.getDate("expdate").getTime() >= new Date().getTime()) {
                bids.add(bd.getLong("id"));
            }
        }
        return bids;
    }

    /**
     * 各账簿类型计提方案账簿类型集合
     *
     * @param orgList
     * @return
     */
    public static Map<String, Set<Long>> querySharePlanByOrgIds(List<Long> orgList) {
        // Keys take the form taxsystem-taxarea-taxtype-cycle-accountsettype, built from each
        // rule's plan; values are the requested organizations listed on the share plan, and keys
        // shared by several plans merge their organization sets.
        Map<String, Set<Long>> planMap = new HashMap<>(12);
        List<DynamicObject> sharePlans = (List<DynamicObject>) ProvisionSharePlanDataServiceHelper.queryProvisionSharePlanByOrgIds(orgList).getData();
        for (DynamicObject sharePlan : sharePlans) {
            DynamicObjectCollection orgentity = sharePlan.getDynamicObjectCollection("orgentity");
            List<Long> orgs = new ArrayList<>(8);
            for (DynamicObject org : orgentity) {
                // Organizations on the plan that were not requested are ignored, so a key can map
                // to an empty set.
                if (orgList.contains(org.getDynamicObject("org").getLong("id"))) {
                    orgs.add(org.getDynamicObject("org").getLong("id"));
                }
            }

            DynamicObjectCollection ruleentity = sharePlan.getDynamicObjectCollection("ruleentity");
            for (DynamicObject rule : ruleentity) {
                DynamicObject plan = rule.getDynamicObject("rule");
                String booktype = plan.getString("booktype");
                List<String> accountsettypes = new ArrayList<>(8);
                if (EmptyCheckUtils.isNotEmpty(booktype)) {
                    // The first and last characters of booktype are stripped before splitting on
                    // commas, and empty pieces are skipped; for example, ,bdzt,jtzt, yields bdzt
                    // and jtzt, which produce one key each.
                    String[] split = booktype.substring(1, booktype.length() - 1).split(",");
                    Arrays.stream(split).forEach(type -> {
                        if (EmptyCheckUtils.isNotEmpty(type)) {
                            accountsettypes.add(type);
                        }
                    });
                }
                for (String accountsettype : accountsettypes) {
                    // A null plan field is formatted into the key as the text null.
                    String taxsystem = plan.getString("taxsystem.id");
                    String taxarea = plan.getString("taxarea.id");
                    String taxtype = plan.getString("taxtype.id");
                    String cycle = plan.getString("cycle");

                    String planMapKey = String.format("%s-%s-%s-%s-%s", taxsystem, taxarea, taxtype, cycle, accountsettype);

                    Set<Long> planOrgs = planMap.computeIfAbsent(planMapKey, d -> new HashSet<>());
                    planOrgs.addAll(orgs);
                }
            }
        }
        return planMap;
    }

    /**
     * 根据组织、税制与账套类型查询计提方案
     *
     * @param orgList
     * @param taxsystemId
     * @param zt
     * @param taxtype
     * @return
     */
    public List<String> querySharePlanByOrgIdsAndTaxsystemZt(List<Long> orgList, long taxsystemId, String zt, String taxtype) {
        List<String> resultList = new ArrayList<>(2);
        // Matching splits each composite key on '-': segment 0 is the tax system id, segment 2 the
        // tax type id and segment 4 the account-set type, each compared case-insensitively.
        Map<String, Set<Long>> sharePlanByOrgIds = querySharePlanByOrgIds(orgList);
        if(ObjectUtils.isEmpty(sharePlanByOrgIds)){
            return resultList;
        }
        Iterator<Map.Entry<String, Set<Long>>> iterator = sharePlanByOrgIds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Set<Long>> next = iterator.next();
            String nextKey = next.getKey();
            String[] split = nextKey.split("-");
            if (String.valueOf(taxsystemId).equalsIgnoreCase(split[0])&&taxtype.equalsIgnoreCase(split[2])&& zt.equalsIgnoreCase(split[4])) {
                // Only the first match in the HashMap's iteration order is taken; the result is
                // the tax-area id followed by the cycle, or an empty list when nothing matches.
                resultList.add(split[1]);
                resultList.add(split[3]);
                break;
            }
        }
        return resultList;
    }



}
