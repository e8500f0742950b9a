/* In-process stand-in for the NetEase IM SDK, which can't be had here. Only the members the app calls; the work is done by InProcessIM. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InProcessIM;
import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {
    /** Fails with 404 for an empty account, 302 for a token other than the one the account first logged in with. */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return InProcessIM.login(info);
    }

    public void logout() {
        InProcessIM.logout();
    }

    /** Client type of the login that kicked this one out (4 PC, 16 web, others mobile). */
    public int getKickedClientType() {
        return InProcessIM.getKickedClientType();
    }
}
