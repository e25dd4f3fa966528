/*
 * Computes one conversion rate for a fetch period from a rule's exchange-rate settings, which are
 * parsed from JSON into ExrateConvertDto. It chooses the dates to price (period start, each month
 * end, or period end), looks up each rate through ExchangeRateDataServiceHelper and averages them.
 * Zero is the shared signal for no conversion: it is returned when settings are off or incomplete,
 * or when any lookup has no rate.
 */
package kd.taxc.bdtaxr.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.taxc.bdtaxr.common.dto.ExrateConvertDto;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bd.exchangerate.ExchangeRateDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 取数汇率折算：按取数规则的汇率设置求取数期间的汇率
 */
public class ExrateConvertHelper {

    private static final String START = "start";

    private static final String ENDAVG = "endavg";

    /**
     * 汇率设置（ExrateConvertDto 的 JSON）在期间内的汇率：start 取期初日汇率，end 取期末日汇率，
     * endavg 取期间内各月末汇率的平均值（保留10位小数）。不折算、设置不全或查不到汇率时返回 0，表示不折算。
     */
    public static BigDecimal calcExrate(String exrateJson, Date startDate, Date endDate) {
        if (StringUtil.isBlank(exrateJson)) {
            return BigDecimal.ZERO;
        }
        ExrateConvertDto dto = SerializationUtils.fromJsonString(exrateJson, ExrateConvertDto.class);
        if (dto == null || !Boolean.TRUE.equals(dto.getConvertrate()) || StringUtil.isBlank(dto.getExratetable())
                || StringUtil.isBlank(dto.getOriginalcoin()) || StringUtil.isBlank(dto.getTargetcoin())) {
            return BigDecimal.ZERO;
        }
        List<Date> dates = new ArrayList<>();
        if (START.equals(dto.getExratelogic())) {
            dates.add(startDate);
        } else if (ENDAVG.equals(dto.getExratelogic())) {
            // When endDate falls before its own month's end, that month is left out. For example,
            // 1 Jan to 15 Mar yields 31 Jan and the end of February only.
            for (Date month = DateUtils.getLastDateOfMonth(startDate); !month.after(endDate); month = DateUtils.getLastDateOfMonth(DateUtils.addMonth(DateUtils.getFirstDateOfMonth(month), 1))) {
                dates.add(month);
            }
        } else {
            // Any other logic value, including a missing one, prices the period end only.
            dates.add(endDate);
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Date date : dates) {
            // Long.valueOf throws NumberFormatException on non-numeric ids; the isBlank checks
            // above rule out only empty values.
            TaxResult<BigDecimal> rate = ExchangeRateDataServiceHelper.getExchangeRate(Long.valueOf(dto.getExratetable()),
                    Long.valueOf(dto.getOriginalcoin()), Long.valueOf(dto.getTargetcoin()), date);
            // One missing rate voids the whole result instead of averaging the remaining dates.
            if (rate.getData() == null) {
                return BigDecimal.ZERO;
            }
            total = total.add(rate.getData());
        }
        // Example: month-end rates 7.1, 7.2 and 7.3 give 21.6 / 3 = 7.2000000000. The empty check
        // guards against dividing by zero when endDate lies before the month end of startDate.
        return dates.isEmpty() ? BigDecimal.ZERO : total.divide(new BigDecimal(dates.size()), 10, RoundingMode.HALF_UP);
    }
}
