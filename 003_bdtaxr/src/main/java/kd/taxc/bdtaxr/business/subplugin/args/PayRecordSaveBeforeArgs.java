/*
 * Mutable carrier for beforeSave, shaped like the after-save args; getPayRecordIds returns the
 * live list, so an implementation that adds to it changes what the caller holds.
 */
package kd.taxc.bdtaxr.business.subplugin.args;

import java.util.ArrayList;
import java.util.List;

/**
 * 入账记录保存前的参数：操作（declare、pay、cancelPay）与入账记录 id
 */
public class PayRecordSaveBeforeArgs {
    private String operateKey;
    private List<Long> payRecordIds = new ArrayList<>();

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public List<Long> getPayRecordIds() {
        return payRecordIds;
    }

    public void setPayRecordIds(List<Long> payRecordIds) {
        this.payRecordIds = payRecordIds;
    }
}
