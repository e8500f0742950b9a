/*
 * Keeps the chat login account and token as strings in one private SharedPreferences file, reached
 * through DemoCache's context.
 */
package com.pelromex.business.chat.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelromex.business.chat.DemoCache;

/**
 * 保存云信登录帐号和token
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    private static void saveString(String key, String value) {
        // commit writes synchronously, so a value is stored before the call returns; its boolean
        // result is ignored.
        getSharedPreferences().edit().putString(key, value).commit();
    }

    private static String getString(String key) {
        // Returns null for a key that was never saved, which NimApplication treats as no stored
        // login.
        return getSharedPreferences().getString(key, null);
    }

    static SharedPreferences getSharedPreferences() {
        // DemoCache.setContext must have run first, as NimApplication.onCreate does; otherwise
        // getContext() is null.
        return DemoCache.getContext().getSharedPreferences("Pelromex", Context.MODE_PRIVATE);
    }
}
