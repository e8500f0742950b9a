/*
 * Sends the online-status parameter to GET_USER_ONLINE_STATUS, the same action name the parameter
 * uses for its base JSON. parameter.getJsonObject runs at this point, so with encryption on, the
 * DES string covers only the setters already applied. Errors are logged and produce no callback.
 */
package com.pelromex.business.net.chat.request;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.net.chat.parameter.UpdateUserOnlineParameter;
import com.pelromex.business.net.chat.response.UpdateUserOnlineResponse;

import org.json.JSONObject;

/**
 * 获取在线状态
 */
public class UpdateUserOnlineRequest extends  Request{
    private static final String TAG =UpdateUserOnlineRequest.class.getCanonicalName();
    public UpdateUserOnlineRequest(UpdateUserOnlineParameter parameter, UpdateUserOnlineResponse listener) {
        try {
            JSONObject jsonObject = BaseNet.doRequest("GET_USER_ONLINE_STATUS", parameter.getJsonObject());
            if (null != listener)
                listener.parseData(jsonObject);
        } catch (Exception e) {
            DLog.e(TAG, "##Exception ", e);
        }
    }
}
