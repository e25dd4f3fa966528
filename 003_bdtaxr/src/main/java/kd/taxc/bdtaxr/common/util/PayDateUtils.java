/*
 * Computes a tax payment due date from the period end. Qysdsnb types use the annual deadline and
 * all others the monthly one. The deadline is moved off weekends, and a later declaration date
 * replaces it.
 */
package kd.taxc.bdtaxr.common.util;

import java.util.Calendar;
import java.util.Date;

import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 缴款期限：按期申报的税款在所属期止的次月 15 日前缴纳，年度汇算（企业所得税年报）在次年 5 月 31 日前，
 * 期限逢周末顺延到下周一；逾期申报的在申报当日缴纳
 */
public class PayDateUtils {

    private static final int MONTHLY_DEADLINE_DAY = 15;

    private PayDateUtils() {
    }

    /**
     * @param declareDate 申报日期，可为空
     * @param taxOffice   主管税务机关 id
     * @param nsrtype     申报表类型
     * @param skssqz      税款所属期止
     */
    public static Date getPayDate(Date declareDate, Long taxOffice, String nsrtype, Date skssqz) {
        // Without a period end there is no deadline, so the declaration date is returned, which
        // may be null.
        if (skssqz == null) {
            return declareDate;
        }
        Calendar deadline = Calendar.getInstance();
        deadline.setTime(DateUtils.trunc(skssqz));
        // Any type starting with qysdsnb is due on May 31 of the following year.
        if (nsrtype != null && nsrtype.startsWith("qysdsnb")) {
            deadline.add(Calendar.YEAR, 1);
            deadline.set(Calendar.MONTH, Calendar.MAY);
            deadline.set(Calendar.DAY_OF_MONTH, 31);
        } else {
            // A month is added before the day is set, so short months are handled; for example, a
            // period ending on the 31st moves into the next month, then to its 15th.
            deadline.add(Calendar.MONTH, 1);
            deadline.set(Calendar.DAY_OF_MONTH, MONTHLY_DEADLINE_DAY);
        }
        while (deadline.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || deadline.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            deadline.add(Calendar.DAY_OF_MONTH, 1);
        }
        Date due = deadline.getTime();
        // A declaration date later than the deadline wins, truncated to the day. On or before the
        // deadline, the deadline itself is returned.
        return declareDate != null && DateUtils.trunc(declareDate).after(due) ? DateUtils.trunc(declareDate) : due;
    }
}
