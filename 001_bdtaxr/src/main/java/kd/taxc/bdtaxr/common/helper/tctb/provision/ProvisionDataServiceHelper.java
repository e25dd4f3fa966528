package kd.taxc.bdtaxr.common.helper.tctb.provision;

/** 
 * @Description 计提数据服务类帮助类
*/
public class ProvisionDataServiceHelper {

}
