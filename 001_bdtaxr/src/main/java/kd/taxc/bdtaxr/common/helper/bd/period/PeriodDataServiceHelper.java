package kd.taxc.bdtaxr.common.helper.bd.period;

/**
 * Has no members yet; it only reserves the package name for period lookups.
 */
public class PeriodDataServiceHelper {
}
