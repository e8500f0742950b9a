/*
 * Sends an AV parameter's JSON to the LATEST_EVENTS action as soon as the object is constructed,
 * then hands the returned reply to the listener. Every exception is logged and swallowed,
 * including one thrown inside the listener's own parsing, so a failure produces no callback.
 */
package com.pelromex.business.net.chat.request;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.net.chat.parameter.AVParameter;
import com.pelromex.business.net.chat.response.AVChatResponse;

import org.json.JSONObject;

/**
 * 获取 实时音视频 消息请求
 */
public class AVChatRequest extends  Request{
    private static final String TAG =AVChatRequest.class.getCanonicalName();
    public AVChatRequest(AVParameter parameter, AVChatResponse listener) {
        try {
            JSONObject jsonObject = BaseNet.doRequest("LATEST_EVENTS", parameter.getJsonObject());
            if (null != listener)
                listener.parseData(jsonObject);
        } catch (Exception e) {
            DLog.e(TAG, "##Exception ", e);
        }

    }
}
