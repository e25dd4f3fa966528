/*
 * Turns JSON object text into a map of string values with fastjson.
 */
package kd.taxc.bdtaxr.common.refactor.formula.utils;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON 文本转换。
 */
public class JsonUtils {

    /** JSON 对象文本转成字符串值的 Map；空文本为空 Map。 */
    public static Map<String, String> strToMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.trim().isEmpty()) {
            return map;
        }
        JSONObject o = JSON.parseObject(json);
        // Non-null values are stored through toString, so nested objects and arrays come back as
        // their JSON text and numbers as digits, while a null value stays null.
        o.forEach((k, v) -> map.put(k, v == null ? null : v.toString()));
        return map;
    }
}
