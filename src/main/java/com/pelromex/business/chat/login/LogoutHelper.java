/*
 * Logs out through AuthService first, then clears DataCacheManager's cached data, in that order.
 */
package com.pelromex.business.chat.login;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import uikit.cache.DataCacheManager;

/**
 * 云信注销并清空缓存
 */
public class LogoutHelper {
    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
        DataCacheManager.clearDataCache();
    }
}
