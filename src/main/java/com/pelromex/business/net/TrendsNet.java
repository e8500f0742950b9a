/*
 * Fetches a page of post entries for a user and maps each one to a PostbarInfo. trendsList puts
 * the user id, type and paging fields into an inner JSON object and encrypts its text with
 * DES.desEncrypt into ENCRY_DATA. It sends the request with doRequestHandleResultCode and parses
 * the reply with parseTrendsList. Both methods log failures and return null, so null means
 * failure, while an empty list means ARRAY held no data.
 */
package com.pelromex.business.net;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.PostbarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendsNet {
    private final static String TAG = "TrendsNet";
    /**
     * The request name actually sent is DYNAMIC_LIST.
     */
    private final static String TRENDS = "DYNAMIC_LIST";

    public static List<PostbarInfo> trendsList(String userId,
                                               int type, int start, int size)
    {
        List<PostbarInfo> tinfos = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(TRENDS);
            // Unlike the plain paging requests, every field here, paging included, travels inside
            // the encrypted payload rather than on the base object.
            JSONObject ojson = new JSONObject();
            ojson.put("USER_ID", userId);
            ojson.put("TYPE", type);
            ojson.put("INDEX_START", start);
            ojson.put("INDEX_SIZE", size);
            json.put("ENCRY_DATA", DES.desEncrypt(ojson.toString()));
            JSONObject result = BaseNet.doRequestHandleResultCode(TRENDS, json);
            tinfos = parseTrendsList(result);
        } catch (Exception e) {
            DLog.e(TAG, "enevtlist##Exception ", e);
        }
        return tinfos;
    }

    public static List<PostbarInfo> parseTrendsList(JSONObject result) {
        List<PostbarInfo> tinfos = new ArrayList<PostbarInfo>();
        try {
            // ARRAY is JSON held as a string. If the key is missing, getString throws and the
            // whole result becomes null.
            String date = result.getString("ARRAY");
            if (StringUtil.hasData(date)) {
                JSONArray array = new JSONArray(date);
                for (int i = 0; i < array.length(); i++) {
                    PostbarInfo tinfo = new PostbarInfo();
                    JSONObject jobject = array.getJSONObject(i);
                    // The ids, title, intro and time, plus the poster's icon, surname, sex and
                    // rank, are required. If any one of them is missing, the whole page is
                    // discarded.
                    tinfo.postId = jobject.getString("POSTBAR_ID");
                    tinfo.postTitle = jobject.getString("POSTBAR_TITLE");
                    tinfo.postIntro = jobject.getString("POSTBAR_INTRO");
                    tinfo.postTime = jobject.getString("POSTBAR_TIME");
                    tinfo.postUserInfo.userIcon = jobject
                            .getString("POSTBAR_U_ICON");
                    tinfo.postUserInfo.userSurname = jobject
                            .getString("POSTBAR_U_SURNAME");
                    tinfo.postUserInfo.userSex = jobject
                            .getInt("POSTBAR_U_SEX");
                    tinfo.postUserInfo.userRank = jobject
                            .getInt("POSTBAR_U_RANK");
                    // Both rank-name keys are checked in this order. When both are present,
                    // POSTBAR_U_RANK_NAME wins because it is written last.
                    if (jobject.has("POSTS_U_RANK_NAMA")) {
                        tinfo.postUserInfo.userRankName = jobject
                                .getString("POSTS_U_RANK_NAMA");
                    }
                    if (jobject.has("POSTBAR_U_RANK_NAME")) {
                        tinfo.postUserInfo.userRankName = jobject
                                .getString("POSTBAR_U_RANK_NAME");
                    }
                    if (jobject.has("POSTBAR_U_TYPE")) {
                        tinfo.postUserInfo.userAkira = jobject
                                .getInt("POSTBAR_U_TYPE");
                    }
                    if (jobject.has("POSTBAR_SKIP")) {
                        String str = jobject.getString("POSTBAR_SKIP");
                        // An empty string counts as 0, and "12" becomes 12. Any other non-numeric
                        // text makes Integer.parseInt throw, which discards the whole page.
                        tinfo.postSkip = str.equals("") ? 0 : Integer.parseInt(str);
                    }
                    if (jobject.has("POSTBAR_COMMENT")) {
                        String str = jobject.getString("POSTBAR_COMMENT");
                        tinfo.postComment = str.equals("") ? 0 : Integer
                                .parseInt(str);
                    }
                    // The two lists are filled in step, so index j of postImage matches index j of
                    // postImageRatio. Each image object must carry both IMAGE and RATIO. When the
                    // field is empty, neither list is set.
                    if (jobject.has("POSTBAR_IMAGES")) {
                        String imgdata = jobject.getString("POSTBAR_IMAGES");
                        if (StringUtil.hasData(imgdata)) {
                            List<String> img = new ArrayList<String>();
                            List<Double> imgwh = new ArrayList<Double>();
                            JSONArray imgarray = new JSONArray(imgdata);
                            for (int j = 0; j < imgarray.length(); j++) {
                                JSONObject imgobj = imgarray.getJSONObject(j);
                                img.add(imgobj.getString("IMAGE"));
                                imgwh.add(imgobj.getDouble("RATIO"));
                            }
                            tinfo.postImage = img;
                            tinfo.postImageRatio = imgwh;
                        }
                    }
                    if (jobject.has("TYPE")) {
                        tinfo.postType = jobject.getInt("TYPE");
                    }
                    tinfos.add(tinfo);
                }
            }
        } catch (Exception e) {
            tinfos = null;
            // The log line uses the tag "AnalysisPostbar", not TAG, so search the logs under that
            // name.
            DLog.e("AnalysisPostbar", "parsePostbar##Exception ", e);
        }
        return tinfos;
    }
}
