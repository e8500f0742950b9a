/* In-process stand-in for the NetEase IM SDK, which can't be had here. Only the members the app calls; the work is done by InProcessIM. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InProcessIM;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgService {
    /** Sends from the logged-in account to the message's session; fails with 1000 when none is logged in. */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return InProcessIM.send(message);
    }

    /** The logged-in account's conversations, one entry each, as a list the caller may change. */
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return InProcessIM.queryRecentContacts();
    }

    /** All messages of the logged-in account with this peer, oldest first. */
    public InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType) {
        return InProcessIM.queryMessageList(account);
    }

    public int getTotalUnreadCount() {
        return InProcessIM.getTotalUnreadCount();
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        InProcessIM.clearUnreadCount(account);
    }

    /** The stand-in's messages carry no attachments to parse. */
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
    }
}
