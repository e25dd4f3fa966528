/*
 * Groups incoming tax documents by an accrual category derived from each document's tax type id
 * and account-set type, then hands each group to the provision creator registered for that
 * category. A category with no registered creator falls back to the general creator, so each group
 * is handled once per call.
 */
package kd.taxc.bdtaxr.business.provision;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.provision.impl.GeneralCreateProvisionServiceImpl;
import kd.taxc.bdtaxr.business.provision.impl.ItpCreateProvisionServiceImpl;
import kd.taxc.bdtaxr.business.provision.impl.ZssCreateProvisionServiceImpl;
import kd.taxc.bdtaxr.common.enums.AccrualListEnum;

public class TaxProvisionService {
    /**
     * Static registry shared by every instance and filled once when the class loads; both
     * corporate income tax categories map to separate instances of the same creator class.
     */
    private static Map<AccrualListEnum, ICreateProvisionService> provisionMap = new HashMap<>();

    static {
        provisionMap.put(AccrualListEnum.ZZS,new ZssCreateProvisionServiceImpl());
        provisionMap.put(AccrualListEnum.SDSJT_BD,new ItpCreateProvisionServiceImpl());
        provisionMap.put(AccrualListEnum.SDSJT_JT,new ItpCreateProvisionServiceImpl());
    }

    public void createTaxprovision(DynamicObject[] dataEntities){
        // Collectors.groupingBy throws NullPointerException when the classifier returns null, so
        // every document must resolve to a category, and each one needs a non-null taxtype
        // reference.
        Map<AccrualListEnum, List<DynamicObject>> groupedEntities = Arrays.stream(dataEntities).collect(Collectors.groupingBy(d -> {
            long taxtype = d.getDynamicObject("taxtype").getLong("id");
            String accountsettype = d.getString("accountsettype");
            return AccrualListEnum.valueOfBaseTaxIdAndAccountsettype(taxtype, accountsettype);
        }));
        for (Map.Entry<AccrualListEnum, List<DynamicObject>> entry : groupedEntities.entrySet()) {
            AccrualListEnum accrualListEnum = entry.getKey();
            // A new fallback creator is built on every iteration, even when a registered one
            // exists, because getOrDefault evaluates its argument eagerly.
            ICreateProvisionService provisionService = provisionMap.getOrDefault(accrualListEnum,new GeneralCreateProvisionServiceImpl());
            provisionService.createProvision(accrualListEnum,entry.getValue());
        }
    }
}
