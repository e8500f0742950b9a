/* In-process stand-in for the NetEase IM SDK, which can't be had here. Only the members the app calls; the work is done by InProcessIM. */
package com.netease.nimlib.sdk;

/** Result of a service call; the callback runs on the main thread. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
