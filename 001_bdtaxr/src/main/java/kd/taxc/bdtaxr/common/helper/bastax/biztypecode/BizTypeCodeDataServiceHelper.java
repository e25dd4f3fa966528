package kd.taxc.bdtaxr.common.helper.bastax.biztypecode;

/**
 * @Description 业务小类
 */
public class BizTypeCodeDataServiceHelper {

}
