/*
 * Static helpers for chat sessions and system messages. They resolve a display name, decide
 * whether a verification message still needs the user to act, and map a message status to a
 * Chinese result label. The three methods share no state and can be called in any order.
 */
package com.pelromex.business.chat.main.helper;

import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import uikit.cache.NimUserInfoCache;

public class MessageHelper {

    /**
     * Only P2P sessions go through the user info cache; for every other session type the account
     * string comes back unchanged.
     */
    public static String getName(String account, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P) {
            return NimUserInfoCache.getInstance().getUserDisplayName(account);
        } else {
            return account;
        }
    }


    /**
     * Returns true only for a friend verification request, a team invite or a join-team
     * application. It returns false for direct adds, agree and reject notices, other AddFriend
     * events, an AddFriend message with no attachment, and every other type. The cast assumes an
     * AddFriend attachment is an AddFriendNotify.
     */
    public static boolean isVerifyMessageNeedDeal(SystemMessage message) {
        boolean ret = false;

        if (message.getType() == SystemMessageType.AddFriend) {
            if (message.getAttachObject() == null) {
                return false;
            }

            AddFriendNotify attachData = (AddFriendNotify) message.getAttachObject();
            if (attachData.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT
                    || attachData.getEvent() == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND
                    || attachData.getEvent() == AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND) {
                return false;
            } else if (attachData.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                ret = true;
            }
        } else if (message.getType() == SystemMessageType.TeamInvite || message.getType() == SystemMessageType.ApplyJoinTeam) {
            ret = true;
        }

        return ret;
    }

    public static String getVerifyNotificationDealResult(SystemMessage message) {
        // Starts with the label for an unhandled message, so any status other than the four
        // checked below keeps this label.
        String name = "未处理";
        if (message.getStatus() == SystemMessageStatus.passed) {
            name = "已同意";
        } else if (message.getStatus() == SystemMessageStatus.declined) {
            name = "已拒绝";
        } else if (message.getStatus() == SystemMessageStatus.ignored) {
            name = "已忽略";
        } else if (message.getStatus() == SystemMessageStatus.expired) {
            name = "已过期";
        }

        return name;
    }
}
