/*
 * Fills the profile cache after login and empties it on logout. buildDataCacheAsync asks the NIM
 * message service for recent contacts, then passes their account ids to NimUserInfoCache to be
 * fetched and stored. clearDataCache drops everything held there.
 */
package uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后构建用户资料缓存，注销时清空
 */
public class DataCacheManager {

    /** Caches the profiles of the logged-in account's recent contacts. */
    public static void buildDataCacheAsync() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                // Only a 200 result with at least one contact goes further; errors and empty
                // histories leave the cache untouched.
                if (code != 200 || recents == null || recents.isEmpty()) {
                    return;
                }
                List<String> accounts = new ArrayList<String>();
                for (RecentContact recent : recents) {
                    accounts.add(recent.getContactId());
                }
                // With no callback, the fetched profiles are only cached.
                NimUserInfoCache.getInstance().getUserInfoFromRemote(accounts, null);
            }
        });
    }

    public static void clearDataCache() {
        NimUserInfoCache.getInstance().clear();
    }
}
