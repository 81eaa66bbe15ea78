/*
 * Result of a remote call, made of a success flag, a message and an optional data payload, and
 * serialized to JSON by toString.
 */
package com.torvimex.plugin.rabbitmq;

import com.alibaba.fastjson.JSON;

/**
 * 调用结果，isSuccess 默认为 false
 */
public class RResponse {

    /**
     * With the getIsSuccess and setIsSuccess pair, fastjson names this property isSuccess in the
     * JSON.
     */
    private boolean isSuccess;
    private String resultMsg;
    private Object data;

    /**
     * Builds a success result with the message "success" and null data; other results start from
     * the no-arg constructor and are filled in with the setters.
     */
    public static RResponse success() {
        RResponse response = new RResponse();
        response.setIsSuccess(true);
        response.setResultMsg("success");
        return response;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
