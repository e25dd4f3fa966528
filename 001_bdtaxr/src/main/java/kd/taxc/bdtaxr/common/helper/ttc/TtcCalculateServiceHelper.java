package kd.taxc.bdtaxr.common.helper.ttc;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 封装BillTaxCalculateService的service服务提供计算器使用
 */
public class TtcCalculateServiceHelper {

    /**
     * service : BillTaxCalculateService的service服务
     * 
     * 根据条件获取税码
     * 
     * @param orgid        业务组织
     * @param country      国家id
     * @param taxationsys  纳税体系
     * @param ttctag       场景标签
     * @param validDate    有效期
     * @param taxTypeList  列项类型
     * @param taxProductList 税目条件
     * @param addressTypeList 地址条件
     * @param taxAptitudeList 税资条件
     * @param processList  过滤条件
     * @return
     */
    public static TaxResult<List<String>> getTaxCodeAndRateByCondition(long orgid, long country, long taxationsys, String ttctag, Date validDate,
        List<Long> taxTypeList, List<Map<Long, Long>> taxProductList, List<Map<Long, Long>> addressTypeList, List<Map<Long, Long>> taxAptitudeList,
        List<Map<Long, Long>> processList) {
        // The element type passed is String.class although the declared result holds a
        // List<String>; the arguments follow the service's parameter order, so reordering them
        // changes which value the remote side reads.
        return ServiceInvokeUtils.invokeTtcCalculateService(String.class, "taxc", "ttc", "BillTaxCalculateService", "service", orgid, country, taxationsys, ttctag, validDate,
            taxTypeList, taxProductList, addressTypeList, taxAptitudeList, processList);
    }

}
