/* In-process stand-in for the NetEase IM SDK, which can't be had here. This class does the work behind the
 * stand-in's services: accounts and tokens, one-to-one messages kept per conversation in memory, recent
 * contacts with unread counts, and observers called on the main thread. Its public static send methods let
 * a second, in-process account write to the logged-in one. */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InProcessIM {
    /** Broadcast contract of custom notifications: action suffix and extra key. */
    public static final String ACTION_CUSTOM_NOTIFICATION = ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
    public static final String EXTRA_BROADCAST_MSG = "com.netease.nim.EXTRA.BROADCAST_MSG";

    private static final String PREFS = "in_process_im_accounts";

    private static Context context;
    private static Handler mainHandler;
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static String account;
    private static int kickedClientType;

    /** owner account -> peer account -> messages, oldest first. */
    private static final Map<String, Map<String, List<Message>>> conversations = new HashMap<String, Map<String, List<Message>>>();
    /** owner account -> peer account -> unread count. */
    private static final Map<String, Map<String, Integer>> unread = new HashMap<String, Map<String, Integer>>();

    private static final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<Observer<List<RecentContact>>>();
    private static final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<Observer<List<IMMessage>>>();
    private static final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<Observer<StatusCode>>();

    private InProcessIM() {
    }

    /** A new process starts empty; the account->token map survives in the app's preferences. */
    static synchronized void init(Context ctx, LoginInfo loginInfo) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        account = null;
        kickedClientType = 0;
        // Messages and unread counts start empty in every process, unlike the NetEase SDK, which
        // keeps message history in local storage across restarts; only tokens are reloaded from
        // preferences.
        conversations.clear();
        unread.clear();
        recentObservers.clear();
        receiveObservers.clear();
        statusObservers.clear();
        tokens.clear();
        tokens.putAll((Map<String, String>) prefs().getAll());
        if (loginInfo != null && check(loginInfo) == 200) {
            account = loginInfo.getAccount();
        }
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    // ---- auth ----

    /** 404 for an empty account or token; 302 for a token other than the one registered at first login. */
    private static int check(LoginInfo info) {
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return 404;
        }
        String known = tokens.get(info.getAccount());
        // An account seen for the first time is registered with the token given. The NetEase SDK
        // instead checks the account and token against its server and refuses unknown accounts.
        if (known == null) {
            tokens.put(info.getAccount(), info.getToken());
            if (context != null) {
                prefs().edit().putString(info.getAccount(), info.getToken()).commit();
            }
            return 200;
        }
        return known.equals(info.getToken()) ? 200 : 302;
    }

    public static synchronized InvocationFuture<LoginInfo> login(LoginInfo info) {
        int code = check(info);
        if (code == 200) {
            account = info.getAccount();
            kickedClientType = 0;
            notifyStatus(StatusCode.LOGINED);
        }
        return new Future<LoginInfo>(code, info);
    }

    public static synchronized void logout() {
        if (account != null) {
            account = null;
            notifyStatus(StatusCode.UNLOGIN);
        }
    }

    public static synchronized int getKickedClientType() {
        return kickedClientType;
    }

    /** Another client (4 PC, 16 web, other values mobile) logs in with the same account and pushes this one out. */
    public static synchronized void kickOut(int clientType) {
        if (account != null) {
            account = null;
            kickedClientType = clientType;
            notifyStatus(StatusCode.KICKOUT);
        }
    }

    public static synchronized String getAccount() {
        return account;
    }

    // ---- messages ----

    public static IMMessage newMessage(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, String content) {
        return new Message(sessionId, type, null, msgType, content, 0);
    }

    /** A message from the logged-in account to message.getSessionId(). */
    public static synchronized InvocationFuture<Void> send(IMMessage message) {
        if (account == null || TextUtils.isEmpty(message.getSessionId())) {
            return new Future<Void>(1000, null);
        }
        // Delivery is synchronous and in memory, with no network, and the call reports success as
        // soon as both conversations hold the message.
        deliver(account, message.getSessionId(), message.getMsgType(), message.getContent());
        return new Future<Void>(200, null);
    }

    /** A second, in-process account sends a text message to another account (usually the logged-in one). */
    public static synchronized void sendFrom(String from, String to, String text) {
        deliver(from, to, MsgTypeEnum.text, text);
    }

    /** A second, in-process account sends a custom notification; it is broadcast when "to" is logged in. */
    public static synchronized void sendCustomNotification(String from, String to, String content) {
        if (context == null || account == null || !account.equals(to)) {
            return;
        }
        Intent intent = new Intent(context.getPackageName() + ACTION_CUSTOM_NOTIFICATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_BROADCAST_MSG, new CustomNotification(from, SessionTypeEnum.P2P, content));
        context.sendBroadcast(intent);
    }

    private static void deliver(String from, String to, MsgTypeEnum type, String content) {
        long time = System.currentTimeMillis();
        Message out = new Message(to, SessionTypeEnum.P2P, from, type, content, time);
        Message in = new Message(from, SessionTypeEnum.P2P, from, type, content, time);
        conversation(from, to).add(out);
        conversation(to, from).add(in);
        Map<String, Integer> counts = unreadOf(to);
        Integer n = counts.get(from);
        counts.put(from, n == null ? 1 : n + 1);
        if (from.equals(account)) {
            notifyRecent(recent(from, to));
        } else if (to.equals(account)) {
            notifyReceive(in);
            notifyRecent(recent(to, from));
        }
    }

    private static List<Message> conversation(String owner, String peer) {
        Map<String, List<Message>> byPeer = conversations.get(owner);
        if (byPeer == null) {
            byPeer = new LinkedHashMap<String, List<Message>>();
            conversations.put(owner, byPeer);
        }
        List<Message> list = byPeer.get(peer);
        if (list == null) {
            list = new ArrayList<Message>();
            byPeer.put(peer, list);
        }
        return list;
    }

    private static Map<String, Integer> unreadOf(String owner) {
        Map<String, Integer> counts = unread.get(owner);
        if (counts == null) {
            counts = new HashMap<String, Integer>();
            unread.put(owner, counts);
        }
        return counts;
    }

    private static Recent recent(String owner, String peer) {
        List<Message> list = conversation(owner, peer);
        Message last = list.isEmpty() ? null : list.get(list.size() - 1);
        Integer n = unreadOf(owner).get(peer);
        return new Recent(peer, last == null ? 0 : last.time, last == null ? "" : last.content, n == null ? 0 : n);
    }

    public static synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        if (account == null) {
            return new Future<List<RecentContact>>(1000, null);
        }
        List<RecentContact> list = new ArrayList<RecentContact>();
        Map<String, List<Message>> byPeer = conversations.get(account);
        if (byPeer != null) {
            for (String peer : byPeer.keySet()) {
                list.add(recent(account, peer));
            }
        }
        return new Future<List<RecentContact>>(200, list);
    }

    public static synchronized InvocationFuture<List<IMMessage>> queryMessageList(String peer) {
        if (account == null) {
            return new Future<List<IMMessage>>(1000, null);
        }
        return new Future<List<IMMessage>>(200, new ArrayList<IMMessage>(conversation(account, peer)));
    }

    public static synchronized int getTotalUnreadCount() {
        int total = 0;
        if (account != null) {
            for (Integer n : unreadOf(account).values()) {
                total += n;
            }
        }
        return total;
    }

    public static synchronized void clearUnreadCount(String peer) {
        if (account == null) {
            return;
        }
        Integer n = unreadOf(account).remove(peer);
        if (n != null && n > 0) {
            notifyRecent(recent(account, peer));
        }
    }

    public static InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<NimUserInfo>();
        for (String a : accounts) {
            if (!TextUtils.isEmpty(a)) {
                // The name is the account itself, whereas the NetEase SDK fills the profile,
                // nickname included, from its server.
                list.add(new UserInfo(a));
            }
        }
        return new Future<List<NimUserInfo>>(200, list);
    }

    // ---- observers (called on the main thread) ----

    private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    public static void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    public static void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    public static void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    private static <T> void post(final List<Observer<T>> observers, final T event) {
        main().post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> o : observers) {
                    o.onEvent(event);
                }
            }
        });
    }

    private static void notifyRecent(RecentContact recent) {
        post(recentObservers, Collections.singletonList(recent));
    }

    private static void notifyReceive(IMMessage message) {
        post(receiveObservers, Collections.<IMMessage>singletonList(message));
    }

    private static void notifyStatus(StatusCode code) {
        post(statusObservers, code);
    }

    // ---- values ----

    /** A finished call: the callback is handed the result on the main thread. */
    private static class Future<T> implements InvocationFuture<T> {
        private final int code;
        private final T result;

        Future(int code, T result) {
            this.code = code;
            this.result = result;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            main().post(new Runnable() {
                @Override
                public void run() {
                    if (code == 200) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }
    }

    private static class Message implements IMMessage {
        private final String sessionId;
        private final SessionTypeEnum sessionType;
        private final String from;
        private final MsgTypeEnum type;
        private String content;
        private final long time;
        private CustomMessageConfig config;

        Message(String sessionId, SessionTypeEnum sessionType, String from, MsgTypeEnum type, String content, long time) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.from = from;
            this.type = type;
            this.content = content;
            this.time = time;
        }

        public String getSessionId() {
            return sessionId;
        }

        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        public String getFromAccount() {
            return from;
        }

        public MsgTypeEnum getMsgType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTime() {
            return time;
        }

        public void setConfig(CustomMessageConfig config) {
            this.config = config;
        }
    }

    private static class Recent implements RecentContact {
        private final String contactId;
        private final long time;
        private final String content;
        private final int unreadCount;

        Recent(String contactId, long time, String content, int unreadCount) {
            this.contactId = contactId;
            this.time = time;
            this.content = content;
            this.unreadCount = unreadCount;
        }

        public String getContactId() {
            return contactId;
        }

        public SessionTypeEnum getSessionType() {
            return SessionTypeEnum.P2P;
        }

        public long getTag() {
            return 0;
        }

        public long getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public int getUnreadCount() {
            return unreadCount;
        }
    }

    private static class UserInfo implements NimUserInfo {
        private final String account;

        UserInfo(String account) {
            this.account = account;
        }

        public String getAccount() {
            return account;
        }

        public String getName() {
            return account;
        }
    }
}
