/* In-process stand-in for the NetEase IM SDK, which can't be had here. Only the members the app calls; the work is done by InProcessIM. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    /** Starts the in-process IM; a stored login (account and token) logs in again at once. */
    public static void init(Context context, LoginInfo loginInfo) {
        InProcessIM.init(context, loginInfo);
    }

    /** The services are plain classes with a no-arg constructor, one instance each. */
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no IM service " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    /** The stand-in posts no status-bar notifications: nothing to switch or configure. */
    public static void toggleNotification(boolean on) {
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
