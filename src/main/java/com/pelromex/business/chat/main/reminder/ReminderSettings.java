/*
 * Clamps unread counts for display so that large numbers show as 99.
 */
package com.pelromex.business.chat.main.reminder;

public class ReminderSettings {
    public final static int MAX_UNREAD_SHOW_NUMBER = 99;

    /**
     * For example, 150 returns 99, while 99, 5, 0 and negative values come back unchanged.
     */
    public static int unreadMessageShowRule(int unread) {
        if (unread > MAX_UNREAD_SHOW_NUMBER) {
            return MAX_UNREAD_SHOW_NUMBER;
        } else {
            return unread;
        }
    }
}
