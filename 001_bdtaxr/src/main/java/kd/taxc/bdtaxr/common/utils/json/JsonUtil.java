/*
 * Converts between objects and JSON text. Serializing and list parsing use fastjson, while
 * single-object parsing goes through the platform's SerializationUtils, so toJson and fromJson use
 * different libraries.
 */
package kd.taxc.bdtaxr.common.utils.json;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * @Description 转json
 */
public class JsonUtil {

    public static String toJson(Object src) {
        return JSONObject.toJSONString(src);
    }

    public static <T> T fromJson(String json, Class<T> clzz) {
        return SerializationUtils.fromJsonString(json, clzz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clzz){
        return JSONObject.parseArray(json, clzz);
    }
}
