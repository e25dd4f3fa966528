/*
 * Resolves tax codes by number, then loads the records those codes point to. Rows of each code's
 * entryentity1 with value type "0" give a source entity number and a record id. The ids are
 * grouped by source per code, and TaxcDataLoadBusiness.load fetches each group. The records from
 * all codes are gathered into one list and wrapped by ServiceInvokeUtils.buildTaxResult.
 */
package kd.taxc.bdtaxr.business;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxccode.TaxcCodeDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class TaxcCombineBusinessDataBusiness {

    public static TaxResult<List<DynamicObject>> loadExtentByTaxcCodeNumbers(List<String> numbers){
        // 获取税码
        TaxResult<List<DynamicObject>> taxcCodeResult = TaxcCodeDataServiceHelper.loadTaxcCodeByNumbers(numbers);
        List<DynamicObject> objs =new ArrayList<>();

        // A null result or empty data skips the grouping, so an empty list is wrapped and
        // returned.
        if(taxcCodeResult != null &&CollectionUtils.isNotEmpty(taxcCodeResult.getData()) ){
            // 按取值来源实体分组收集取值id
            List<Map<String,List<Long>>> collect = taxcCodeResult.getData().stream().filter(o-> CollectionUtils.isNotEmpty(o.getDynamicObjectCollection("entryentity1"))).map(f-> {
                Map<String, List<Long>> data = f.getDynamicObjectCollection("entryentity1").stream().filter(d -> {
                    // Rows without a value source are dropped here, before the key mapper reads
                    // valuesource.
                    return d.get("valuesource") != null && StringUtils.equals(d.getString("valuetype"), "0");
                }).collect(Collectors.toMap((s) -> {
                    return s.getDynamicObject("valuesource").getString("number");
                }, (s) -> {
                    List<Long> list = new ArrayList();
                    list.add(s.getLong("valueid"));
                    return list;
                }, (value1, value2) -> {
                    value1.addAll(value2);
                    return value1;
                }));
                return data;
            }
            ).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(collect)) {
             collect.stream().forEach(
                     o->{
                         for (Map.Entry<String, List<Long>> entry : o.entrySet()) {
                             // Each map belongs to one code, so a source shared by two codes is
                             // loaded once per code, and its records can appear twice in objs.
                             objs.addAll(TaxcDataLoadBusiness.load(entry.getValue(),entry.getKey()));
                         }
                     }
             );
            }
        }

        return ServiceInvokeUtils.buildTaxResult( DynamicObject.class,objs);
    }
}
