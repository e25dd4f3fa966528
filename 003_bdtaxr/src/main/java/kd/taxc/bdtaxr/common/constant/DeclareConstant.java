/*
 * Holds report constants: the read-only set of sub-tables whose sbbid is a long, and the localised
 * suffix for declared-data tab titles.
 */
package kd.taxc.bdtaxr.common.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;

/**
 * 申报表常量
 */
public class DeclareConstant {

    /**
     * 申报表 id（sbbid）为长整型的申报表子表；其余子表的 sbbid 为文本
     */
    public static final Set<String> LONG_SBBID_ENTITIES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "tcvat_ybnsr_zb")));

    /** 已申报数据（页签标题的后缀） */
    public static String getDeclaredDatdCn() {
        return ResManager.loadKDString("已申报数据", "DeclareConstant_0", "taxc-bdtaxr-common");
    }
}
