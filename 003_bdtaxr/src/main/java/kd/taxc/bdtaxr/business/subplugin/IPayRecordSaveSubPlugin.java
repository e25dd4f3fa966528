/*
 * Implementations get two hooks, each given its own args object holding the operation key and the
 * affected pay record ids.
 */
package kd.taxc.bdtaxr.business.subplugin;

import kd.taxc.bdtaxr.business.subplugin.args.PayRecordSaveAfterArgs;
import kd.taxc.bdtaxr.business.subplugin.args.PayRecordSaveBeforeArgs;

/**
 * 入账记录保存的扩展点（kd.taxc.bdtaxr.mservice.api.applypay.DeclarePayService）：保存前后
 */
public interface IPayRecordSaveSubPlugin {

    void beforeSave(PayRecordSaveBeforeArgs args);

    void afterSave(PayRecordSaveAfterArgs args);
}
