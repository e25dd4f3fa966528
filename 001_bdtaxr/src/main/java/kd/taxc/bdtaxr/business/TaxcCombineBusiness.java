/*
 * Works out which organization ids a user may reach that also pass a tax-domain filter, and wraps
 * the answer in a TaxResult. Each public method first fetches the user's permitted org ids, either
 * through a fixed view code or through an app, entity and permission-function triple. It then
 * fetches a candidate id list from a tax data helper and keeps only the permitted ids that also
 * appear there, using retainAll. The surviving ids become the payload through
 * ServiceResultUtils.returnResultHandler and ServiceInvokeUtils.createTaxResult, while an empty
 * permission list yields a failure result carrying the TAXC_PERMISSION_CODE_IS_EMPTY code and
 * message. Some methods pass the intersected ids to a further query that returns DynamicObject
 * rows instead of ids; no state is kept between calls.
 */
package kd.taxc.bdtaxr.business;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.bos.perm.PermDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * Holds only static methods and no fields, so every call re-queries the permission and tax helpers
 * and nothing is cached between calls.
 */
public class TaxcCombineBusiness {
    /**
     * 当前组织架构下用户有权限的纳税主体
     *
     * @param userId 用户id
     * @return {@link TaxResult}
     */
    public static TaxResult<List<Long>> loadTaxcMainOrgIdByIsTaxpayer(Long userId) {
        // Permissions come from the fixed-view lookup. A null helper result gives an empty list,
        // but a result whose data is null gives null here; the isNotEmpty check below treats both
        // the same way and sends the call to the failure branch.
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId);
        // Only its data is used, as the payload of the failure response at the end; the success
        // path never touches this object.
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Candidate ids come from the tax-main query filtered by taxpayer status. If that
            // query fails or has no data, the list is empty rather than null, so retainAll below
            // never receives null.
            List<Long> taxOrgIds = loadTaxcMainOrgIdByIsTaxpayer();
            // Intersects in place: the permission list itself is trimmed to ids also present in
            // the candidate list, keeping its own order and any duplicates. Example: permitted
            // [10, 20, 30] and candidates [20, 30, 40] leave [20, 30]. Because the list is changed
            // rather than copied, it must be mutable, and an empty candidate list leaves an empty
            // list that is still returned as a success.
            userHasPermOrgs.retainAll(taxOrgIds);
            // The one-argument handler builds the success map from the surviving ids, unlike the
            // four-argument form in the failure branch, which also sets a false flag, an error
            // code and a message.
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            // Long.class gives createTaxResult the element type of the list it rebuilds from the
            // map.
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        // Reached only when the user has no permitted organizations at all; an intersection that
        // ends empty does not come here but returns success with an empty list.
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 所有纳税组织（所有权限实体）
     *
     * @param userId 当前用户id
     * @return {@link TaxResult}
     */
    public static TaxResult<List<Long>> loadTaxcOrgIdsWithPerm(Long userId) {
        // Same steps as the method above, but the candidate set is every tax org id with no
        // taxpayer condition, so the result is the user's permitted ids that are tax orgs.
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // An empty list here, whether from a failed query or from having no tax orgs, empties
            // the permission list below instead of producing an error.
            List<Long> taxOrgIds = loadAllTaxcOrgIds();
            userHasPermOrgs.retainAll(taxOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        // As in every method here, failure covers only the empty-permission case.
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 带有权限的纳税组织（且是纳税主体）
     *
     * @param userId 当前用户id
     * @return {@link TaxResult}
     */
    public static TaxResult<List<Long>> loadTaxcOrgIdsByIsTaxpayerWithPerm(Long userId) {
        // Same fixed-view permission source; the candidates are tax org ids filtered by taxpayer
        // status, a different query from the tax-main one used by loadTaxcMainOrgIdByIsTaxpayer.
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Falls back to an empty list when the query returns nothing, which leaves an empty
            // success result.
            List<Long> taxOrgIds = loadTaxcOrgIdByIsTaxpayer();
            userHasPermOrgs.retainAll(taxOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }


    /**
     * 当前组织架构下用户有权限的纳税主体
     *
     * @param userId 用户id
     * @return {@link TaxResult}
     */
    public static TaxResult<List<Long>> loadTaxcMainOrgIdByIsTaxpayerAndFs(Long userId) {
        // Permission ids again come from the fixed view; only the candidate query differs from the
        // first method.
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Candidates are the tax-main ids that the helper selects by financial statement
            // together with taxpayer status.
            List<Long> taxOrgIds = loadTaxcMainOrgIdByIsTaxpayerAndFs();
            userHasPermOrgs.retainAll(taxOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 当前组织架构下用户有权限的纳税主体
     *
     * @param userId  用户id
     * @param appId   appid
     * @param entity  实体编码
     * @param funcNum 权限功能编码
     * @return {@link TaxResult}
     */
    public static TaxResult<List<Long>> loadTaxcMainOrgIdByIsTaxpayer(Long userId, String appId, String entity, String funcNum) {
        // This overload takes permissions from the app, entity and permission-function triple
        // instead of the fixed view, so one user can get different permitted sets depending on the
        // function checked. A null result or null data still leads to the failure branch.
        List<Long> userHasPermOrgs = getAllPermOrgs(userId, appId, entity, funcNum);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Same taxpayer-filtered tax-main candidates as the single-argument overload; only the
            // permission source changes.
            List<Long> taxOrgIds = loadTaxcMainOrgIdByIsTaxpayer();
            userHasPermOrgs.retainAll(taxOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 当前组织架构下用户有权限且属于某个税种的纳税主体
     *
     * @param userId      用户id
     * @param taxationsys 税种id
     * @return {@link TaxResult}<{@link Long}>
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(Long userId, Long taxationsys) {
        // Fixed-view permissions, as in the first method.
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Candidates are the tax-main ids for the single tax type taxationsys with taxpayer
            // status. The id is passed through unchecked, so a null taxationsys reaches the helper
            // as is.
            List<Long> taxMainOrgIds = loadTaxcMainIdByTaxationsysIdWithTaxpayer(taxationsys);
            // Example: permitted [5, 6] with candidates [6] for the tax type leaves [6];
            // candidates [] leave [] and the call still returns success.
            userHasPermOrgs.retainAll(taxMainOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 当前组织架构下用户有权限且属于某个税种的纳税主体
     *
     * @param userId      用户id
     * @param taxationsys 税种id
     * @return {@link TaxResult}<{@link Long}>
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(Long userId, String appId, String entity, String funcNum, Long taxationsys) {
        // Permission-triple variant of the tax-type query above; the candidate step and the
        // outcome rules are identical.
        List<Long> userHasPermOrgs = getAllPermOrgs(userId, appId, entity, funcNum);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Candidates are the taxpayer-filtered tax-main ids for the given tax type.
            List<Long> taxMainOrgIds = loadTaxcMainIdByTaxationsysIdWithTaxpayer(taxationsys);
            userHasPermOrgs.retainAll(taxMainOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 当前组织架构下用户有权限且属于某个税种的纳税主体，支持动态设置，是否在结果数据包含当前税种
     *
     * @param userId               用户id
     * @param taxationsys          税种id
     * @param isIncludeTaxationsys 数据是否包含当前税种
     * @return {@link TaxResult}<{@link Long}>
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(Long userId, Long taxationsys, boolean isIncludeTaxationsys) {
        // Same as the two-argument tax-type query except for the extra flag.
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // The flag is forwarded unchanged to the helper, which decides whether the given tax
            // type is part of the data it selects; this class does no filtering of its own based
            // on it.
            List<Long> taxMainOrgIds = loadTaxcMainIdByTaxationsysIdWithTaxpayer(taxationsys, isIncludeTaxationsys);
            userHasPermOrgs.retainAll(taxMainOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 当前组织架构下用户有权限且属于某个税种的纳税主体，支持动态设置，是否在结果数据包含当前税种
     *
     * @param userId               用户id
     * @param taxationsys          税种id
     * @param isIncludeTaxationsys 数据是否包含当前税种
     * @return {@link TaxResult}<{@link Long}>
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(Long userId, String appId, String entity, String funcNum, Long taxationsys, boolean isIncludeTaxationsys) {
        // Permission-triple variant of the flagged tax-type query.
        List<Long> userHasPermOrgs = getAllPermOrgs(userId, appId, entity, funcNum);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Both taxationsys and the flag go to the helper untouched.
            List<Long> taxMainOrgIds = loadTaxcMainIdByTaxationsysIdWithTaxpayer(taxationsys, isIncludeTaxationsys);
            userHasPermOrgs.retainAll(taxMainOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 用户有权限的组织同时具备某个税种
     *
     * @param userId      用户id
     * @param taxationsys 税种id
     * @return {@link TaxResult}<{@link Long}>
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByTaxationsysId(Long userId, Long taxationsys) {
        // Fixed-view permissions.
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Unlike the methods above, the candidate query filters only by tax type, with no
            // taxpayer condition, so the result can hold tax-main ids that the taxpayer-filtered
            // variants would drop.
            List<Long> taxMainOrgIds = loadTaxcMainIdByTaxationsysId(taxationsys);
            userHasPermOrgs.retainAll(taxMainOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 用户有权限的组织同时具备某个税种
     *
     * @param userId 用户id
     * @return {@link TaxResult}<{@link Long}>
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByTaxationsysId(Long userId, String appId, String entity, String funcNum, Long taxationsys) {
        // Permission-triple variant; the Javadoc omits several parameters, but they are used the
        // same way as in the other triple overloads.
        List<Long> userHasPermOrgs = getAllPermOrgs(userId, appId, entity, funcNum);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Tax-type candidates without the taxpayer condition.
            List<Long> taxMainOrgIds = loadTaxcMainIdByTaxationsysId(taxationsys);
            userHasPermOrgs.retainAll(taxMainOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 当前组织架构下用户有权限的纳税主体
     *
     * @param userId  用户id
     * @param appId   appid
     * @param entity  实体编码
     * @param funcNum 权限功能编码
     * @return {@link TaxResult}
     */
    public static TaxResult<List<Long>> loadTaxcMainOrgIdByIsTaxpayerAndFs(Long userId, String appId, String entity, String funcNum) {
        // Permission-triple counterpart of loadTaxcMainOrgIdByIsTaxpayerAndFs(Long).
        List<Long> userHasPermOrgs = getAllPermOrgs(userId, appId, entity, funcNum);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Same financial-statement and taxpayer candidate list as the single-argument
            // overload.
            List<Long> taxOrgIds = loadTaxcMainOrgIdByIsTaxpayerAndFs();
            userHasPermOrgs.retainAll(taxOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 所有纳税组织（所有权限实体）
     *
     * @param userId 当前用户id
     * @return {@link TaxResult}
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdsWithPerm(Long userId, String appId, String entity, String funcNum) {
        // Permission-triple counterpart of loadTaxcOrgIdsWithPerm.
        List<Long> userHasPermOrgs = getAllPermOrgs(userId, appId, entity, funcNum);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Every tax org id is a candidate, so the only narrowing comes from the permission
            // triple.
            List<Long> taxOrgIds = loadAllTaxcOrgIds();
            userHasPermOrgs.retainAll(taxOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 带有权限的纳税组织（且是纳税主体）
     *
     * @param userId 当前用户id
     * @return {@link TaxResult}
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdsByIsTaxpayerWithPerm(Long userId, String appId, String entity, String funcNum) {
        // Permission-triple counterpart of loadTaxcOrgIdsByIsTaxpayerWithPerm.
        List<Long> userHasPermOrgs = getAllPermOrgs(userId, appId, entity, funcNum);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Tax org ids filtered by taxpayer status.
            List<Long> taxOrgIds = loadTaxcOrgIdByIsTaxpayer();
            userHasPermOrgs.retainAll(taxOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 查询用户在指定组织视图中的权限
     *
     * @param userId     用户id
     * @param viewNumber 视图编码
     * @return {@link TaxResult}<{@link Long}>
     */
    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String viewNumber) {
        // Permission ids are read for the caller's viewNumber instead of the fixed view code.
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId, viewNumber);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // The candidates are all org ids in that view; false is passed in the position where
            // the next overload forwards its isIncludeDisable flag.
            List<Long> viewOrgIds = OrgUnitServiceHelper.getAllOrgByViewNumber(viewNumber, false);
            userHasPermOrgs.retainAll(viewOrgIds);
            // A second emptiness check makes the view queries stricter than the tax queries: an
            // empty intersection falls through to the failure result instead of returning an empty
            // success. Example: permitted [1, 2] and view orgs [3] give [], so the caller receives
            // TAXC_PERMISSION_CODE_IS_EMPTY.
            if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
                Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
                return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
            }
        }
        // Shared by both the no-permission case and the empty-intersection case, so callers cannot
        // tell them apart from the error code.
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 查询用户在指定组织视图中的权限
     *
     * @param userId           用户id
     * @param viewNumber       视图编码
     * @param isIncludeDisable 是否包含禁用组织
     * @return {@link TaxResult}<{@link Long}>
     */
    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String viewNumber, boolean isIncludeDisable) {
        // Same as the two-argument view query, with the disabled-org choice left to the caller.
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId, viewNumber);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // isIncludeDisable is forwarded unchanged to
            // OrgUnitServiceHelper.getAllOrgByViewNumber.
            List<Long> viewOrgIds = OrgUnitServiceHelper.getAllOrgByViewNumber(viewNumber, isIncludeDisable);
            userHasPermOrgs.retainAll(viewOrgIds);
            // As in the other view queries, an empty intersection is reported as a failure.
            if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
                Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
                return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
            }
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * 查询用户在指定组织视图中的权限
     *
     * @param userId     用户id
     * @param appId      appid
     * @param entity     实体编码
     * @param funcNum    权限功能唯一标识
     * @param viewNumber 视图编码
     * @return {@link TaxResult}<{@link Long}>
     */
    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String appId, String entity, String funcNum, String viewNumber) {
        // Permissions come from the triple, while candidates still come from viewNumber, so the
        // two sources can disagree and leave an empty intersection.
        List<Long> userHasPermOrgs = getAllPermOrgs(userId, appId, entity, funcNum);
        TaxResult<List<Long>> result = new TaxResult<>();
        //用户有权限的组织
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // False sits in the same include-disabled position as in the two-argument view query.
            List<Long> viewOrgIds = OrgUnitServiceHelper.getAllOrgByViewNumber(viewNumber, false);
            userHasPermOrgs.retainAll(viewOrgIds);
            // An empty intersection falls through to the failure result.
            if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
                Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
                return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
            }
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), result.getData()));
    }

    /**
     * HWS 查询纳税主体
     *
     * @param taxationsysId 税种
     * @param categoryId    税种类别
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByIsTaxpayerForHwsWithPerm(Long userId, Long taxationsysId, Long categoryId) {

        // No local TaxResult is created here; the failure payload below is null.
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId);
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // viewOrgIds here holds ids from the HWS tax-main query filtered by taxationsysId and
            // categoryId, not members of an org view.
            List<Long> viewOrgIds = loadTaxcMainOrgIdsByIsTaxpayerForHws(taxationsysId, categoryId);
            userHasPermOrgs.retainAll(viewOrgIds);
            // An empty intersection fails here too, matching the view queries rather than the tax
            // queries.
            if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
                Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
                return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
            }
        }
        // Failure data is null, where the earlier methods pass the data of an empty TaxResult.
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * HWS 查询纳税主体
     *
     * @param userId        用户id
     * @param appId         appid
     * @param entity        数据实体id
     * @param funcNum       权限功能标识
     * @param taxationsysId 纳税种类
     * @param categoryId    纳税人类别
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByIsTaxpayerForHwsWithPerm(Long userId, String appId, String entity, String funcNum, Long taxationsysId, Long categoryId) {
        // Permission-triple variant of the HWS id query; the rest of the flow is the same.
        List<Long> userHasPermOrgs = getAllPermOrgs(userId, appId, entity, funcNum);
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Same HWS candidate query, keyed by tax type and category.
            List<Long> viewOrgIds = loadTaxcMainOrgIdsByIsTaxpayerForHws(taxationsysId, categoryId);
            userHasPermOrgs.retainAll(viewOrgIds);
            // Both the empty-permission and the empty-intersection cases reach the failure result
            // below.
            if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
                Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
                return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
            }
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * HWS 查询纳税主体类别
     *
     * @param userId        用户id
     * @param taxationsysId 纳税种类
     * @param categoryId    纳税人类别
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByIsTaxpayerForHwsWithPerm(Long userId, Long taxationsysId, Long categoryId) {
        // Same permission and intersection steps as the id-returning HWS method, but the surviving
        // ids are then handed to a second query that returns category rows.
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId);
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Candidate ids from the HWS tax-main query.
            List<Long> viewOrgIds = loadTaxcMainOrgIdsByIsTaxpayerForHws(taxationsysId, categoryId);
            userHasPermOrgs.retainAll(viewOrgIds);
            if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
                // The second query receives the already-intersected ids together with the same
                // taxationsysId and categoryId, so its rows are limited to organizations the user
                // may access; its TaxResult is returned as is.
                return loadTaxcMainCategoryByOrgIdsAndIsTaxpayerForHws(userHasPermOrgs, taxationsysId, categoryId);
            }
        }
        // Failure is built the same way as in the id-returning methods, with null data.
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * HWS 查询纳税主体类别
     *
     * @param userId        用户id
     * @param appId         appId
     * @param entity        数据实体id
     * @param funcNum       权限功能标识
     * @param taxationsysId 纳税种类
     * @param categoryId    纳税人类别
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByIsTaxpayerForHwsWithPerm(Long userId, String appId, String entity, String funcNum, Long taxationsysId, Long categoryId) {
        // Permission-triple variant of the HWS category query.
        List<Long> userHasPermOrgs = getAllPermOrgs(userId, appId, entity, funcNum);
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Candidates from the HWS query filtered by tax type and category.
            List<Long> viewOrgIds = loadTaxcMainOrgIdsByIsTaxpayerForHws(taxationsysId, categoryId);
            userHasPermOrgs.retainAll(viewOrgIds);
            if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
                // Row query runs only on the non-empty intersection.
                return loadTaxcMainCategoryByOrgIdsAndIsTaxpayerForHws(userHasPermOrgs, taxationsysId, categoryId);
            }
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * 根据权限用户获取申报组织的动态对象
     *
     * @param userId        用户id
     * @param taxationsysId 纳税种类
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByTaxationsysIdWithIsTaxpayer(Long userId, Long taxationsysId) {
        // Returns DynamicObject rows for tax orgs rather than ids.
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId);
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Candidates are the taxpayer-filtered tax-main ids for the given tax type.
            List<Long> taxMainOrgIds = loadTaxcMainIdByTaxationsysIdWithTaxpayer(taxationsysId);
            userHasPermOrgs.retainAll(taxMainOrgIds);
            if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
                // Rows are loaded only for the intersected ids, then passed through
                // loadTaxcOrgByTaxationsysId, which may replace the row list.
                return loadTaxcOrgByTaxationsysId(userHasPermOrgs, taxationsysId);
            }
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * 根据权限获取申报组织的动态对象
     *
     * @param userId        用户id
     * @param taxationsysId 纳税种类
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByTaxationsysIdWithIsTaxpayer(Long userId, String appId, String entity, String funcNum, Long taxationsysId) {
        // Permission-triple variant of the row query above.
        List<Long> userHasPermOrgs = getAllPermOrgs(userId, appId, entity, funcNum);
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Same taxpayer-filtered tax-type candidates.
            List<Long> taxMainOrgIds = loadTaxcMainIdByTaxationsysIdWithTaxpayer(taxationsysId);
            userHasPermOrgs.retainAll(taxMainOrgIds);
            if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
                // Both arguments reach the row loader unchanged.
                return loadTaxcOrgByTaxationsysId(userHasPermOrgs, taxationsysId);
            }
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * Same flow as queryTaxcOrgIdsWithPerm: permission triple, all tax org ids as candidates,
     * success even when the intersection is empty. It differs only in passing null as failure
     * data.
     */
    public static TaxResult<List<Long>> queryOrgIdsWithPerm(Long userId, String appId, String entity, String funcNum) {
        List<Long> userHasPermOrgs = getAllPermOrgs(userId, appId, entity, funcNum);
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Every tax org id is a candidate.
            List<Long> taxMainOrgIds = loadAllTaxcOrgIds();
            userHasPermOrgs.retainAll(taxMainOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * Fixed-view permissions intersected with the tax-main ids that queryTaxcMainOrgIdsByTaxpayer
     * returns; an empty intersection still returns success.
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByTaxpayerWithPerm(Long userId) {
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId);
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // An empty list on a failed query, never null.
            List<Long> taxMainOrgIds = loadTaxcMainOrgIdsByTaxpayer();
            userHasPermOrgs.retainAll(taxMainOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * Permission-triple variant of the method above.
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByTaxpayerWithPerm(Long userId, String appId, String entity, String funcNum) {
        List<Long> userHasPermOrgs = getAllPermOrgs(userId, appId, entity, funcNum);
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // Same taxpayer-based tax-main candidates.
            List<Long> taxMainOrgIds = loadTaxcMainOrgIdsByTaxpayer();
            userHasPermOrgs.retainAll(taxMainOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * Fixed-view counterpart of queryOrgIdsWithPerm with the triple; success even when the
     * intersection is empty, null data on failure.
     */
    public static TaxResult<List<Long>> queryOrgIdsWithPerm(Long userId) {
        List<Long> userHasPermOrgs = getUserHasPermOrgs(userId);
        if (CollectionUtils.isNotEmpty(userHasPermOrgs)) {
            // All tax org ids as candidates.
            List<Long> taxMainOrgIds = loadAllTaxcOrgIds();
            userHasPermOrgs.retainAll(taxMainOrgIds);
            Map<String, Object> resultMap = ServiceResultUtils.returnResultHandler(userHasPermOrgs);
            return ServiceInvokeUtils.createTaxResult(Long.class, resultMap);
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * 批量查询拥有权限的组织
     */
    private static List<Long> getUserHasPermOrgs(Long userId) {
        // The string "40" is passed where the two-argument overload below passes a caller's view
        // number. Every fixed-view public method depends on this value, so changing it changes the
        // permission set for all of them.
        TaxResult<List<Long>> result = PermDataServiceHelper.getUserHasPermOrgs(userId, "40");
        // Only a null result is handled here. A non-null result with null data returns null, which
        // the callers' isNotEmpty checks treat as having no permission.
        if (result != null) {
            return result.getData();
        }
        // A new ArrayList, so a caller's retainAll can modify it without error.
        return new ArrayList<>();
    }

    /**
     * 查询指定组织视图的权限组织
     */
    private static List<Long> getUserHasPermOrgs(Long userId, String viewNumber) {
        // Same lookup as above, but with the caller's view number instead of the fixed code.
        TaxResult<List<Long>> result = PermDataServiceHelper.getUserHasPermOrgs(userId, viewNumber);
        if (result != null) {
            // Null data is returned as null, as in the fixed-view lookup.
            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 批量查询拥有权限的组织
     */
    private static List<Long> getAllPermOrgs(Long userId, String appId, String entity, String funcNum) {
        // Permissions scoped by app, entity and permission function rather than by a view.
        TaxResult<List<Long>> result = PermDataServiceHelper.getAllPermOrgs(userId, appId, entity, funcNum);
        if (result != null) {
            // Null data passes through as null; callers check it with isNotEmpty.
            return result.getData();
        }
        return new ArrayList<>();
    }

    private static List<Long> loadTaxcMainOrgIdByIsTaxpayer() {
        // Candidate loader for the taxpayer-filtered tax-main ids.
        TaxResult<List<Long>> result = TaxcMainDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayer();
        // Unlike the permission loaders, both a null result and null data fall back to an empty
        // list, so callers always get a non-null list for retainAll.
        if (result != null && result.getData() != null) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    private static List<Long> loadAllTaxcOrgIds() {
        // All tax org ids, with no filter.
        TaxResult<List<Long>> result = TaxcOrgDataServiceHelper.queryAllTaxcOrgId();
        if (result != null && result.getData() != null) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    private static List<Long> loadTaxcOrgIdByIsTaxpayer() {
        // Tax org ids filtered by taxpayer status.
        TaxResult<List<Long>> result = TaxcOrgDataServiceHelper.queryTaxcOrgIdByIsTaxpayer();
        if (result != null && result.getData() != null) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    private static List<Long> loadTaxcMainOrgIdByIsTaxpayerAndFs() {
        // Tax-main ids selected by financial statement together with taxpayer status.
        TaxResult<List<Long>> result = TaxcMainDataServiceHelper.queryTaxcMainOrgIdsByFinancialStatementAndIsTaxpayer();
        if (result != null && result.getData() != null) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 通过 税种及纳税人身份，查询纳税主体ID
     */
    private static List<Long> loadTaxcMainIdByTaxationsysIdWithTaxpayer(Long taxationsysId) {
        // The one-argument helper overload, keyed by tax type.
        TaxResult<List<Long>> result = TaxcMainDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayer(taxationsysId);
        if (result != null && result.getData() != null) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 通过 税种及纳税人身份，查询纳税主体ID（支持动态设置，是否在结果数据包含当前税种）
     */
    private static List<Long> loadTaxcMainIdByTaxationsysIdWithTaxpayer(Long taxationsysId, boolean isIncludeTaxationsys) {
        // Forwards both arguments, leaving the meaning of the flag to the helper.
        TaxResult<List<Long>> result = TaxcMainDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayer(taxationsysId, isIncludeTaxationsys);
        if (result != null && result.getData() != null) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 通过 税种查询纳税主体
     */
    private static List<Long> loadTaxcMainIdByTaxationsysId(Long taxationsysId) {
        // Tax type is the only filter here.
        TaxResult<List<Long>> result = TaxcMainDataServiceHelper.queryTaxcMainOrgIds(taxationsysId);
        if (result != null && result.getData() != null) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 通过申报组织实体进行组装
     */
    private static TaxResult<List<DynamicObject>> loadTaxcOrgByTaxationsysId(List<Long> orgIds, Long taxationsysId) {
        // First fetch of tax org rows for the intersected ids and the tax type.
        TaxResult<List<DynamicObject>> listTaxResult = TaxcOrgDataServiceHelper.queryTaxcOrgByOrgIdsAndTaxationsysId(orgIds, taxationsysId);
        if (listTaxResult != null) {
            // When a result exists, its row list is replaced by the output of
            // TaxcOrgBusiness.queryTaxcOrgByTaxationsysId with the flag TRUE, and the same result
            // object is returned, keeping its other fields.
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), taxationsysId, Boolean.TRUE));
            return listTaxResult;
        }
        // When the first query returned null, the same query runs a second time and its result,
        // which may again be null, is returned without the TaxcOrgBusiness step.
        return TaxcOrgDataServiceHelper.queryTaxcOrgByOrgIdsAndTaxationsysId(orgIds, taxationsysId);
    }

    /**
     * 通过组织查询申报组织ID
     */
    private static TaxResult<List<Long>> loadTaxcOrgIdByTaxationsysId(List<Long> orgIds, Long taxationsysId) {
        // Returns the helper's TaxResult unchanged, with no null handling.
        return TaxcOrgDataServiceHelper.queryTaxcOrgIdByOrgIdsAndTaxationsysId(orgIds, taxationsysId);
    }

    /**
     * HWS 获取纳税主体
     *
     * @param taxationsysId 税种
     * @param categoryId    税种纳税人类别
     */
    private static List<Long> loadTaxcMainOrgIdsByIsTaxpayerForHws(Long taxationsysId, Long categoryId) {
        // HWS candidate query keyed by tax type and category.
        TaxResult<List<Long>> result = TaxcMainDataServiceHelper.queryTaxcMainOrgIdsByIsTaxpayerForHws(taxationsysId, categoryId);
        // Null result or null data becomes an empty list, which empties the intersection and so
        // leads callers to their failure branch.
        if (result != null && result.getData() != null) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * HWS 获取纳税主体类别
     *
     * @param taxationsysId 税种
     * @param categoryId    税种纳税人类别
     */
    private static TaxResult<List<DynamicObject>> loadTaxcMainCategoryByOrgIdsAndIsTaxpayerForHws(List<Long> orgIds, Long taxationsysId, Long categoryId) {
        // Returns the helper's result directly; callers pass it on without checking it.
        return TaxcMainDataServiceHelper.queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHws(orgIds, taxationsysId, categoryId);
    }

    private static List<Long> loadTaxcMainOrgIdsByTaxpayer() {
        // Tax-main ids selected by taxpayer status alone, with no tax type.
        TaxResult<List<Long>> result = TaxcMainDataServiceHelper.queryTaxcMainOrgIdsByTaxpayer();
        // Same empty-list fallback as the other candidate loaders.
        if (result != null && result.getData() != null) {
            return result.getData();
        }
        return new ArrayList<>();
    }
}
