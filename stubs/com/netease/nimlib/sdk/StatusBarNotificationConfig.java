/* In-process stand-in for the NetEase IM SDK, which can't be had here. Only the members the app calls; the work is done by InProcessIM. */
package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Status-bar notification settings; the in-process IM shows no notifications, so it has no options. */
public class StatusBarNotificationConfig implements Serializable {
}
