/*
 * Asks the server whether a newer build exists for a package and version, and writes the answer
 * into the UpdateInfo passed in. checkUpdate sends the package name, version name, version code
 * and the device model with whitespace removed. parseUpdateInfo then copies the reply fields onto
 * that same object and returns it, or returns null on failure.
 */
package com.pelromex.business.net;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.business.module.UpdateInfo;

import org.json.JSONObject;

/**
 * 检查升级
 */
public class UpdateNet {
    private final static String TAG = "UpdateNet";
    private final static String UPDATE = "UPDATE";

    public static UpdateInfo checkUpdate(UpdateInfo mUpdateInfo) {
        UpdateInfo info = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(UPDATE);
            json.put("PACKAGENAME", mUpdateInfo.packageName);
            json.put("VERSIONNAME", mUpdateInfo.versionName);
            json.put("VERSIONCODE", mUpdateInfo.versionCode);
            json.put("MODEL", android.os.Build.MODEL.replaceAll("\\s*", ""));
            JSONObject result = BaseNet.doRequestHandleResultCode(UPDATE, json);
            info = parseUpdateInfo(result, mUpdateInfo);
        } catch (Exception e) {
            DLog.e(TAG, "checkUpdate##Exception ", e);
        }
        return info;
    }

    /**
     * This changes the caller's object in place. If an exception occurs partway through, the
     * fields already set stay on the caller's instance even though the method returns null.
     */
    public static UpdateInfo parseUpdateInfo(JSONObject result,
            UpdateInfo mUpdateInfo) {
        // A null reply, or one whose text is empty, returns null without touching mUpdateInfo.
        if (null != result && !result.toString().equals("")) {
            try {
                mUpdateInfo.hasupdate = result.getBoolean("UPDATE");
                mUpdateInfo.message = result.getString("MSG");
                // The download fields are read only when UPDATE is true, and then they are
                // required. In that case versionCode and versionName are overwritten with the
                // server's values, so the instance no longer holds the version that was sent.
                if (mUpdateInfo.hasupdate) {
                    mUpdateInfo.intro = result.getString("INTRO");
                    mUpdateInfo.versionCode = result.getInt("VERSIONCODE");
                    mUpdateInfo.versionName = result.getString("VERSIONNAME");
                    mUpdateInfo.downloadurl = result.getString("DOWNLOAD_URL");
                    mUpdateInfo.size = result.getLong("DOWNLOAD_SIZE");
                    mUpdateInfo.updateType = result.getInt("UPDATE_TYPE");
                    // MD5 is optional. When it is absent, updatemd5apk keeps whatever value it
                    // already had.
                    if(result.has("MD5"))
                    {
                         mUpdateInfo.updatemd5apk = result.getString("MD5");
                    }
                }

            } catch (Exception e) {
                mUpdateInfo = null;
                DLog.e(TAG, "parseUpdateInfo##Exception ", e);
            }
            return mUpdateInfo;
        } else {
            return null;
        }
    }
}
