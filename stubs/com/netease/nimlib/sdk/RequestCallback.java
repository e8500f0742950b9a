/* In-process stand-in for the NetEase IM SDK, which can't be had here. Only the members the app calls; the work is done by InProcessIM. */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
