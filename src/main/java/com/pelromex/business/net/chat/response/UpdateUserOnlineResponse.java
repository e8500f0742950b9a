/*
 * Reparses a non-null JSON object through its string form into a Gson JsonElement, maps it onto a
 * Shengyou model and passes that to response; a null object is ignored and response is not called.
 */
package com.pelromex.business.net.chat.response;

import com.pelromex.business.module.Shengyou;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

public abstract class UpdateUserOnlineResponse implements Response {
    @Override
    public void parseData(JSONObject data) {
        if (data == null) return;
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonElement el = parser.parse(data.toString());
        Shengyou s = gson.fromJson(el, Shengyou.class);
        response(s);
    }

}
