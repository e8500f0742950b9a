/*
 * Fetches a paged list of users related to a given user, and sends a follow request.
 * getRelationshipList posts plain paging fields through doRequestHandleResultCode and turns the
 * reply's CHOICE_ARRAY string into UserInfo objects via parserelationInfoList. attentionsFans
 * posts its fields DES-encrypted and returns the raw result code and message. Errors are logged
 * under TAG rather than thrown.
 */
package com.pelromex.business.net;

import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户关系的网络请求
 *
 */
public class RelationshpNet {
    public static final String U_ATTENTIONS = "U_ATTENTIONS";
    public static final String U_RELATIONSHIP = "U_RELATIONSHIP";

    public static final String TAG = "RelationshipNet";

    /**
     * relationshipType goes out as USER_TYPE, and indexstart and indexsize give the page window.
     * Null is returned only when the request throws; a reply that arrives always yields a list,
     * possibly empty.
     */
    public static List<UserInfo> getRelationshipList (String userId, int relationshipType, int indexstart, int indexsize) {
        List<UserInfo> relationshipList = null;
        try {
            JSONObject jsonObject = BaseNet.getBaseJSON(U_RELATIONSHIP);
            jsonObject.put("USER_ID", userId);
            jsonObject.put("USER_TYPE", relationshipType);
            jsonObject.put("INDEX_START", indexstart);
            jsonObject.put("INDEX_SIZE", indexsize);
            JSONObject resultObject = BaseNet.doRequestHandleResultCode(U_RELATIONSHIP, jsonObject);
            relationshipList = parserelationInfoList(resultObject);
        } catch (Exception e) {
            DLog.e(TAG, "relationship" + "##Exception ", e);
        }
        return relationshipList;
    }

    private static List<UserInfo> parserelationInfoList (JSONObject resultObject) {
        List<UserInfo> hotList = new ArrayList<UserInfo>();
        try {
            // CHOICE_ARRAY holds the array as JSON text, so it is parsed again below. A missing
            // key, or a value StringUtil.hasData rejects, leaves the list empty.
            String encrykey = resultObject.getString("CHOICE_ARRAY");
            if (StringUtil.hasData(encrykey)) {
                JSONArray jsonArray = new JSONArray(encrykey);
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserInfo hotInfo = new UserInfo();
                    JSONObject jobject = jsonArray.getJSONObject(i);
                    // The same ID value fills both uId and userId.
                    hotInfo.uId = jobject.getString("ID");
                    hotInfo.userId = jobject.getString("ID");
                    hotInfo.userSurname = jobject.getString("NAME");
                    hotInfo.userIcon = jobject.getString("ICON");
                    hotInfo.userAge = jobject.getInt("AGE");
                    hotInfo.userSex = jobject.getInt("SEX");
                    hotInfo.userAkira = jobject.getInt("ACTOR_TYPE");
                    hotInfo.userAttention = jobject.getInt("IS_ATTENTIONS");

                    // A user is added only after every field is read. A missing or mistyped field
                    // ends the loop, keeping the users already added and dropping the rest.
                    hotList.add(hotInfo);
                }
            }
        } catch (Exception e) {
            DLog.e(TAG, "parserelationship" + "##Exception ", e);
        }
        return hotList;
    }


    /**
     * 关注
     */
    public static Object[] attentionsFans (UserInfo userInfo, String otherId) {
        Object[] obj = null;
        try {
            // Slot 0 gets RESULT_CODE and slot 1 gets MSG; any exception turns the whole result
            // into null.
            obj = new Object[2];
            JSONObject jsonObject = BaseNet.getBaseJSON(U_ATTENTIONS);
            JSONObject dataObject = new JSONObject();
            dataObject.put("USER_ID", userInfo.uId);
            // JSONObject.put replaces an existing key, so USER_ID ends up holding userInfo.userId
            // rather than uId.
            dataObject.put("USER_ID", userInfo.userId);
            dataObject.put("OTHER_ID", otherId);
            dataObject.put("TYPE", 0);
            jsonObject.put("ENCRY_DATA", DES.desEncrypt(dataObject.toString()));
            JSONObject resultObject = BaseNet.doRequest(U_ATTENTIONS, jsonObject);

            obj[0] = resultObject.getInt("RESULT_CODE");
            obj[1] = resultObject.getString("MSG");
        } catch (Exception e) {
            DLog.e(TAG, "attentionsFans" + "##Exception ", e);
            obj = null;
        }
        return obj;
    }
}
