/*
 * Holds the surtax split list and maps a template type to its tax type.
 */
package kd.taxc.bdtaxr.common.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 税种编码的工具
 */
public class TaxTypeUtils {

    /** 附加税费拆分入账的税种：城市维护建设税、教育费附加、地方教育附加 */
    public static final List<String> FJSF_SPLIT = Collections.unmodifiableList(Arrays.asList("cswhjss", "jyffj", "dfjyffj"));

    private static final String DRAFT_PREFIX = "draft_";

    private TaxTypeUtils() {
    }

    /**
     * 模板类型对应的纳税人类型（申报表类型）：底稿模板去掉 draft_ 前缀，空的模板类型取默认值
     */
    public static String getTaxType(String templateType, String defaultType) {
        if (StringUtil.isBlank(templateType)) {
            return defaultType;
        }
        // Only the leading prefix is removed; for example "draft_abc" becomes "abc". Other types
        // are returned unchanged.
        return templateType.startsWith(DRAFT_PREFIX) ? templateType.substring(DRAFT_PREFIX.length()) : templateType;
    }
}
