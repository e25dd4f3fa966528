package kd.taxc.bdtaxr.common.helper.bd.taxrate;

/**
 *
 * 税率辅助类（单据和基础资料）
 *
 */
public class TaxRateDataServiceHelper {
}
