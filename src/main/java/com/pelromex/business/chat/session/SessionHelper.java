package com.pelromex.business.chat.session;

import android.content.Context;

/**
 * 打开会话界面
 */
public class SessionHelper {

    /**
     * 打开与account的单聊。isAkira: the peer is a voice actor; the plain chat screen shows the same for both.
     */
    public static void startP2PSession(Context context, String account, boolean isAkira) {
        P2PChatActivity.start(context, account);
    }
}
