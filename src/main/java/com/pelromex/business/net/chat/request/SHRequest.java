/*
 * Submits a gift parameter to the SEND_GIFTS action inside the constructor and passes the reply to
 * the listener, if present. Any exception, whether from the network call or from the listener's
 * parsing, ends in a log line without a callback.
 */
package com.pelromex.business.net.chat.request;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.net.chat.parameter.SHParameter;
import com.pelromex.business.net.chat.response.SHResponse;

import org.json.JSONObject;

/**
 * 发送礼物请求
 */

public class SHRequest extends  Request{
    private static final String TAG =SHRequest.class.getCanonicalName();
    public SHRequest(SHParameter parameter, SHResponse listener) {
        try {
            JSONObject jsonObject = BaseNet.doRequest("SEND_GIFTS", parameter.getJsonObject());
            if (null != listener)
                listener.parseData(jsonObject);
        } catch (Exception e) {
            DLog.e(TAG, "##Exception ", e);
        }

    }
}
