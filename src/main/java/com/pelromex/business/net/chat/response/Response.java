/*
 * Reply handler contract: parseData decodes the raw JSON, and response receives the typed result.
 */
package com.pelromex.business.net.chat.response;

import org.json.JSONObject;

/**
 * 聊天接口响应
 */

public interface Response<T> {
    void parseData(JSONObject jsonObject);
    void response(T data);
}
