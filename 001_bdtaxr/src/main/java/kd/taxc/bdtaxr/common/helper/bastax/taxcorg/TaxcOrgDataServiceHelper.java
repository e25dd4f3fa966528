/*
 * Reads tax number records and their ids, codes and flags by forwarding each call to
 * TaxcOrgMService through ServiceInvokeUtils, adding TaxcOrgConstant.ENTITYNAME when whole records
 * are wanted. Most methods send TaxationsysMappingEnum.CHN.getId() as the last argument, and the
 * overloads that take a taxationsysId send that value instead. Several record queries then
 * post-process the answer with TaxcOrgBusiness. List results are replaced by the output of
 * queryTaxcOrgByTaxationsysId, and single records are passed to filterDataBytaxationsysId. No
 * state is shared, so calls can be made in any order.
 */
package kd.taxc.bdtaxr.common.helper.bastax.taxcorg;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.taxc.bdtaxr.business.TaxcOrgBusiness;
import kd.taxc.bdtaxr.common.constant.bastax.TaxcOrgConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @Description 税号体系档案
 */
public class TaxcOrgDataServiceHelper {

    /**
     * 根据组织id判断是否存在对应的税号档案
     */
    public static TaxResult<Boolean> isTaxcOrgExistByOrgId(Long orgId){
        // The CHN system id travels beside orgId, and the service's Boolean is returned without
        // any local step.
        return ServiceInvokeUtils.invokeBampService(
                Boolean.class, "TaxcOrgMService", "isTaxcOrgExistByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    /**
     * This method takes the same arguments as isTaxcOrgExistByOrgId and differs only in the remote
     * method name.
     */
    public static TaxResult<Boolean> isTaxcOrgExistByOrgIdAndIsTaxpayer(Long orgId){
        return ServiceInvokeUtils.invokeBampService(
                Boolean.class, "TaxcOrgMService", "isTaxcOrgExistByOrgIdAndIsTaxpayer", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    /**
     * 根据组织识别号查询税号档案id
     */
    public static TaxResult<Long> queryTaxcOrgIdByOrgNum(String orgNum){
        // Returns the service's Long id unchanged; nothing here checks for a null or failed
        // result.
        return ServiceInvokeUtils.invokeBampService(
                Long.class,"TaxcOrgMService","queryTaxcOrgIdByOrgNum",orgNum,TaxationsysMappingEnum.CHN.getId());
    }


    /**
     * 根据组织id查询对应的税号档案, 作为纳税人
     */
    public static TaxResult<DynamicObject> queryTaxcOrgByOrgIdIsTaxpayer(Long orgId) {
        // The service gets the CHN system id, and the returned record is then handed to the local
        // filter as well.
        TaxResult<DynamicObject> taxResult= ServiceInvokeUtils.invokeBampServiceWithObj(
                TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgIdIsTaxpayer",
                orgId, TaxationsysMappingEnum.CHN.getId());
        // Both the TaxResult and its data must be non-null before filtering; otherwise the result
        // is returned untouched.
        if(taxResult != null && taxResult.getData() != null){
            // Any return value of the filter is ignored, and the same taxResult object is
            // returned, with TRUE as the flag.
            TaxcOrgBusiness.filterDataBytaxationsysId(taxResult.getData(), TaxationsysMappingEnum.CHN.getId(), Boolean.TRUE);
        }
         return taxResult;
    }

    /**
     * 根据组织id查询对应的税号档案
     */
    public static TaxResult<DynamicObject> queryTaxcOrgByOrgId(Long orgId){
        TaxResult<DynamicObject> taxResult = ServiceInvokeUtils.invokeBampServiceWithObj(
                TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgId",
                orgId, TaxationsysMappingEnum.CHN.getId());
        // Unlike queryTaxcOrgByOrgIdIsTaxpayer, only the TaxResult itself is checked before the
        // filter call.
        if(taxResult != null){
            TaxcOrgBusiness.filterDataBytaxationsysId(taxResult.getData(), TaxationsysMappingEnum.CHN.getId(), Boolean.TRUE);
        }
        return taxResult;
    }

    /**
     * 查询组织税号档案中所有的税号统一社会信用代码
     */
    public static TaxResult<List<String>> queryAllTaxcUnifiedsocialcode(){
        // String.class is the element type, while the declared result is a List of String; the
        // only argument sent is the CHN id.
        return ServiceInvokeUtils.invokeBampService(
                String.class, "TaxcOrgMService", "queryAllTaxcUnifiedsocialcode",
                TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 根据组织id查询税号档案中的统一社会信用代码
     */
    public static TaxResult<List<String>> queryTaxcUnifiedsocialcodeByOrgId(List<Long> orgIds){
        // The whole orgIds list goes out in one call, together with the CHN system id.
        return ServiceInvokeUtils.invokeBampService(String.class, "TaxcOrgMService",
                "queryTaxcUnifiedsocialcodeByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 根据组织id查询对应的税号档案, 作为纳税人
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIdAndIsTaxpayer(List<Long> orgIds){
        // This is the batch counterpart of queryTaxcOrgByOrgIdIsTaxpayer, but the list is replaced
        // by queryTaxcOrgByTaxationsysId's output instead of going through
        // filterDataBytaxationsysId.
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(
                TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgIdAndIsTaxpayer",
                orgIds,TaxationsysMappingEnum.CHN.getId());
        // An empty data list skips the rewrite and is returned exactly as the service sent it.
        if (listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData())) {
            // setData swaps in the list that TaxcOrgBusiness computes for the CHN id with flag
            // TRUE, so callers see that list rather than the raw service answer.
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), TaxationsysMappingEnum.CHN.getId(), Boolean.TRUE));
        }
        return listTaxResult;
    }



    /**
     * 根据组织id查询对应的税号档案id
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByOrgId(List<Long> orgIds){
        // The Java name says OrgId, but the remote method is queryTaxcOrgIdByOrgIds; only ids come
        // back, so no TaxcOrgBusiness step follows.
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryTaxcOrgIdByOrgIds",
                orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 根据组织id查询对应的税号档案,并根据对应的体系过滤有效数据
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIds(List<Long> orgIds){
        // This uses the same CHN post-processing as queryTaxcOrgByOrgIdAndIsTaxpayer, but calls
        // the queryTaxcOrgByOrgIds remote method.
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(
                TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgIds", orgIds,
                TaxationsysMappingEnum.CHN.getId());
        if (listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData())) {
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), TaxationsysMappingEnum.CHN.getId(), Boolean.TRUE));
        }
        return listTaxResult;
    }

    /**
     * 查询所有作为纳税人的税号档案，只返回id
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByIsTaxpayer(){
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryTaxcOrgIdByIsTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }


    /**
     * 根据统一社会信用代码查询对应的税号档案id
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByUnifiedsocialcode(List<String> unifiedsocialcodes){
        // The codes list is sent in one call with the CHN id, and the result is a list of Long
        // ids.
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService",
                "queryTaxcOrgIdByUnifiedsocialcode", unifiedsocialcodes, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 根据统一社会信用代码查询对应的税号档案
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByUnifiedsocialcode(List<String> unifiedsocialcodes){
        // Unlike the org-id record queries, this result is returned without any TaxcOrgBusiness
        // step.
        return ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService",
                "queryTaxcOrgByUnifiedsocialcode", unifiedsocialcodes,TaxationsysMappingEnum.CHN.getId());
    }


    /**
     * 查询所有税号档案id
     */
    public static TaxResult<List<Long>> queryAllTaxcOrgId() {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryAllTaxcOrgId",
                TaxationsysMappingEnum.CHN.getId());
    }


    /**
     * 根据数据状态和是否虚拟组织，获取对应的id
     *
     * isEnable：数据状态
     * isVirtual：是否虚拟组织
     */
    public static TaxResult<List<Long>> queryTaxOrgIdsByStatusAndIsvirtual(Boolean isEnable,
                                                                           Boolean isVirtual) {
        // isEnable and isVirtual are sent in that order before the CHN id; as Boolean objects they
        // may be null, and this method does not check them.
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService",
                "queryTaxOrgIdsByStatusAndIsvirtual", isEnable, isVirtual,
                TaxationsysMappingEnum.CHN.getId());
    }


    /**
     * 查询所有税号组织识别号
     */
    public static TaxResult<List<String>> queryAllTaxcOrgNumbers(){
        // As in queryAllTaxcUnifiedsocialcode, String.class names the element type of the returned
        // list.
        return ServiceInvokeUtils.invokeBampService(String.class, "TaxcOrgMService",
                "queryAllTaxcOrgNumbers", TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 根据组织识别号查询对应税号档案
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgNum(List<String> orgNums){
        // The org-number record lookup is post-processed the same way as the org-id list queries.
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgNum", orgNums, TaxationsysMappingEnum.CHN.getId());
        if(listTaxResult!=null && !CollectionUtils.isEmpty(listTaxResult.getData())){
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), TaxationsysMappingEnum.CHN.getId(), Boolean.TRUE));
        }
        return listTaxResult;
    }

    /**
     * 根据组织识别号判断是否存在对应的税号档案
     */
    public static TaxResult<Boolean> isTaxcOrgExistByOrgNum(String orgNum) {
        return ServiceInvokeUtils.invokeBampService(Boolean.class, "TaxcOrgMService",
                "isTaxcOrgExistByOrgNum", orgNum, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * Takes a taxpayer string and returns a single Long id, with the CHN id as the second
     * argument.
     */
    public static TaxResult<Long> queryTaxcOrgIdByTaxpayer(String taxpayer) {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryTaxcOrgIdByTaxpayer", taxpayer,
                TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * This is the single-record variant of queryTaxcOrgIdByTaxpayer, and no filter runs on the
     * returned record.
     */
    public static TaxResult<DynamicObject> queryTaxcOrgByTaxpayer(String taxpayer) {
        return ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByTaxpayer", taxpayer,
                TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 按指定体系查询税号档案；体系为空时不过滤
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIdsAndTaxationsysId(List<Long> orgIds,Long taxationsysId){
        // The caller's taxationsysId, not CHN, is sent to queryTaxcOrgByOrgIds, and the same id
        // drives the post-processing.
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME,
                "TaxcOrgMService",
                "queryTaxcOrgByOrgIds",orgIds,taxationsysId);
        // A null taxationsysId fails the third check, so the list is returned unfiltered; for
        // example, orgIds [1, 2] with null sends null to the service and skips
        // queryTaxcOrgByTaxationsysId.
        if (listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData()) && taxationsysId != null) {
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), taxationsysId, Boolean.TRUE));
        }
        return listTaxResult;
    }

    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIdsAndTaxationsysId(List<Long> orgIds, Long taxationsysId, boolean isIncludeDisable){
        // isIncludeDisable is added as a third argument to the same remote method, and the
        // post-processing matches the two-argument overload.
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME,"TaxcOrgMService",
                "queryTaxcOrgByOrgIds",
                orgIds,taxationsysId,isIncludeDisable);
        if (listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData()) && taxationsysId != null) {
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), taxationsysId, Boolean.TRUE));
        }
        return listTaxResult;
    }

    /**
     * This is the id-only counterpart with a caller-chosen system; no null check or
     * post-processing is applied.
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByOrgIdsAndTaxationsysId(List<Long> orgIds, Long taxationsysId){
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryTaxcOrgIdByOrgIds",
                orgIds, taxationsysId);
    }

    /**
     * Records are looked up by their own ids rather than org ids; a null taxationsysId reaches the
     * service as is and skips the local step.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByIds(List<Long> ids, Long taxationsysId) {
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, 
                "TaxcOrgMService",
                "queryTaxcOrgByIds", ids, taxationsysId);
        if(listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData()) && taxationsysId != null){
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(),taxationsysId, Boolean.TRUE));
        }
        return listTaxResult;
    }

    /**
     * This taxpayer variant takes a caller-chosen system and follows the same null rule as
     * queryTaxcOrgByIds.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long taxationsysId) {
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME,
                "TaxcOrgMService",
                "queryTaxcOrgByOrgIdsAndIsTaxpayer", orgIds, taxationsysId);
        if(listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData()) && taxationsysId != null){
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(),taxationsysId,Boolean.TRUE));
        }
        return listTaxResult;
    }

    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIdsAndIsTaxpayerForHws(List<Long> orgIds) {
        // null is sent as the system id here, yet the local step below still uses the CHN id, so
        // the two differ, unlike in the other methods.
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME,
                "TaxcOrgMService",
                "queryTaxcOrgByOrgIdsAndIsTaxpayer", orgIds,
                null);
        // No taxationsysId check is needed here, because the id used for the local step is fixed
        // to CHN.
        if(listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData())){
            // Only this call passes Boolean.FALSE; every other TaxcOrgBusiness call in this class
            // passes TRUE.
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), TaxationsysMappingEnum.CHN.getId(), Boolean.FALSE));
        }
        return listTaxResult;
    }


}
