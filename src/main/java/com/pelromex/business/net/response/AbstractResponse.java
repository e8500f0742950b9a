/*
 * Success flag, error code and message shared by responses; with no setters, only reflection-based
 * parsing such as Gson's can fill them.
 */
package com.pelromex.business.net.response;

/**
 * Volley接口响应的公共部分：是否成功、错误码（"2"为未授权）、提示信息
 */
public abstract class AbstractResponse {
    private boolean success;
    private String errorCode;
    private String subMsg;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getSubMsg() {
        return subMsg;
    }
}
