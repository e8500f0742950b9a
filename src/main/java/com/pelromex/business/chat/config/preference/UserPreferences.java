package com.pelromex.business.chat.config.preference;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信消息提醒设置
 */
public class UserPreferences {
    private static final String KEY_SB_NOTIFY_TOGGLE = "sb_notify_toggle";
    private static final String KEY_STATUS_BAR_CONFIG = "status_bar_config";

    public static boolean getNotificationToggle() {
        return Preferences.getSharedPreferences().getBoolean(KEY_SB_NOTIFY_TOGGLE, true);
    }

    /** Null until a config has been saved. The config has no options, so only its presence is stored. */
    public static StatusBarNotificationConfig getStatusConfig() {
        if (!Preferences.getSharedPreferences().getBoolean(KEY_STATUS_BAR_CONFIG, false)) {
            return null;
        }
        return new StatusBarNotificationConfig();
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        Preferences.getSharedPreferences().edit().putBoolean(KEY_STATUS_BAR_CONFIG, config != null).commit();
    }
}
