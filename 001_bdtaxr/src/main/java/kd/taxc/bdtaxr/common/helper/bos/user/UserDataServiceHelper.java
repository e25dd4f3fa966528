/*
 * Looks up user names and ids through the platform's user and business-data services and wraps
 * each answer in a TaxResult. The name lookups read the "name" key from the user-info maps. The
 * number lookup loads bos_user rows whose number matches.
 */
package kd.taxc.bdtaxr.common.helper.bos.user;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @description 用户
 */
public class UserDataServiceHelper {
    public static TaxResult<List<String>> queryUserNameByIds(List<Long> ids) {
        List<Map<String, Object>> list = UserServiceHelper.getUserInfoByID(ids);
        // Names follow the order of the maps the service returns, and a map without a "name" key
        // adds null to the list.
        List<String> names = new ArrayList<>(list.size());
        for (Map<String, Object> map : list) {
            names.add((String) map.get("name"));
        }
        return ServiceInvokeUtils.buildTaxResult(List.class, names);
    }

    /**
     * queryUserNameByIds
     *
     * @param ids id
     * @return {@link TaxResult<String>}
     */
    public static TaxResult<String> queryUserNameByIds(Long ids) {
        Map<String, Object> map = UserServiceHelper.getUserInfoByID(ids);
        // A missing user info map gives an empty string rather than null.
        return ServiceInvokeUtils.buildTaxResult(String.class, null != map ? (String) map.get("name") : "");
    }

    /**
     * queryUserByNumber
     *
     * @param number number
     * @return {@link TaxResult<Long>}
     */
    public static TaxResult<Long> queryUserByNumber(String number) {
        // Only the id field is loaded, and if several users share the number, the first loaded row
        // wins.
        DynamicObject[] docs = BusinessDataServiceHelper.load("bos_user", "id", new QFilter[]{
                new QFilter("number", "=", number)
        });
        // Gives the user's id, or null when no user matches the number.
        return ServiceInvokeUtils.buildTaxResult(Long.class, docs.length > 0 ? docs[0].getLong("id") : null);
    }
}
