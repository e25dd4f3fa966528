/*
 * Adapts AbstractMultiDeclarePayService to tpo_declare_main_tsc records. It reuses
 * NsrxxDeclarePayService.entryRows for grouping and reports that detail rows need no update. The
 * tax type comes from the detail row, or else from the template type number.
 */
package kd.taxc.bdtaxr.business.pay.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 多申报表（tpo_declare_main_tsc）的计征入账：申报明细是主表分录 entryentity 的各税种行，
 * 入账金额记在入账记录上，明细行本身不改
 */
public class TscMultiDeclarePayService extends AbstractMultiDeclarePayService {

    @Override
    public Map<Long, List<DynamicObject>> getSubEntryMap(List<DynamicObject> nsrxxList, String idKey) {
        return NsrxxDeclarePayService.entryRows(nsrxxList, idKey);
    }

    @Override
    public boolean needUpdateSubEntry() {
        return false;
    }

    /** 明细行的税种；没有明细时为模板类型编码（代扣类的 dkdj、kjqysds 即其税种） */
    @Override
    public String getTaxType(DynamicObject nsrxx, DynamicObject subEntry) {
        if (subEntry != null && StringUtil.isNotBlank(subEntry.getString("taxtype"))) {
            return subEntry.getString("taxtype");
        }
        // A blank detail taxtype also falls through to here, reading the number through the
        // templatetype reference.
        return nsrxx.getString("templatetype.number");
    }
}
