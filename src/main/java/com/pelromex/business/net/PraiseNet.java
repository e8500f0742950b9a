/*
 * Sends a praise for a post or one of its comments: user id, type, post and comment ids plus IMEI
 * and whitespace-stripped model are all sent only inside an encrypted ENCRY_DATA string, and the
 * call reports false only when an exception is thrown.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONObject;

/**
 * 点赞
 */
public class PraiseNet {
    private static final String TAG = "PraiseNet";

    private static final String FORUM_PRAISE = "FORUM_PRAISE";

    /**
     * The reply is not read, so true means only that building and sending the request threw
     * nothing.
     */
    public static boolean praise(String uid, int type, String pid, String cid) {
        boolean success = true;
        try {
            JSONObject json = BaseNet.getBaseJSON(FORUM_PRAISE);

            JSONObject infojson = new JSONObject();
            infojson.put("POSTS_ID", pid);
            infojson.put("POSTS_COMMENT_ID", cid);

            infojson.put("USER_ID", uid);
            infojson.put("TYPE", type);
            infojson.put("IMEI", DataCollectUtil.getImei());
            infojson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

            //设置加密字段
            json.put("ENCRY_DATA", DES.desEncrypt(infojson.toString()));

            BaseNet.doRequestHandleResultCode(FORUM_PRAISE, json);
        } catch (Exception e) {
            DLog.e(TAG, "praise##Exception ", e);
            success = false;
        }
        return success;
    }
}
