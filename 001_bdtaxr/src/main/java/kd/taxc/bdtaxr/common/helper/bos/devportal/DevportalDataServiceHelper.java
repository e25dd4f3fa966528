/*
 * Wraps BizAppServiceHelp calls that read business application records and returns each result in
 * a TaxResult. The list methods read every app under one fixed cloud id. The single-app methods
 * look an app up by its id, or by its number after first resolving that number to an id.
 */
package kd.taxc.bdtaxr.common.helper.bos.devportal;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.DyoToDtoUtils;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 *
 * 应用服务帮助类，提供工具类获取应用的相关服务
 * bos_bizapp
 *
 */
public class DevportalDataServiceHelper {


    /**
     * 获取应用使用组织（orgfunc）
     *
     * @param appid appid
     * @return java.lang.String
     */
    public static TaxResult<String> getBizAppViewType(String appid) {
        // Returns only the orgfunc field of the app record, not the record itself.
        return ServiceInvokeUtils.buildTaxResult(String.class,
                BizAppServiceHelp.getBizAppByID(appid).getString("orgfunc"));
    }

    /**
     * 根据云id，查询所有应用的编码
     *
     */
    public static TaxResult<List<String>> queryBizAppByCloudNumber() {
        // Collects the number field of every app under the fixed cloud id.
        DynamicObjectCollection docs = BizAppServiceHelp.getAllBizAppsByCloudID("/RFOWJE1X=MZ");
        return ServiceInvokeUtils.buildTaxResult(String.class, DyoToDtoUtils.dyoToString(docs, "number"));
    }

    /**
     * 根据appnumber 查询出dy
     *
     * @param number number
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    public static TaxResult<DynamicObject> queryBizAppByNumber(String number) {
        // Resolves the number to an app id first, then loads the full app record by that id.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,
                BizAppServiceHelp.getBizAppByID(BizAppServiceHelp.getAppIdByAppNumber(number)));
    }

    /**
     * 根据 type : 0 查询标准应用 1 查询自定义应用
     *
     * @param type type
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static TaxResult<List<DynamicObject>> queryBizAppByType(String type) {
        // Reads the same cloud's apps and filters them in memory, keeping those whose type string
        // equals the argument; for example "0" keeps only apps typed "0".
        DynamicObjectCollection docs = BizAppServiceHelp.getAllBizAppsByCloudID("/RFOWJE1X=MZ");
        List<DynamicObject> doArray = new ArrayList<DynamicObject>(16);
        for (DynamicObject d : docs) {
            if (d.getString("type").equals(type)) {
                doArray.add(d);
            }
        }
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, doArray);
    }

    /**
     * 根据ID 查询出dy
     *
     * @param appID appID
     */
    public static TaxResult<DynamicObject> queryBizAppByID(String appID) {
        // Returns the full app record as loaded, with no field filtering.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, BizAppServiceHelp.getBizAppByID(appID));
    }

}
