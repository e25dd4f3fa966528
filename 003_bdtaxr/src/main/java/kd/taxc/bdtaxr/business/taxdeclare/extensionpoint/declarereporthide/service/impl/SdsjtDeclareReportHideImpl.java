/*
 * Hides fixed report rows whose matching dynamic row came back with no detail rows. Each ROW_MAP
 * entry pairs a dynamic row number prefix with the row to hide. hideRow cuts each dynamic row
 * number at its first '#', looks that prefix up, and collects the mapped rows in input order.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

import org.apache.commons.collections.CollectionUtils;

/**
 * Description: 隐藏报表指定行
 *
 */
public class SdsjtDeclareReportHideImpl implements DeclareReportHideService {
    // 动态行编号前缀 -> 该动态行无明细时需隐藏的行
    private static final Map<String, String> ROW_MAP = new HashMap<>();

    static {
        // Each key is its value plus a trailing suffix such as _cyxm, _xm or xm.
        ROW_MAP.put("zcycgl_gaap_yjxcy_cyxm", "zcycgl_gaap_yjxcy");
        ROW_MAP.put("zcycgl_gaap_zsxcy_cyxm", "zcycgl_gaap_zsxcy");
        ROW_MAP.put("zcycgl_yjxcy_cyxm", "zcycgl_yjxcy");
        ROW_MAP.put("zcycgl_zsxcy_cyxm", "zcycgl_zsxcy");
        ROW_MAP.put("dqsds_gaaptz_cyxm", "dqsds_gaaptz");
        ROW_MAP.put("dqsds_yjxcy_cyxm", "dqsds_yjxcy");
        ROW_MAP.put("dqsds_zsxcy_cyxm", "dqsds_zsxcy");
        ROW_MAP.put("dqsds_jnsejm_xm", "dqsds_jnsejm");
        ROW_MAP.put("dqsds_jwsedm_xm", "dqsds_jwsedm");
        ROW_MAP.put("dysds_gaapzsxcy_sh_xm", "dysds_gaapzsxcy_sh");
        ROW_MAP.put("dysds_zsxcy_sh_xm", "dysds_zsxcy_sh");
        ROW_MAP.put("sjjs_dqsdsfy_zmtzxm", "sjjs_dqsdsfy_zmtz");
        ROW_MAP.put("sjjs_dysdsfy_zmtzxm", "sjjs_dysdsfy_zmtz");
        ROW_MAP.put("sjjs_yjhyjsds_zmtzxm", "sjjs_yjhyjsds_zmtz");
    }

    @Override
    public List<String> hideRow(List<DynamicRowModel> dynRowList) {
        // For example, dynamic row dqsds_jnsejm_xm#1 with a null or empty row list yields
        // dqsds_jnsejm. The same row with details, or an unmapped prefix, yields nothing. Two
        // empty dynamic rows sharing a prefix add the hidden row twice, because no distinct step
        // is applied. A null dynRowList or null row number throws NullPointerException.
        return dynRowList.stream()
                .filter(m -> CollectionUtils.isEmpty(m.getRowList())
                        && ROW_MAP.containsKey(m.getDynRowNo().split("#")[0]))
                .map(m -> ROW_MAP.get(m.getDynRowNo().split("#")[0]))
                .collect(Collectors.toList());
    }
}
