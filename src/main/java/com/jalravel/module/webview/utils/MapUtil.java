/*
 * Reads typed values from loosely typed parameter maps and returns empty values instead of null,
 * so callers can chain calls without checks.
 */
package com.jalravel.module.webview.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从参数表中取值：表或值不存在时返回空值而不是 null
 */
@SuppressWarnings("unchecked")
public class MapUtil {

    /** 值的文本，不存在时为 "" */
    public static String getString(Map map, String key) {
        // A null map or a missing key are treated the same, and non-string values use their
        // toString text.
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : value.toString();
    }

    /** 值为表或表的 JSON 文本，不存在时为空表 */
    public static <K, V> Map<K, V> getMap(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        // The empty string is skipped because it is not JSON and should give an empty map.
        if (value instanceof String && !((String) value).isEmpty()) {
            // fastjson returns a JSONObject, which is a Map. Text that is not a JSON object makes
            // parseObject throw.
            value = JSON.parseObject((String) value);
        }
        // The cast does not check key or value types, so a wrong type only fails later, where an
        // entry is used.
        return value instanceof Map ? (Map<K, V>) value : new HashMap<K, V>();
    }

    /** 值为列表，不存在时为空列表 */
    public static <T> List<T> getList(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        // A value of any other type, including a JSON array string, gives an empty list.
        return value instanceof List ? (List<T>) value : new ArrayList<T>();
    }

    /** 值为 true 或文本 "true" 时为 true */
    public static boolean getBoolean(Map map, String key) {
        // parseBoolean ignores case, so "TRUE" gives true, while "1", "yes" and a missing key give
        // false.
        return Boolean.parseBoolean(getString(map, key));
    }
}
