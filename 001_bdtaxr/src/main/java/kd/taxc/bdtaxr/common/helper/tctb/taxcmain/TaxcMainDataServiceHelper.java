/*
 * Client-side wrappers that look up TaxcMain records and flags by organization id, organization
 * number, unified social code or tax office, and return each answer in a TaxResult. Most methods
 * forward their arguments to the TaxcMainMService service through ServiceInvokeUtils, naming the
 * remote method as a string and appending the CHN taxation-system id unless the caller supplies
 * one. The WithObj variants also send an entity name and a field list, and their results are typed
 * as DynamicObjects. The category methods post-process the returned rows through TaxcMainBusiness
 * for one tax type and then rewrap them; on failure or an empty list they rebuild a TaxResult from
 * the first call's success flag, code and message. The class keeps no state, so its methods can be
 * called in any order.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxcmain;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.taxcmain.TaxcMainBusiness;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.enums.TaxcTaxTypeFieldsMappingEnum;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * Every member is static and no fields are shared; the methods are tied together only by the
 * common pattern of service name, method-name string and trailing taxation-system id.
 */
public class TaxcMainDataServiceHelper {

    public static TaxResult<Boolean> isTaxcMainByOrgNum(String orgNum) {
        // Returns the Boolean the service reports for this org number under the CHN taxation
        // system; the string isTaxcMainByOrgNum is the remote method name, so renaming this Java
        // method leaves the call unchanged.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainByOrgNum", orgNum, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainByUnifiedsocialcode(String unifiedsocialcode) {
        // Same kind of check as the org-number variant, keyed by unified social code and again
        // fixed to the CHN taxation-system id.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainByUnifiedsocialcode", unifiedsocialcode, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainByOrgId(Long orgId) {
        // Org-id form of the check; the id is forwarded as a boxed Long without being dereferenced
        // here, so a null is not rejected by this method.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainByOrgIdAndIsTaxpayer(Long orgId) {
        // Differs from isTaxcMainByOrgId only in the remote method it names; the CHN id is still
        // appended as the last argument.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainByOrgIdAndIsTaxpayer", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<DynamicObject> queryTaxcMainByOrgId(Long orgId) {
        // WithObj form: the entity name and the base-info field list are passed ahead of the
        // service arguments, and the result is typed as a single DynamicObject rather than a list.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIds(List<Long> orgIds) {
        // Batch form of the org-id lookup; it names the same remote method as the three-argument
        // overload below, but always sends the CHN id and no inclusion flag.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIds(List<Long> orgIds, Long taxationsysId , boolean isIncludeTaxationsys) {
        // Lets the caller choose the taxation system instead of CHN, and forwards
        // isIncludeTaxationsys unchanged as a third service argument.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByOrgIds", orgIds,taxationsysId, isIncludeTaxationsys);
    }

    public static TaxResult<DynamicObject> queryTaxcMainByOrgIdAndIsTaxpayer(Long orgId) {
        // Single-row lookup through the remote method with the taxpayer condition in its name,
        // returning base-info fields.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByOrgIdAndIsTaxpayer", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdsAndIsTaxpayer(List<Long> orgIds) {
        // List form of queryTaxcMainByOrgIdAndIsTaxpayer with base-info fields;
        // queryTaxcMainByOrgIdsAndIsTaxpayerAndIsYbnsr calls the same remote method but asks for
        // the card field list instead.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByOrgIdsAndIsTaxpayer", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<DynamicObject> queryTaxcMainByTaxpayer(String taxpayer) {
        // Looks up one record by taxpayer string under the CHN taxation system.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByTaxpayer", taxpayer, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> queryTaxcMainByOrgIdAndWhereJson(Long orgId, String whereJson) {
        // First step of a two-step check: the remote queryTaxcMainByOrgId is called in its plain
        // form with Long as the result type, so only an id comes back, not a DynamicObject.
        TaxResult<Long> result = ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
        // The local query runs only when the call succeeded and produced an id; a successful call
        // with null data falls through to the branch below with its success flag still true.
        if (result.isSuccess() && result.getData() != null) {
            // Queries locally by the id from the first call plus the caller's whereJson, selecting
            // BASE_FILEDS; the rows are used only for their count.
            DynamicObjectCollection obj = TaxcMainBusiness.queryTaxcMainByIdAndWhereJson(result.getData(), TaxcMainConstant.BASE_FILEDS, whereJson);
            // Any matching row gives TRUE; a null or empty collection gives FALSE, e.g. a
            // whereJson that excludes the record yields size 0 and so FALSE.
            return ServiceInvokeUtils.buildTaxResult(Boolean.class, obj != null && obj.size() > 0 ? Boolean.TRUE : Boolean.FALSE);
        }
        // Failure or missing id: the first call's success flag, code and message go to
        // returnResultHandler with FALSE as the data, so the caller still sees the service's code
        // and message alongside FALSE.
        return ServiceInvokeUtils.createTaxResult(Boolean.class,
                ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), Boolean.FALSE));
    }

    public static TaxResult<DynamicObject> queryTaxcMainByTaxOfficeId(Long taxofficeId) {
        // Single record by tax office id, CHN taxation system, base-info fields.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByTaxOfficeId", taxofficeId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainByTaxOfficeIds(List<Long> taxofficeIds) {
        // Batch form of the tax-office lookup with the same field list.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByTaxOfficeIds", taxofficeIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<DynamicObject> queryTaxcMainByOrgNum(String orgNum) {
        // Single record by org number under CHN.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByOrgNum", orgNum, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgNums(List<String> orgNums) {
        // Batch form of the org-number lookup.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByOrgNums", orgNums, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<DynamicObject> queryTaxcMainByUnifiedsocialCode(String unifiedsocialcode) {
        // Single record by unified social code under CHN.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByUnifiedsocialCode", unifiedsocialcode, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainByUnifiedsocialCodes(List<String> unifiedsocialcodes) {
        // Batch form of the unified-social-code lookup.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByUnifiedsocialCodes", unifiedsocialcodes, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<DynamicObject> queryTaxcMainByUnifiedsocialCodeAndTrasAndIsTaxpayer(String unifiedsocialcode) {
        // Calls the remote queryTaxcMainByUnifiedsocialCodeAndTras method; this method adds no
        // condition of its own, so any taxpayer restriction depends on that remote method.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByUnifiedsocialCodeAndTras", unifiedsocialcode, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainByUnifiedsocialCodesAndTrasAndIsTaxpayer(List<String> unifiedsocialcodes) {
        // Batch form; calls the remote queryTaxcMainByUnifiedsocialCodesAndTras and adds no filter
        // of its own.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByUnifiedsocialCodesAndTras", unifiedsocialcodes,
                TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainByIsTaxpayer() {
        // The CHN id is the only service argument, so no organization narrowing is done here, only
        // the taxpayer condition named by the remote method.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByIsTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMain() {
        // List query whose sole service argument is the CHN taxation-system id.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMain", TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdsAndTaxpayer(List<Long> orgIds) {
        // Names the remote queryTaxcMainByOrgIdsAndTaxpayer, a different string from
        // queryTaxcMainByOrgIdsAndIsTaxpayer above, so the two helpers reach different service
        // methods.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByOrgIdsAndTaxpayer", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdsWithNoStatus(List<Long> orgIds, Long taxationsysId) {
        // The caller supplies taxationsysId and no CHN default is applied, so whatever is passed,
        // null included, is forwarded as is.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED,
                "TaxcMainMService", "queryTaxcMainByOrgIdsWithNoStatus", orgIds, taxationsysId);
    }

    public static TaxResult<List<Long>> queryTaxOfficeIdByOrgId(List<Long> orgIds) {
        // Id-only form: Long is requested as the result type instead of DynamicObjects, so no
        // entity name or field list is sent.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxOfficeIdByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgAttrIds(List<Long> orgAttrIds) {
        // Org ids for the given org attribute ids under CHN.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainOrgIdByOrgAttrIds", orgAttrIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByOrgIdsAndOrgAttrIds(List<Long> orgIds, List<Long> orgAttrIds) {
        // Both lists are sent positionally, orgIds then orgAttrIds, followed by the CHN id;
        // swapping the two arguments would change what the service receives.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainOrgIdsByOrgIdsAndOrgAttrIds", orgIds, orgAttrIds,
                TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxcMainIdByOrgIds(List<Long> orgIds) {
        // Requests Long values from the remote queryTaxcMainIdByOrgIds; queryTaxcMainOrgIdByOrgIds
        // further down names a different remote method for the same input.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainIdByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxOfficeIdByOrgNums(List<String> orgNums) {
        // Tax office ids for a list of org numbers under CHN.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxOfficeIdByOrgNums", orgNums, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByUnifiedsocialCodes(List<String> unifiedsocialcodes) {
        // Org ids for a list of unified social codes under CHN.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainOrgIdsByUnifiedsocialCodes", unifiedsocialcodes, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByFinancialStatementAndIsTaxpayer() {
        // The only argument sent is the CHN id; the selection criteria live in the remote method
        // named here.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainOrgIdsByFinancialStatementAndIsTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgIdAndIsTaxpayer(List<Long> orgIds) {
        // Org ids for the given orgs, restricted by the taxpayer condition named in the remote
        // method.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainOrgIdByOrgIdAndIsTaxpayer", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxcMainByOrgIdsAndIsTaxpayerAndIsYbnsr(List<Long> orgIds) {
        // Fetches rows with the card field list rather than base-info fields; these rows are then
        // handed to TaxcMainBusiness.queryTaxcMainByIsYbnsr below.
        TaxResult<List<DynamicObject>> taxResult = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME,
                TaxcMainConstant.TAXC_MAIN_CARD_FILED,
                "TaxcMainMService", "queryTaxcMainByOrgIdsAndIsTaxpayer", orgIds, TaxationsysMappingEnum.CHN.getId());
        // Only a successful call with at least one row is post-processed;
        // CollectionUtils.isNotEmpty treats null and empty lists alike.
        if (taxResult.isSuccess() && CollectionUtils.isNotEmpty(taxResult.getData())) {
            // The list returned by queryTaxcMainByIsYbnsr becomes the data with Long as the
            // element type, so this method turns DynamicObject rows into an id list.
            return ServiceInvokeUtils.buildTaxResult(Long.class, TaxcMainBusiness.queryTaxcMainByIsYbnsr(taxResult.getData()));
        }
        // Failure or no rows: null is handed to returnResultHandler as the data, unlike the
        // category methods below, which pass the service's own list through.
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(taxResult.isSuccess(), taxResult.getCode(), taxResult.getMessage(), null));
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgIds(List<Long> orgIds) {
        // Org ids for the given org ids under CHN; compare queryTaxcMainIdByOrgIds above, which
        // names another remote method.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainOrgIdByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIds() {
        // Fixes the taxation system to CHN; the one-argument overload further down accepts any
        // taxation system.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainOrgIds", TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayer() {
        // Zero-argument member of the three overloads of this name; it sends only the CHN id.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainOrgIdByIsTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }


    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayer(Long taxationsysId) {
        // Caller-chosen taxation system with no inclusion flag, so one argument is sent.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainOrgIdByIsTaxpayer", taxationsysId);
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayer(Long taxationsysId, boolean isIncludeTaxationsys) {
        // Same remote method with isIncludeTaxationsys forwarded as a second argument; the
        // overload chosen decides how many arguments the service receives.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainOrgIdByIsTaxpayer", taxationsysId, isIncludeTaxationsys);
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIds(Long taxationsysId) {
        // Caller-chosen taxation system counterpart of queryTaxcMainOrgIds().
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainOrgIds", taxationsysId);
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByIsTaxpayerForHws(Long taxationsysId, Long categoryId) {
        // The trailing literal true is always sent as the third argument; callers cannot change it
        // through this method.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainOrgIdsByIsTaxpayerForHws", taxationsysId, categoryId, true);
    }
    /**
     * 查询有效的纳税人
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByTaxpayer() {
        // Sends the CHN id as the only argument to the remote queryTaxcMainOrgIdsByTaxpayer.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,
                "TaxcMainMService", "queryTaxcMainOrgIdsByTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainSzysByOrgId(List<Long> orgIds) {
        // Card-field query followed by local category processing for the SZYS tax type; the later
        // category methods repeat this pattern with other constants and remote method names.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED,
                "TaxcMainMService", "queryTaxcMainSzysByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
        // Post-processing is skipped on failure, null data or an empty list.
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            // The return value of queryTaxcMainCategory is not used and the same list object is
            // returned next, so that call's effect reaches the caller only through the rows in
            // this list.
            TaxcMainBusiness.queryTaxcMainCategory(data, TaxcMainConstant.TAXTYPE_SZYS);
            // Wraps the processed rows as a successful DynamicObject list result.
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }
        // Failure or no rows: the service's own data, which may be null or empty, is passed
        // through with its success flag, code and message.
        return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainQysdsByOrgIds(List<Long> orgIds) {
        // Same pattern for the QYSDS tax type, keyed by org id.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED,
                "TaxcMainMService", "queryTaxcMainQysdsByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(data, TaxcMainConstant.TAXTYPE_QYSDS);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }
        return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainQysdsByOrgNums(List<String> orgNums) {
        // QYSDS pattern keyed by org number; only the remote method name and the argument type
        // differ from queryTaxcMainQysdsByOrgIds.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED,
                "TaxcMainMService", "queryTaxcMainQysdsByOrgNums", orgNums, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(data, TaxcMainConstant.TAXTYPE_QYSDS);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }
        return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
    }


    public static TaxResult<List<DynamicObject>> queryTaxcMainZzsByOrgId(List<Long> orgIds) {
        // ZZS tax type with the shared card field list.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED,
                "TaxcMainMService", "queryTaxcMainZzsByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(data, TaxcMainConstant.TAXTYPE_ZZS);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }
        return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainYhsByOrgId(List<Long> orgIds) {
        // Uses TAXC_MAIN_CARD_FILED_YHS instead of the shared card list, so the rows carry the
        // field set chosen for that tax type.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_YHS,
                "TaxcMainMService", "queryTaxcMainYhsByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(data, TaxcMainConstant.TAXTYPE_YHS);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }
        return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainXfsByOrgId(List<Long> orgIds) {
        // XFS variant with its own card field list.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_XFS,
                "TaxcMainMService", "queryTaxcMainXfsByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(data, TaxcMainConstant.TAXTYPE_XFS);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }
        return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainHjbhsByOrgId(List<Long> orgIds) {
        // HJBHS variant with its own card field list.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_HJBHS,
                "TaxcMainMService", "queryTaxcMainHjbhsByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(data, TaxcMainConstant.TAXTYPE_HJBHS);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }
        return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainQtsfByOrgId(List<Long> orgIds) {
        // QTSF variant with its own card field list.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_QTSF,
                "TaxcMainMService", "queryTaxcMainQtsfByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(data, TaxcMainConstant.TAXTYPE_QTSF);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }
        return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMainFjsfByOrgId(List<Long> orgIds) {
        // FJSF variant with the shared card list; the remote method it names is
        // queryTaxcMainFjsfByOrgIds.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED,
                "TaxcMainMService", "queryTaxcMainFjsfByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(data, TaxcMainConstant.TAXTYPE_FJSF);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }
        return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByOrgIdsAndTaxtype(
            List<Long> orgIds, String taxtype) {
        // Generic form: the field list is looked up in TaxcTaxTypeFieldsMappingEnum for the given
        // taxtype and the plain queryTaxcMainByOrgIds remote method is used, so a tax type can be
        // served without a dedicated method.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcTaxTypeFieldsMappingEnum.getFieldsByTaxType(taxtype),
                "TaxcMainMService", "queryTaxcMainByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            // The same taxtype string selects both the field list above and this local processing,
            // keeping the two in step.
            TaxcMainBusiness.queryTaxcMainCategory(data, taxtype);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }
        return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
    }

    public static TaxResult<String> queryTaxcMainCategoryByOrgId(Long orgId, Long taxationsysId, Long categoryId) {
        // Sends a one-element list built from orgId, then taxationsysId, categoryId and a literal
        // true, with the HWS card field list.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_HWS,
                "TaxcMainMService", "queryTaxcMainCategoryByOrgId", Collections.singletonList(orgId), taxationsysId, categoryId, true);
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            // Reads the hwsdeadline field from the first row only; any further rows are ignored
            // and the answer is a single String.
            return ServiceInvokeUtils.buildTaxResult(String.class, TaxcMainBusiness.queryTaxcMainCategoryFieldForHws(result.getData().get(0),
                    categoryId, "hwsdeadline"));
        }
        // Failure or no rows: null is passed as the data.
        return ServiceInvokeUtils.createTaxResult(String.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), null));
    }

    public static TaxResult<List<String>> queryHwsTaxlimitByOrgId(Long orgId, Long taxationsysId, Long categoryId, Long taxAreaId) {
        // Unlike queryTaxcMainCategoryByOrgId, null is sent in place of categoryId, so the remote
        // call is not narrowed by category; categoryId and taxAreaId are applied afterwards
        // through the four-argument queryTaxcMainCategoryFieldForHws.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_HWS,
                "TaxcMainMService", "queryTaxcMainCategoryByOrgId", Collections.singletonList(orgId), taxationsysId, null, true);
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            // Again only the first row is read, using the hwsdeadline field name.
            return ServiceInvokeUtils.buildTaxResult(String.class, TaxcMainBusiness.queryTaxcMainCategoryFieldForHws(result.getData().get(0),
                    categoryId, taxAreaId, "hwsdeadline"));
        }
        return ServiceInvokeUtils.createTaxResult(String.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), null));
    }
    public static TaxResult<DynamicObject> queryHwsCategoryByOrgId(Long orgId, Long taxationsysId) {
        // Same remote call as queryHwsTaxlimitByOrgId, with categoryId sent as null.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_HWS,
                "TaxcMainMService", "queryTaxcMainCategoryByOrgId", Collections.singletonList(orgId), taxationsysId, null, true);
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            DynamicObject data = result.getData().get(0);
            // Calls queryCategoryForHws with null and false and ignores any return value; the same
            // row object is returned, so its effect is seen only through that row.
            TaxcMainBusiness.queryCategoryForHws(data,null,false);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }
        // Failure or no rows: null is passed as the data.
        return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), null));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHws(
            List<Long> orgIds, Long taxationsysId, Long categoryId) {
        // No local processing: rows come straight from the service, with taxationsysId, categoryId
        // and a literal true forwarded.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_HWS,
                "TaxcMainMService", "queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHws", orgIds, taxationsysId, categoryId, true);
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainAndCategoryByOrgIdsAndTaxtype(List<Long> orgIds, String taxtype) {
        // The remote method receives taxtype before the CHN id; the rows then get the same local
        // category processing as the fixed-type methods.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED,
                "TaxcMainMService", "queryTaxcMainCategoryByOrgIdsAndTaxtype", orgIds, taxtype, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(data, taxtype);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }
        return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
    }

    public static TaxResult<Boolean> isTaxcMainZzsEnableByOrgId(long orgId) {
        // Takes a primitive long, so a caller holding a null Long fails with NullPointerException
        // while unboxing, before any service call; the other enable checks take Long.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainZzsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> queryTaxcMainZzsTaxpayerTypeByOrgId(Long orgId) {
        // Boolean answer about the ZZS taxpayer type; what TRUE stands for is decided by the
        // remote method.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "queryTaxcMainZzsTaxpayerTypeByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainQysdsEnableByOrgId(Long orgId) {
        // Each enable check from here on follows one pattern: org id plus CHN id, a Boolean
        // result, and only the remote method name differs.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainQysdsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainSzysEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainSzysEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainXfsEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainXfsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainHjbhsEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainHjbhsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainYhsEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainYhsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainFcsEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainFcsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<Boolean> isTaxcMainFjsfEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainFjsfEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<Boolean> isTaxcMainQtsfEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainQtsfEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainTdzzsEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainTdzzsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 查询组织各税种是否启用
     */
    public static TaxResult<Map<Long, Map<String, Boolean>>> isTaxcMainCategoryEnableByOrgIds(List<Long> orgIds) {
        // Sends the whole org list in a single call together with the CHN id, with Boolean.class
        // given as the result type.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,
                "TaxcMainMService", "isTaxcMainCategoryEnableByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Map<String, String>> checkTaxPayersMustInput(List<Long> orgIds, Long taxationsysId) {
        // Passes Map.class as the result type; the taxation system comes from the caller rather
        // than CHN.
        return ServiceInvokeUtils.invokeTaxcTctbService(Map.class,
                "TaxcMainMService", "checkTaxPayersMustInput", orgIds, taxationsysId);
    }

    /**
     * 自定义过滤条件，查询纳税组织
     */
    public static TaxResult<DynamicObjectCollection> queryTaxcMainByCustomFilter(List<Long> orgIds, Long taxationsysId,
                                                                                 String selectFields, QFilter[] customFilters, String orderBy) {
        // Runs the query locally through TaxcMainBusiness instead of the remote service, passing
        // every argument through unchanged.
        DynamicObjectCollection result = TaxcMainBusiness.queryTaxcMainByCustomFilter(orgIds, taxationsysId, selectFields, customFilters, orderBy);
        // Always wrapped as a built result: there is no success check or empty branch here, so an
        // exception thrown by the query reaches the caller directly.
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, result);
    }

}
