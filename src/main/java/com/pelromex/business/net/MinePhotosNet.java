/*
 * Uploads a user's photos and parses the server's reply into a result array. Only UID and USER_ID
 * are DES-encrypted into ENCRY_DATA, while the photo list and type go into the base JSON
 * unencrypted. publishPhotos sends the request and passes the response to prasePhotos, which
 * returns the code, the message and an optional list of ImageInfo.
 */
package com.pelromex.business.net;

import com.pelromex.base.gui.moudel.ImageInfo;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自拍图片
 *
 */
public class MinePhotosNet {

    private static final String TAG = "MinePhotosNet";

    private static final String USER_PHOTO = "USER_PHOTO";

	/**
	 * 自拍照片上传
	 */
    public static Object[] publishPhotos(UserInfo uinfo, List<String> images, int type) {
        Object[] barrObj = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(USER_PHOTO);
            JSONObject cjson = new JSONObject();
            cjson.put("UID", uinfo.uId);
            cjson.put("USER_ID", uinfo.userId);
            json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));
            JSONArray array = new JSONArray();
			if (images != null && images.size() > 0) {
				for (int i = 0; i < images.size(); i++) {
					array.put(images.get(i));
				}
			}
            json.put("PHOTO", array);
            json.put("TYPE", type);
            JSONObject result = BaseNet.doRequestHandleResultCode(USER_PHOTO,
                    json);
            barrObj = prasePhotos(result);

        } catch (Exception e) {
            DLog.e(TAG, "userphoto##Exception ", e);
        }
        return barrObj;
    }

    /**
     * Fills {RESULT_CODE, MSG, List<ImageInfo>} in that order and never returns null. An exception
     * keeps whatever was already set, so a response lacking MSG gives {code, null, null}. The list
     * slot stays null when ARRAY is absent.
     */
    private static Object[] prasePhotos(JSONObject result) {
        Object[] obj = new Object[3];
        try {
            obj[0] = result.getInt("RESULT_CODE");
            obj[1] = result.getString("MSG");
            if (result.has("ARRAY")) {
                List<ImageInfo> photoList = new ArrayList<ImageInfo>();
                JSONArray array = result.getJSONArray("ARRAY");
                for (int i = 0; i < array.length(); i++) {
                    ImageInfo img = new ImageInfo();
                    JSONObject jobject = array.getJSONObject(i);
                    img.imgId = jobject.getString("ID");
                    img.imgUrl = jobject.getString("IMAGE");
					// RATIO is read as a double, so a missing or non-numeric ratio ends parsing
					// and leaves the list slot null.
					img.imgRatio = jobject.getDouble("RATIO");
					photoList.add(img);
				}
				obj[2] = photoList;
			}
		} catch (Exception e) {
			DLog.e(TAG, "prasePhotos##Exception ", e);
		}
		return obj;
	}

}
