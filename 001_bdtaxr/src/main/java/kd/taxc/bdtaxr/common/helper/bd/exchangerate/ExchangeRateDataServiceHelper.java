package kd.taxc.bdtaxr.common.helper.bd.exchangerate;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * Thin wrappers over BaseDataServiceHelper.getExchangeRate that add the TaxResult envelope used
 * across this module.
 */
public class ExchangeRateDataServiceHelper {

    /**
     * 获取指定汇率表、源币别、目标币别在指定日期的汇率值
     *
     * @param exchangeTableId  汇率表
     * @param sourceCurrencyId 源币别
     * @param targetCurrencyId 目标币别
     * @param date             日期
     * @return 汇率值
     */
    public static TaxResult<BigDecimal> getExchangeRate(Long exchangeTableId, Long sourceCurrencyId, Long targetCurrencyId, Date date) {
        // The rate is wrapped as returned, so no scale or rounding is applied here; callers that
        // multiply amounts must round themselves.
        return ServiceInvokeUtils.buildTaxResult(BigDecimal.class, BaseDataServiceHelper.getExchangeRate(exchangeTableId, sourceCurrencyId, targetCurrencyId, date));
    }

    /**
     * 获取指定汇率表、源币别、目标币别按折算方式在指定日期的汇率值
     *
     * @param exchangeTableId  汇率表
     * @param sourceCurrencyId 源币别
     * @param targetCurrencyId 目标币别
     * @param convertMode      折算方式
     * @param date             日期
     * @return 汇率值
     */
    public static TaxResult<BigDecimal> getExchangeRate(Long exchangeTableId, Long sourceCurrencyId, Long targetCurrencyId, String convertMode, Date date) {
        // Same as the four-argument overload, with convertMode also passed on, so the same
        // currency pair can give a different rate per mode.
        return ServiceInvokeUtils.buildTaxResult(BigDecimal.class, BaseDataServiceHelper.getExchangeRate(exchangeTableId, sourceCurrencyId, targetCurrencyId, convertMode, date));
    }
}
