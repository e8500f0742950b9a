/*
 * Posts a chat-info parameter to the GET_CHAT_INFO action from within the constructor, waits for
 * doRequest's returned JSON, and passes it to the listener when one is given. A failed call or
 * failed parse is only logged, and no callback follows.
 */
package com.pelromex.business.net.chat.request;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.net.chat.parameter.ChatInfoParameter;
import com.pelromex.business.net.chat.response.ChatInfoResponse;

import org.json.JSONObject;

/**
 * 获取 聊天信息请求
 */
public class ChatInfoRequest extends  Request{
    private static final String TAG =ChatInfoRequest.class.getCanonicalName();
    public ChatInfoRequest(ChatInfoParameter parameter, ChatInfoResponse listener) {
        try {
            JSONObject jsonObject = BaseNet.doRequest("GET_CHAT_INFO", parameter.getJsonObject());
            if (null != listener)
                listener.parseData(jsonObject);
        } catch (Exception e) {
            DLog.e(TAG, "##Exception ", e);
        }

    }
}
