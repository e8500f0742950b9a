/*
 * Parses a JSON object into a Shengyou model with Gson, gathers the OPERA_U_ID of each ARRAY entry
 * and asks NimUserInfoCache to fetch those users from the remote side, then passes the model to
 * the subclass's response method. A null object returns before any parsing, fetch or callback.
 */
package com.pelromex.business.net.chat.response;

import com.pelromex.business.module.Shengyou;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uikit.cache.NimUserInfoCache;

public abstract class ShengyouListResponse implements Response {
    private static final String TAG = ShengyouListResponse.class.getCanonicalName();

    @Override
    public void parseData(JSONObject data) {
        if (data == null) return;
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonElement el = parser.parse(data.toString());
        Shengyou o = gson.fromJson(el, Shengyou.class);
        // With a null ARRAY no fetch is started, but response still receives the model.
        if (o.getARRAY() != null) {
            List<String> list = new ArrayList<>();
            for (Shengyou.ARRAYEntity entity : o.getARRAY()) {
                // IDs keep array order; duplicate or null IDs go into the list unchanged.
                list.add(entity.getOPERA_U_ID());
            }
            requestUnknownUser(list);
        }
        // Runs as soon as the fetch call returns, without waiting for its callback.
        response(o);
    }

    private void requestUnknownUser(List<String> list) {
        // 从远程获取这些用户的信息
        NimUserInfoCache.getInstance().getUserInfoFromRemote(list, new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int i, List<NimUserInfo> users, Throwable throwable) {
                if (i == 200 && users != null && !users.isEmpty()) {

                }
            }
        });
    }
}
