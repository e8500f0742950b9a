/*
 * Converts custom message attachments to and from a JSON envelope with an integer type and an
 * optional data object. parse picks the attachment class by type and passes the data object to it.
 * packData builds the same envelope for sending.
 */
package com.pelromex.business.chat.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件的解析：{"type":类型,"data":{...}}
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    /** Null for an unknown type or text that is no such JSON. */
    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            // data is read before the switch, so each attachment constructor gets it as is,
            // possibly null when the key is absent.
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (object.getIntValue(KEY_TYPE)) {
                case CustomAttachmentType.SnapChat:
                    return new SnapChatAttachment(data);
                case CustomAttachmentType.SH:
                    return new SHAttachment(data);
            }
        } catch (Exception e) {
            // Any parse or constructor exception is printed and turned into the null return below.
            e.printStackTrace();
        }
        return null;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // With null data only the type is written, e.g. packData(t, null) yields {"type":t}.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
