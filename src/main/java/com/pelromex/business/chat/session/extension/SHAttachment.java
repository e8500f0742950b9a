/*
 * File attachment for custom type SH: toJson packs path, md5, url and size into JSON through
 * CustomAttachParser.packData, and the JSONObject constructor reads the same keys back.
 */
package com.pelromex.business.chat.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class SHAttachment extends FileAttachment {

    private final static String KEY_PATH = "path";
    private final static String KEY_MD5 = "md5";
    private final static String KEY_URL = "url";
    private final static String KEY_SIZE = "size";

    public SHAttachment() {

    }

    public SHAttachment(JSONObject data) {
        load(data);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {

            // The local path is kept only when send is false, so JSON that goes out omits it.
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            // url and size are written in every case, even when empty or zero.
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(CustomAttachmentType.SH, data);
    }

    private void load(JSONObject data) {
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        // An absent size becomes 0.
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0;
    }
}
