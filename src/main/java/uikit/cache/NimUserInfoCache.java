/*
 * Keeps NIM user profiles in memory in one shared instance, keyed by account.
 * getUserInfoFromRemote fetches profiles from the NIM user service, stores each one returned and
 * then reports the outcome to an optional callback. getUserDisplayName reads from the map and
 * falls back to the raw account; clear empties it. The map is a ConcurrentHashMap, so puts from
 * the fetch callback and reads elsewhere need no extra locking.
 */
package uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 云信用户资料缓存
 */
public class NimUserInfoCache {
    private static final NimUserInfoCache instance = new NimUserInfoCache();

    private final ConcurrentHashMap<String, NimUserInfo> users = new ConcurrentHashMap<String, NimUserInfo>();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    /** The cached name, else the account itself. */
    public String getUserDisplayName(String account) {
        // A null account skips the lookup, because ConcurrentHashMap rejects null keys, and the
        // null is returned as it is.
        NimUserInfo info = account == null ? null : users.get(account);
        // A cached profile with no name also falls back to the account, so "10003" shows as
        // "10003" until a named profile is stored.
        return info != null && info.getName() != null ? info.getName() : account;
    }

    /** Fetches the profiles, caches them and hands them on (callback may be null). */
    public void getUserInfoFromRemote(List<String> accounts, final RequestCallback<List<NimUserInfo>> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                if (code == 200 && result != null) {
                    for (NimUserInfo info : result) {
                        // A later fetch replaces the earlier entry for the same account.
                        users.put(info.getAccount(), info);
                    }
                }
                if (callback != null) {
                    // Code 200 counts as success even if result is null. Any other code goes to
                    // onException when the SDK supplied an exception, and to onFailed with that
                    // code otherwise.
                    if (code == 200) {
                        callback.onSuccess(result);
                    } else if (exception != null) {
                        callback.onException(exception);
                    } else {
                        callback.onFailed(code);
                    }
                }
            }
        });
    }

    public void clear() {
        users.clear();
    }
}
