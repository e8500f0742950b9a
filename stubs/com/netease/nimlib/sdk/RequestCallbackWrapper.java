/* In-process stand-in for the NetEase IM SDK, which can't be had here. Only the members the app calls; the work is done by InProcessIM. */
package com.netease.nimlib.sdk;

/** Folds the three outcomes into one call; 200 means success. */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T result) {
        onResult(200, result, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }
}
