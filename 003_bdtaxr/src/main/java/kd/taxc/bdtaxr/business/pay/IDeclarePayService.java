/*
 * Declares four operations (declare, cancel declare, pay, cancel pay), each taking a list of
 * DynamicObject records.
 */
package kd.taxc.bdtaxr.business.pay;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 计征入账：确认申报时生成入账记录，缴款时入账，取消缴款与取消申报时冲回
 */
public interface IDeclarePayService {

    void manualDeclare(List<DynamicObject> nsrxxList);

    void cancelDeclare(List<DynamicObject> nsrxxList);

    void manualPay(List<DynamicObject> nsrxxList);

    void cancelPay(List<DynamicObject> nsrxxList);
}
