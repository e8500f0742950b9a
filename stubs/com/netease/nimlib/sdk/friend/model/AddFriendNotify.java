/* In-process stand-in for the NetEase IM SDK, which can't be had here. Only the members the app calls; the work is done by InProcessIM. */
package com.netease.nimlib.sdk.friend.model;

/** Attachment of a friend system message; the in-process IM has no friend service, so none is made. */
public class AddFriendNotify {
    public enum Event {
        RECV_ADD_FRIEND_DIRECT, RECV_AGREE_ADD_FRIEND, RECV_REJECT_ADD_FRIEND, RECV_ADD_FRIEND_VERIFY_REQUEST
    }

    private Event event;

    public AddFriendNotify(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
