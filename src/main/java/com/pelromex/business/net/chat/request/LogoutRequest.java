/*
 * Sends a logout parameter to the UPDATE_ONLINE action as soon as the request is constructed and
 * forwards the reply to the listener. If the call or the listener throws, the exception is logged
 * and swallowed, so a logout failure gives no callback.
 */
package com.pelromex.business.net.chat.request;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.net.chat.parameter.LogoutParameter;
import com.pelromex.business.net.chat.response.LogoutResponse;

import org.json.JSONObject;

/**
 * 退出登陆请求
 */
public class LogoutRequest extends  Request{
    private static final String TAG =LogoutRequest.class.getCanonicalName();
    public LogoutRequest(LogoutParameter parameter, LogoutResponse listener) {
        try {
            JSONObject jsonObject = BaseNet.doRequest("UPDATE_ONLINE", parameter.getJsonObject());
            if (null != listener)
                listener.parseData(jsonObject);
        } catch (Exception e) {
            DLog.e(TAG, "##Exception ", e);
        }
    }
}
