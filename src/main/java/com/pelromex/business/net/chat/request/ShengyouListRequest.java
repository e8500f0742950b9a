/*
 * Sends a list parameter to the OPERA_LIST action on construction and hands the reply to the
 * listener. The listener is typed as the raw Response, so any reply handler is accepted.
 * Exceptions are logged under a shopDetail prefix and not rethrown.
 */
package com.pelromex.business.net.chat.request;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.net.chat.parameter.ShengyouListParameter;
import com.pelromex.business.net.chat.response.Response;

import org.json.JSONObject;

/**
 * 获取 圣优信息请求
 */
public class ShengyouListRequest extends  Request{
    private static final String TAG =ShengyouListRequest.class.getCanonicalName();
    public ShengyouListRequest(ShengyouListParameter parameter, Response listener) {
        try {
            JSONObject jsonObject = BaseNet.doRequest("OPERA_LIST", parameter.getJsonObject());
            if (null != listener)
                listener.parseData(jsonObject);
        } catch (Exception e) {
            DLog.e(TAG, "shopDetail##Exception ", e);
        }
    }
}
