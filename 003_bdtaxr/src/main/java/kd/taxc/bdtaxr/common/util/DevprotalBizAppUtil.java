/*
 * Maps an application number to its application id through the developer portal data service.
 */
package kd.taxc.bdtaxr.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bos.devportal.DevportalDataServiceHelper;

/**
 * 开发平台的应用。
 */
public class DevprotalBizAppUtil {

    /** 应用编码对应的应用 id；没有该应用时为编码本身。 */
    public static String getTaxcAppByNumber(String number) {
        TaxResult<DynamicObject> result = DevportalDataServiceHelper.queryBizAppByNumber(number);
        DynamicObject app = result == null ? null : result.getData();
        // A null result or a missing application falls back to the number itself.
        return app == null ? number : app.getString("id");
    }
}
