/*
 * Reports a user's online status to the server through one encrypted UPDATE_ONLINE request
 * carrying the ids, status and device data.
 */
package com.pelromex.business.net;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import org.json.JSONObject;

/**
 * 用户在线状态
 */
public class OnlineNet {
    public static final String TAG = "OnlineNet";

	public static final String UPDATE_ONLINE = "UPDATE_ONLINE";

    /**
     * Returns true once the request call returns without throwing, without inspecting the response
     * or its result code. Any exception, including one from a null uinfo, gives false.
     */
    public static boolean updateOnline(UserInfo uinfo) {
        boolean onlineResult = false;
        try {
            JSONObject json = BaseNet.getBaseJSON(UPDATE_ONLINE);
            JSONObject datajson = new JSONObject();
            datajson.put("UID", uinfo.uId);
            datajson.put("USER_ID", uinfo.userId);
            datajson.put("ONLINE_STATUS", uinfo.userState);
			datajson.put("IMEI", DataCollectUtil.getImei());
			// Unlike the other requests, the model name is sent with its whitespace kept.
			datajson.put("MODEL", android.os.Build.MODEL);
			json.put("ENCRY_DATA", DES.desEncrypt(datajson.toString()));
			BaseNet.doRequestHandleResultCode(UPDATE_ONLINE, json);
			onlineResult = true;

        } catch (Exception e) {
            DLog.e(TAG, "updateOnline##Exception ", e);
        }
        return onlineResult;
    }

}
