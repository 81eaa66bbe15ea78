/*
 * Message body for a call between applications: the sending and receiving app names, the target
 * named by taget, the method to invoke and its named arguments. toString serializes the object to
 * JSON with fastjson, which reads the getters, so the text carries these properties under the
 * getter names.
 */
package com.torvimex.plugin.rabbitmq;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用请求：调用 toAppName 中 taget（类名或 bean 名）的 methodName 方法，参数放在 params 中
 */
public class RRequest {

    private String fromAppName;
    private String toAppName;
    private String taget;
    private String methodName;
    /**
     * Starts as an empty HashMap so arguments can be added without a null check, though setParams
     * can replace it with any map or null.
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    public String getFromAppName() {
        return fromAppName;
    }

    public void setFromAppName(String fromAppName) {
        this.fromAppName = fromAppName;
    }

    public String getToAppName() {
        return toAppName;
    }

    public void setToAppName(String toAppName) {
        this.toAppName = toAppName;
    }

    public String getTaget() {
        return taget;
    }

    public void setTaget(String taget) {
        this.taget = taget;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        // The JSON property names follow the getters, so the target appears as taget.
        return JSON.toJSONString(this);
    }
}
