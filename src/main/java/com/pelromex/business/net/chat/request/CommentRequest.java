/*
 * Sends a comment parameter to the CALL_APPRAISAL action while the request is being constructed,
 * then lets the listener parse the reply. A null listener discards the reply, and an exception
 * from either step is logged rather than rethrown, leaving the caller uninformed.
 */
package com.pelromex.business.net.chat.request;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.net.chat.parameter.CommentParameter;
import com.pelromex.business.net.chat.response.CommentResponse;

import org.json.JSONObject;

/**
 * 凌柚点赞请求
 */

public class CommentRequest  extends Request {
    private static final String TAG=CommentRequest.class.getCanonicalName();
    public CommentRequest(CommentParameter parameter, CommentResponse listener) {
        try {
            JSONObject jsonObject = BaseNet.doRequest("CALL_APPRAISAL", parameter.getJsonObject());
            if (null != listener)
                listener.parseData(jsonObject);
        } catch (Exception e) {
            DLog.e(TAG, "##Exception ", e);
        }
    }
}
