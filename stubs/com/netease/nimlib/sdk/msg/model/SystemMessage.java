/* In-process stand-in for the NetEase IM SDK, which can't be had here. Only the members the app calls; the work is done by InProcessIM. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

/** A friend or team system message; the in-process IM has no friend or team service, so none is made. */
public class SystemMessage {
    private SystemMessageType type;
    private Object attachObject;
    private SystemMessageStatus status;

    public SystemMessage(SystemMessageType type, Object attachObject, SystemMessageStatus status) {
        this.type = type;
        this.attachObject = attachObject;
        this.status = status;
    }

    public SystemMessageType getType() {
        return type;
    }

    public Object getAttachObject() {
        return attachObject;
    }

    public SystemMessageStatus getStatus() {
        return status;
    }
}
