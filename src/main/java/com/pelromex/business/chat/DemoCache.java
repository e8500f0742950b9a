/*
 * Static process-wide holder for the application context, the logged-in account and one shared
 * notification config. Other classes read it through static getters.
 */
package com.pelromex.business.chat;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 当前云信帐号（未登录时为""）和应用上下文
 */
public class DemoCache {
    private static Context context;

    private static String account = "";

    /**
     * A single instance is created when the class loads, and every caller gets this same object.
     */
    private static StatusBarNotificationConfig notificationConfig = new StatusBarNotificationConfig();

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Prefers the application context, so the static field does not keep an Activity alive.
        DemoCache.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        // Null is stored as "", so getAccount never returns null.
        DemoCache.account = account == null ? "" : account;
    }

    /** The default status-bar notification settings. */
    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }
}
