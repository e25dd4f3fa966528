/*
 * handle ignores both arguments and returns a new, empty, mutable map on each call, so callers may
 * add to it.
 */
package kd.taxc.bdtaxr.business.serviceImpl.taxdeclare;

import java.util.HashMap;
import java.util.Map;

/**
 * 申报表单元格修改后的区域分支特殊处理：按申报表类型给出随之改动的单元格。
 * 本模块没有需要区域分支处理的申报表类型，修改不带出其他单元格。
 */
public class BizChangeDataHandler {

    public static Map<String, String> handle(String templateType, Map<String, String> changedData) {
        return new HashMap<>(0);
    }
}
