/*
 * Declares one operation: create provisions for a batch of drafts of one accrual category.
 */
package kd.taxc.bdtaxr.business.provision;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.enums.AccrualListEnum;

/**
 * 由计提底稿生成计提单：一个计提类别的底稿一次生成
 */
public interface ICreateProvisionService {

    void createProvision(AccrualListEnum accrualListEnum, List<DynamicObject> dataEntities);
}
