/*
 * Fills Pojo instances from a map or a JSON string, copying only the keys that match the column
 * names of the Pojo's table; other keys are ignored, and columns without a key keep their value.
 * The Class overloads first create a fresh instance through ClassKit, and the list overload does
 * this once per map, keeping list order.
 */
package com.torvimex.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvimex.core.db.Pojo;
import com.torvimex.core.db.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PojoKit {

    public static <T extends Pojo> T build(T t, Map<String, Object> resultMap) {
        // A null or empty map hands back the same object untouched.
        if (t == null || resultMap == null || resultMap.isEmpty()) return t;

        Table table = t.getTable();

        List<String> columnList = table.getColumnList();

        for (String columnName : columnList) {
            if (resultMap.containsKey(columnName)) {
                t.set(columnName, resultMap.get(columnName));
            }
        }
        return t;
    }

    public static <T extends Pojo> T build(Class<T> clazz, Map<String, Object> resultMap) {
        // An empty map still yields a new, unfilled instance, unlike the null case.
        if (clazz == null || resultMap == null) return null;

        return build(ClassKit.newInstance(clazz), resultMap);
    }

    public static <T extends Pojo> List<T> build(Class<T> clazz, List<Map<String, Object>> resultList) {
        List<T> ts = new ArrayList<T>();

        for (Map<String, Object> resultMap : resultList) {
            ts.add(build(clazz, resultMap));
        }

        return ts;
    }

    public static <T extends Pojo> T build(T t, String jsonStr) {
        if (t == null || StrKit.isEmpty(jsonStr)) return t;

        // a JSON array uses only its first element; an empty one fills nothing
        JSONObject jsonObj = null;
        // Only a "[" as the very first character counts as an array; leading whitespace sends the
        // text to parseObject instead.
        if (jsonStr.indexOf("[") == 0) {
            JSONArray jsonArray = JSON.parseArray(jsonStr);
            if (jsonArray.isEmpty()) return t;
            jsonObj = jsonArray.getJSONObject(0);
        } else {
            jsonObj = JSON.parseObject(jsonStr);
        }
        List<String> columnList = t.getTable().getColumnList();

        for (String columnName : columnList) {
            if (jsonObj.containsKey(columnName)) {
                t.set(columnName, jsonObj.get(columnName));
            }
        }
        return t;
    }

    public static <T extends Pojo> T build(Class<T> clazz, String jsonStr) {
        if (clazz == null || StrKit.isEmpty(jsonStr)) return null;

        return build(ClassKit.newInstance(clazz), jsonStr);
    }
}
