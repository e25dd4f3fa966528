/*
 * Offers permission-filtered organization lookups as static calls. Each forwards to
 * TaxcCombineBusiness and returns its TaxResult unchanged. Most methods come in pairs: one takes
 * only the user id, and an overload also takes appId, entityNum and permItemId, which go straight
 * to the matching business method. The "One" variants run the matching list query and keep only
 * its first id. If the query fails or finds nothing, they return a failure result carrying
 * TAXC_PERMISSION_CODE_IS_EMPTY. Nothing is kept between calls, so they may be made in any order.
 */
package kd.taxc.bdtaxr.common.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.TaxcCombineBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

import org.apache.commons.collections.CollectionUtils;

public class TaxcCombineDataServiceHelper {

    /**
     * 查询具有纳税申报权限的主体组织id
     * @param userId 用户ID
     * @return 主体组织id
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayerWithPerm(Long userId) {
        // Returns the business-layer result as it is, including a failed one; nothing is filtered
        // or sorted here.
        return TaxcCombineBusiness.loadTaxcMainOrgIdByIsTaxpayer(userId);
    }

    /**
     * 查询具有纳税申报权限的一个主体组织id
     * @param userId 用户ID
     * @return 主体组织id
     */
    public static TaxResult<Long> queryOneTaxcMainOrgIdByIsTaxpayerWithPerm(Long userId) {
        // Uses the list query instead of a single lookup, so every permitted id is loaded even
        // though only one is kept.
        TaxResult<List<Long>> listTaxResult = TaxcCombineBusiness.loadTaxcMainOrgIdByIsTaxpayer(userId);
        // A null result or one whose isSuccess is false takes the same failure branch as an empty
        // list.
        if (listTaxResult != null && listTaxResult.isSuccess()) {
            List<Long> orgIds = listTaxResult.getData();
            if (CollectionUtils.isNotEmpty(orgIds)) {
                // Takes element 0 in the order the business layer returned the ids; for [101, 205]
                // the result wraps 101 and 205 is dropped.
                return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(orgIds.get(0)));
            }
        }
        // The fixed permission-empty code replaces any error the list query reported. The list
        // result itself, possibly null, is passed as the last argument, whereas the
        // taxation-system and view variants below pass null there.
        return ServiceInvokeUtils.createTaxResult(Long.class,
                ServiceResultUtils.returnResultHandler(false, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(),
                        TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), listTaxResult));
    }

    /**
     * 查询具有纳税申报权限的主体组织id
     * @param userId 用户ID
     * @return 主体组织id
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayerAndIsFsWithPerm(Long userId) {
        // Differs from queryTaxcMainOrgIdByIsTaxpayerWithPerm only in the business method it
        // calls, loadTaxcMainOrgIdByIsTaxpayerAndFs.
        return TaxcCombineBusiness.loadTaxcMainOrgIdByIsTaxpayerAndFs(userId);
    }

    /**
     * 查询具有纳税申报权限的纳税组织id
     * @param userId 用户ID
     * @return 纳税组织id
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdsWithPerm(Long userId) {
        // Forwards to loadTaxcOrgIdsWithPerm; the next method differs only by forwarding to
        // loadTaxcOrgIdsByIsTaxpayerWithPerm.
        return TaxcCombineBusiness.loadTaxcOrgIdsWithPerm(userId);
    }

    /**
     * 查询具有纳税申报权限的纳税组织id
     * @param userId 用户ID
     * @return 纳税组织id
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdsByIsTaxpayerWithPerm(Long userId) {
        // The four-argument overload with this name, further down, forwards to
        // queryTaxcOrgIdsByIsTaxpayerWithPerm, not to a load-prefixed method.
        return TaxcCombineBusiness.loadTaxcOrgIdsByIsTaxpayerWithPerm(userId);
    }

    /**
     * 查询具有纳税申报权限的主体组织id
     * @param userId 用户ID
     * @return 主体组织id
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        // The permission arguments go to the business overload unchanged; no default is put in
        // here when they are null or empty.
        return TaxcCombineBusiness.loadTaxcMainOrgIdByIsTaxpayer(userId, appId, entityNum, permItemId);
    }

    /**
     * 查询具有纳税申报权限的一个主体组织id
     * @param userId 用户ID
     * @return 主体组织id
     */
    public static TaxResult<Long> queryOneTaxcMainOrgIdByIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        // Works like the user-only single lookup above: it keeps the first id or returns the
        // permission-empty failure.
        TaxResult<List<Long>> listTaxResult = TaxcCombineBusiness.loadTaxcMainOrgIdByIsTaxpayer(userId, appId, entityNum, permItemId);
        if (listTaxResult != null && listTaxResult.isSuccess()) {
            List<Long> orgIds = listTaxResult.getData();
            if (CollectionUtils.isNotEmpty(orgIds)) {
                return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(orgIds.get(0)));
            }
        }
        // As in the user-only form, the list result is passed as the last argument of the failure
        // result.
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(false,
                TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), listTaxResult));
    }

    /**
     * 查询具有纳税申报权限的主体组织id
     * @param userId 用户ID
     * @return 主体组织id
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayerAndIsFsWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        // Explicit-permission form of the AndFs list query; it only forwards its arguments.
        return TaxcCombineBusiness.loadTaxcMainOrgIdByIsTaxpayerAndFs(userId, appId, entityNum, permItemId);
    }

    /**
     * 查询具有纳税申报权限的纳税组织和纳税主体数据
     * @param userId 用户ID
     * @param taxationsysId 税收管辖ID
     * @return 纳税组织和纳税主体数据
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByIsTaxpayerWithPerm(Long userId, Long taxationsysId) {
        // Both overloads with this name return full DynamicObject rows from
        // queryTaxcOrgByTaxationsysIdWithIsTaxpayer, not ids, scoped by taxationsysId.
        return TaxcCombineBusiness.queryTaxcOrgByTaxationsysIdWithIsTaxpayer(userId, taxationsysId);
    }


    /**
     * 查询具有纳税申报权限的纳税组织和纳税主体数据
     * @param userId 用户ID
     * @return 纳税组织和纳税主体数据
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId) {
        return TaxcCombineBusiness.queryTaxcOrgByTaxationsysIdWithIsTaxpayer(userId, appId, entityNum, permItemId, taxationsysId);
    }

    /**
     * 查询具有纳税申报权限的纳税组织id
     * @param userId 用户ID
     * @param taxationsysId 税收管辖ID
     * @return 纳税组织id
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByIsTaxpayerWithPerm(Long userId, Long taxationsysId) {
        // taxationsysId is passed as given; what a null or 0 id means is decided in
        // TaxcCombineBusiness, not here.
        return TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(userId, taxationsysId);
    }

    /**
     * 查询具有纳税申报权限的纳税组织id
     * @param userId 用户ID
     * @return 纳税组织id
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId) {
        return TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(userId, appId, entityNum, permItemId, taxationsysId);
    }

    /**
     * 查询具有纳税申报权限的纳税组织id
     * @param userId 用户ID
     * @return 纳税组织id
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByIsTaxpayerWithPerm(Long userId, Long taxationsysId, boolean isIncludeTaxationsys) {
        // isIncludeTaxationsys is only forwarded; this layer gives it no meaning of its own.
        return TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(userId, taxationsysId, isIncludeTaxationsys);
    }

    /**
     * 查询具有纳税申报权限的纳税组织id
     * @param userId 用户ID
     * @return 纳税组织id
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId, boolean isIncludeTaxationsys) {
        return TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(userId, appId, entityNum, permItemId, taxationsysId, isIncludeTaxationsys);
    }

    /**
     * 查询具有纳税申报权限的纳税组织id
     * @param userId 用户ID
     * @param taxationsysId 税收管辖ID
     * @return 纳税组织id
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdWithPerm(Long userId, Long taxationsysId) {
        // Unlike queryTaxcOrgIdByIsTaxpayerWithPerm, this forwards to
        // queryTaxcOrgIdByTaxationsysId, a separate business method without IsTaxpayer in its
        // name.
        return TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysId(userId, taxationsysId);
    }

    /**
     * 查询具有纳税申报权限的纳税组织id
     * @param userId 用户ID
     * @return 纳税组织id
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId) {
        return TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysId(userId, appId, entityNum, permItemId, taxationsysId);
    }

    /**
     * 查询具有纳税申报权限的一个纳税组织组织id
     * @param userId 用户ID
     * @param taxationsysId 税收管辖ID
     * @return 纳税组织组织id
     */
    public static TaxResult<Long> queryOneTaxcOrgIdWithPerm(Long userId, Long taxationsysId) {
        // Single-id form of queryTaxcOrgIdWithPerm: it runs the same query and keeps the first
        // element.
        TaxResult<List<Long>> listTaxResult = TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysId(userId, taxationsysId);
        if (listTaxResult != null && listTaxResult.isSuccess()) {
            List<Long> orgIds = listTaxResult.getData();
            if (CollectionUtils.isNotEmpty(orgIds)) {
                return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(orgIds.get(0)));
            }
        }
        // The last argument is null, so the list result is not passed on, and the fixed
        // permission-empty code replaces whatever error the list query reported.
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(false,
                TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * 查询具有纳税申报权限的一个纳税组织组织id
     * @param userId 用户ID
     * @return 纳税组织组织id
     */
    public static TaxResult<Long> queryOneyTaxcOrgIdWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId) {
        // Reduces the list to one id like queryOneTaxcOrgIdWithPerm, but through the overload that
        // takes the explicit permission arguments.
        TaxResult<List<Long>> listTaxResult = TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysId(userId, appId, entityNum, permItemId, taxationsysId);
        if (listTaxResult != null && listTaxResult.isSuccess()) {
            List<Long> orgIds = listTaxResult.getData();
            if (CollectionUtils.isNotEmpty(orgIds)) {
                return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(orgIds.get(0)));
            }
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(false,
                TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * 查询具有指定视图权限的组织id
     * @param userId 用户ID
     * @param viewNumber 视图Id
     * @return 组织id
     */
    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String viewNumber) {
        // viewNumber chooses the organization view whose permitted ids are returned; it is
        // forwarded unchanged.
        return TaxcCombineBusiness.queryOrgIdByViewWithPerm(userId, viewNumber);
    }

    /**
     * 查询具有指定视图权限的组织id
     * @param userId 用户ID
     * @param viewNumber 视图Id
     * @return 组织id
     */
    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String viewNumber, boolean isIncludeDisable) {
        // The two-argument form calls the business overload without this flag, so how disabled
        // organizations are treated there is decided by that overload.
        return TaxcCombineBusiness.queryOrgIdByViewWithPerm(userId, viewNumber, isIncludeDisable);
    }

    /**
     * 查询具有纳税申报权限的组织id（其他）
     * @param userId 用户ID
     * @return 组织id
     */
    public static TaxResult<List<Long>> queryOrgIdsWithPerm(Long userId) {
        // Forwards to queryOrgIdsWithPerm, which takes no view number, unlike the view-based
        // methods around it.
        return TaxcCombineBusiness.queryOrgIdsWithPerm(userId);
    }

    /**
     * 查询具有纳税申报权限的组织id（其他）
     * @param userId 用户ID
     * @return 组织id
     */
    public static TaxResult<List<Long>> queryOrgIdsWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        return TaxcCombineBusiness.queryOrgIdsWithPerm(userId, appId, entityNum, permItemId);
    }

    /**
     * 查询具有指定视图权限的一个组织id
     * @param userId 用户ID
     * @param viewNumber 视图ID
     * @return 组织id
     */
    public static TaxResult<Long> queryOneOrgIdByViewWithPerm(Long userId, String viewNumber) {
        // Single-id form of the two-argument view query; an empty list or failed query gives
        // TAXC_PERMISSION_CODE_IS_EMPTY with a null last argument.
        TaxResult<List<Long>> listTaxResult = TaxcCombineBusiness.queryOrgIdByViewWithPerm(userId, viewNumber);
        if (listTaxResult != null && listTaxResult.isSuccess()) {
            List<Long> orgIds = listTaxResult.getData();
            if (CollectionUtils.isNotEmpty(orgIds)) {
                return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(orgIds.get(0)));
            }
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(false,
                TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * 查询具有权限的纳税组织id
     * @param userId 用户ID
     * @return 纳税组织id
     */
    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        // Although it shares the view-query name, this overload takes no viewNumber and forwards
        // to queryTaxcOrgIdsWithPerm; only the five-argument overload further down passes a view
        // number.
        return TaxcCombineBusiness.queryTaxcOrgIdsWithPerm(userId, appId, entityNum, permItemId);
    }

    /**
     * 查询具有纳税申报权限的纳税组织id
     * @param userId 用户ID
     * @return 纳税组织id
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdsByIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        // Explicit-permission counterpart of the one-argument queryTaxcOrgIdsByIsTaxpayerWithPerm,
        // but it calls a query-prefixed business method where that one calls a load-prefixed
        // method.
        return TaxcCombineBusiness.queryTaxcOrgIdsByIsTaxpayerWithPerm(userId, appId, entityNum, permItemId);
    }

    /**
     * 查询具有指定视图权限的组织id
     * @param userId 用户ID
     * @param viewNumber 视图Id
     * @return 组织id
     */
    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String appId, String entityNum, String permItemId, String viewNumber) {
        // Explicit-permission counterpart of queryOrgIdByViewWithPerm(Long, String); viewNumber is
        // the last argument here.
        return TaxcCombineBusiness.queryOrgIdByViewWithPerm(userId, appId, entityNum, permItemId, viewNumber);
    }

    /**
     * 查询具有指定视图权限的一个组织id
     * @param userId 用户ID
     * @param viewNumber 视图ID
     * @return 组织id
     */
    public static TaxResult<Long> queryOneOrgIdByViewWithPerm(Long userId, String appId, String entityNum, String permItemId, String viewNumber) {
        // Built on the five-argument view query; the first returned id is kept and the rest are
        // ignored.
        TaxResult<List<Long>> listTaxResult = TaxcCombineBusiness.queryOrgIdByViewWithPerm(userId, appId, entityNum, permItemId, viewNumber);
        if (listTaxResult != null && listTaxResult.isSuccess()) {
            List<Long> orgIds = listTaxResult.getData();
            if (CollectionUtils.isNotEmpty(orgIds)) {
                return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(orgIds.get(0)));
            }
        }
        return ServiceInvokeUtils.createTaxResult(Long.class, ServiceResultUtils.returnResultHandler(false,
                TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(), TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * 查询具有纳税申报权限的主体组织id
     * @param userId 用户ID
     * @return 主体组织id
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByIsTaxpayerForHwsWithPerm(Long userId, Long taxationsysId, Long categoryId) {
        // taxationsysId and categoryId are forwarded as given, together with the user id.
        return TaxcCombineBusiness.queryTaxcMainOrgIdsByIsTaxpayerForHwsWithPerm(userId, taxationsysId, categoryId);
    }

    /**
     * 查询具有纳税申报权限的主体组织数据
     * @param userId 当前用户id
     * @param taxationsysId 税收管辖ID
     * @param categoryId 类别id
     * @return 主体组织数据
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHwsWithPerm(Long userId, Long taxationsysId, Long categoryId) {
        // Returns DynamicObject rows; although the name mentions OrgIds, no org ids are passed in,
        // only the user, taxation system and category.
        return TaxcCombineBusiness.queryTaxcMainCategoryByIsTaxpayerForHwsWithPerm(userId, taxationsysId, categoryId);
    }

    /**
     * 查询具有纳税申报权限的主体组织id
     * @param userId 用户ID
     * @return 主体组织id
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByIsTaxpayerForHwsWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId, Long categoryId) {
        return TaxcCombineBusiness.queryTaxcMainOrgIdsByIsTaxpayerForHwsWithPerm(userId, appId, entityNum, permItemId, taxationsysId, categoryId);
    }

    /**
     * 查询具有纳税申报权限的主体组织数据
     * @param userId 当前用户id
     * @param taxationsysId 税收管辖ID
     * @param categoryId 类别id
     * @return 主体组织数据
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHwsWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId, Long categoryId) {
        // Same as the overload above with the explicit permission arguments added; everything is
        // forwarded unchanged.
        return TaxcCombineBusiness.queryTaxcMainCategoryByIsTaxpayerForHwsWithPerm(userId, appId, entityNum, permItemId, taxationsysId, categoryId);
    }

    /**
     * 查询具有纳税申报权限的主体组织id
     * @param userId 用户ID
     * @return 主体组织id
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByTaxpayerWithPerm(Long userId) {
        // Forwards to queryTaxcMainOrgIdsByTaxpayerWithPerm, a different business method from the
        // loadTaxcMainOrgIdByIsTaxpayer used by the similarly named methods at the top.
        return TaxcCombineBusiness.queryTaxcMainOrgIdsByTaxpayerWithPerm(userId);
    }

    /**
     * 查询具有纳税申报权限的主体组织id
     * @param userId 用户ID
     * @return 主体组织id
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        return TaxcCombineBusiness.queryTaxcMainOrgIdsByTaxpayerWithPerm(userId, appId, entityNum, permItemId);
    }

}
