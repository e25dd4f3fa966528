/*
 * Checks whether a provision bill may be generated from each selected working paper. Most broken
 * rules give a fatal error, but one case only gives a warning. The tax type ids of all entities
 * are gathered first, and one query finds which of those tax types have enabled provision items.
 * The loop over entities then checks enablement by looking up that result list, with no query per
 * entity.
 */
package kd.taxc.bdtaxr.validator.provision;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;

public class CreateProvisionValidator extends AbstractValidator {
    private static final String ITP_PROVISTON_ITEM = "itp_proviston_item";
    /**
     * These template types only get a warning, never a fatal error, when the tax type is
     * value-added tax; they are matched against templatetype by exact string equality.
     */
    private static final List<String> unsupportedTypes=Arrays.asList("draft_zzsybnsr_ybhz_sjjt",
            "draft_zzsybnsr_yz_zjg_sjjt",
            "draft_zzsybnsr_hz_zjg_sjjt");
    public void validate() {
        List<Long> taxtypeList = Arrays.stream(this.dataEntities).map((d) -> {
            return d.getDataEntity().getDynamicObject("taxtype").getLong("id");
        }).collect(Collectors.toList());

        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject object = dataEntity.getDataEntity();
            taxtypeList.add(object.getDynamicObject("taxtype").getLong("id"));
        }

        QFilter qFilter = new QFilter("taxtype", "in", taxtypeList);
        QFilter qFilter1 = new QFilter("enable", "=", Boolean.TRUE);
        // Only enabled rows for one of the collected tax types are returned; a tax type with no
        // such row makes every entity of that type fail the enablement check below.
        DynamicObjectCollection distinctTaxtype =  QueryServiceHelper.query(ITP_PROVISTON_ITEM, "taxtype",new QFilter[]{qFilter,qFilter1});
        List<Long> enableTaxtypes = (List<Long>)distinctTaxtype.stream().map(d -> d.getLong("taxtype")).collect(Collectors.toList());

        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            // The checks run in this order and the first match wins, so each entity gets at most
            // one message; for example, an already generated paper that is also unaudited is
            // reported only as already generated.
            if (entity.getBoolean("generatebusinessdoc")) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("该底稿已生成计提单","CreateProvisionValidator_0","taxc-bdtaxr",new Object[0]));
            } else if (BaseTaxCategory.SZYS.longValue() == entity.getLong("taxtype.id")) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("水资源税暂不支持生成计提单","CreateProvisionValidator_4","taxc-bdtaxr",new Object[0]));
            }
            else if (!"C".equalsIgnoreCase(entity.getString("billstatus"))) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("仅允许已审核的底稿生成计提单","CreateProvisionValidator_1","taxc-bdtaxr",new Object[0]));
            } else {
                Long taxtypeId = entity.getDynamicObject("taxtype").getLong("id");
                if (!enableTaxtypes.contains(taxtypeId)) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("计提事项未启用","CreateProvisionValidator_2","taxc-bdtaxr",new Object[0]));
                }else if(BaseTaxCategory.ZZS.equals(taxtypeId)){
                    if(unsupportedTypes.contains(entity.getString("templatetype"))){
                        // The warning is added unless the option variables exist and one of their
                        // values is exactly "tam_task_center_stat", in which case nothing is
                        // reported for this entity.
                        if(this.getOption().getVariables()==null||!this.getOption().getVariables().containsValue("tam_task_center_stat")){
                            this.addWarningMessage(dataEntity, ResManager.loadKDString("汇总申报模式暂不支持附加税计提","CreateProvisionValidator_3","taxc-bdtaxr",new Object[0]));
                        }
                    }
                }
            }
        }

    }
}
