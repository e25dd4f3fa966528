/*
 * Both hooks have empty bodies, so this implementation changes neither the args nor the outcome of
 * the save.
 */
package kd.taxc.bdtaxr.business.subplugin.impl;

import kd.taxc.bdtaxr.business.subplugin.IPayRecordSaveSubPlugin;
import kd.taxc.bdtaxr.business.subplugin.args.PayRecordSaveAfterArgs;
import kd.taxc.bdtaxr.business.subplugin.args.PayRecordSaveBeforeArgs;

/**
 * 入账记录保存扩展点的默认实现：没有扩展时不做额外处理
 */
public class DefaultPayRecordSaveSubPlugin implements IPayRecordSaveSubPlugin {

    @Override
    public void beforeSave(PayRecordSaveBeforeArgs args) {
    }

    @Override
    public void afterSave(PayRecordSaveAfterArgs args) {
    }
}
