/*
 * Integer ids that MainTab matches against its tabs; INVALID matches none.
 */
package com.pelromex.business.chat.main.reminder;

public class ReminderId {

    public final static int INVALID = -1;

    // 会话列表

    public final static int SESSION = 0;

    // 联系人列表

    public final static int CONTACT = 1;
}
