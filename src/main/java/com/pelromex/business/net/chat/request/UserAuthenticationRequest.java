/*
 * Sends the verification parameter to USER_AUTHENTICATION when constructed and hands the reply to
 * the listener. getJsonObject is called here, so encrypted fields are sealed at send time while
 * CONTENT stays outside the envelope. Exceptions are logged, and the listener then gets nothing.
 */
package com.pelromex.business.net.chat.request;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.net.chat.parameter.UserAuthenticationParameter;
import com.pelromex.business.net.chat.response.UserAuthenticationResponse;

import org.json.JSONObject;

/**
 * 真人验证请求
 */
public class UserAuthenticationRequest extends  Request{
    private static final String TAG =UserAuthenticationRequest.class.getCanonicalName();
    public UserAuthenticationRequest(UserAuthenticationParameter parameter, UserAuthenticationResponse listener) {
        try {
            JSONObject jsonObject = BaseNet.doRequest("USER_AUTHENTICATION", parameter.getJsonObject());
            if (null != listener)
                listener.parseData(jsonObject);
        } catch (Exception e) {
            DLog.e(TAG, "##Exception ", e);
        }

    }
}
