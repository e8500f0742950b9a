/*
 * Wraps the forum endpoints: listing and reading posts, reading comments and replies, publishing
 * posts and comments, fetching post messages and rewarding a post. Each public method builds a
 * request with BaseNet.getBaseJSON keyed by an action constant, adds its parameters plus the
 * device model, sends it through BaseNet and, for most calls, hands the JSON reply to a parsing
 * method that fills model objects. The publishing calls, the reward call and the message query put
 * at least the user id into a string from DES.desEncrypt under ENCRY_DATA. No public method
 * throws: each failure is logged through DLog and returned as null or false.
 */
package com.pelromex.business.net;

import android.os.Build;

import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.PostMessageInfo;
import com.pelromex.business.module.PostbarCommentInfo;
import com.pelromex.business.module.PostbarInfo;
import com.pelromex.business.module.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 口子接口
 */
public class PostbarNet {
    private static final String TAG = "PostbarNet";

    /**
     * Action name used by publishComment, passed both to getBaseJSON and to the request call.
     */
    private static final String FORUM_COMMENT = "POSTBAR_COMMENT";

    private static final String FORUM_DETAIL = "POSTBAR_LIST";

    private static final String POSTS_DETAIL = "POSTBAR_DETAIL";

    /**
     * 帖子列表
     */
    public static List<PostbarInfo> postbarlist(String fid, int type, int start, int size) {
        // Stays null if building, sending or parsing fails, so callers must treat null as an
        // error, not as an empty page.
        List<PostbarInfo> infos = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(FORUM_DETAIL);
            json.put("FORUM_ID", fid);
            json.put("TYPE", type);
            // INDEX_START and INDEX_SIZE page the list; for example start 20 and size 10 asks for
            // the third page of ten.
            json.put("INDEX_START", start);//起始索引
            json.put("INDEX_SIZE", size);//请求条数

            // Strips every whitespace run from Build.MODEL, so a model like "SM G9900" is sent as
            // "SMG9900"; every request in this file and in PraiseNet sends the model this way,
            // sometimes inside the encrypted payload.
            json.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

            JSONObject result = BaseNet.doRequestHandleResultCode(FORUM_DETAIL, json);

            // Parsing is done by AnalysisPostbar.parsePostbar; anything it throws is caught below
            // and turns the result into null.
            infos = AnalysisPostbar.parsePostbar(result);
        } catch (Exception e) {
            DLog.e(TAG, "postbarlist" + "##Exception ", e);
            infos = null;
        }

        return infos;
    }

    /**
     * 帖子详情
     */
    public static PostbarInfo postbardetail(String pid) {
        // Null on failure, or when analysisPostbarDetail rejects the reply.
        PostbarInfo info = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(POSTS_DETAIL);
            json.put("POSTS_ID", pid);

            json.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

            JSONObject result = BaseNet.doRequestHandleResultCode(POSTS_DETAIL, json);
            info = analysisPostbarDetail(result);
        } catch (Exception e) {
            DLog.e(TAG, "postbardetail" + "##Exception ", e);
            info = null;
        }
        return info;
    }

    /**
     * Returns a filled PostbarInfo or null. Fields read with getString or getInt without a has()
     * check are required: org.json throws when they are missing or of the wrong type, the outer
     * catch then discards the whole post. Fields guarded by has() keep whatever value the
     * PostbarInfo constructor gave them.
     */
    private static PostbarInfo analysisPostbarDetail(JSONObject result) {
        PostbarInfo info = new PostbarInfo();

        try {
            info.postId = result.getString("POSTBAR_ID");
            if (result.has("POSTBAR_TYPE"))
                info.postType = result.getInt("POSTBAR_TYPE");
            info.postTitle = result.getString("POSTBAR_TITLE");
            info.postIntro = result.getString("POSTBAR_INTRO");
            info.postTime = result.getString("POSTBAR_TIME");

            if (result.has("POSTBAR_U_ID"))
                info.postUserInfo.userId = result.getString("POSTBAR_U_ID");
            if (result.has("POSTBAR_U_ICON"))
                info.postUserInfo.userIcon = result.getString("POSTBAR_U_ICON");
            info.postUserInfo.userSurname = result.getString("POSTBAR_U_SURNAME");
            info.postUserInfo.userSex = result.getInt("POSTBAR_U_SEX");
            info.postUserInfo.userRank = result.getInt("POSTBAR_U_RANK");

            if (result.has("POSTS_USER_RANK_NAMA"))
                info.postUserInfo.userRankName = result.getString("POSTS_USER_RANK_NAMA");

            // Anonymity is true only for the value 1; 0 or any other number gives false.
            if (result.has("POSTBAR_U_ANONYMOUS"))
                info.postAnon = result.getInt("POSTBAR_U_ANONYMOUS") == 1;

            if (result.has("POSTBAR_U_TYPE"))
                info.postUserInfo.userAkira = result.getInt("POSTBAR_U_TYPE");

            info.postSkip = result.getInt("POSTBAR_SKIP");
            info.postComment = result.getInt("POSTBAR_COMMENT");
            if (result.has("POST_STATE"))
                info.postState = result.getInt("POST_STATE");
            // The images come as JSON text parsed into an array whose entries each need IMAGE and
            // RATIO; a missing key in any entry throws and drops the whole post.
            if (result.has("POSTBAR_IMAGES")) {
                String imgdata = result.getString("POSTBAR_IMAGES");
                if (StringUtil.hasData(imgdata)) {
                    List<String> imgs = new ArrayList<String>();
                    List<Double> imgswh = new ArrayList<Double>();

                    // Builds two parallel lists with matching indexes, e.g.
                    // [{"IMAGE":"a","RATIO":1.5}] gives postImage ["a"] and postImageRatio [1.5].
                    JSONArray imgarray = new JSONArray(imgdata);
                    for (int j = 0; j < imgarray.length(); j++) {
                        JSONObject imgobj = imgarray.getJSONObject(j);
                        imgs.add(imgobj.getString("IMAGE"));
                        imgswh.add(imgobj.getDouble("RATIO"));
                    }
                    info.postImage = imgs;
                    info.postImageRatio = imgswh;
                }
            }

            //商品信息
            try {
                if (result.has("SHOP_ID")) {
                    String sid = result.getString("SHOP_ID");
                    // "", "null" and "0" all mean the post has no shop; "null" is what getString
                    // returns for a JSON null.
                    if (!sid.equals("") && !sid.equals("null") && !sid.equals("0")) {
                        info.postShopoInfo = new ShopInfo();

                        info.postShopoInfo.setShopId(sid);
                        if (result.has("SHOP_NAME")) {
                            info.postShopoInfo.setShopName(result.getString("SHOP_NAME"));
                        }
                        if (result.has("SHOP_ICON")) {
                            info.postShopoInfo.setShopIcon(result.getString("SHOP_ICON"));
                        }
                        if (result.has("SHOP_FLAG")) {
                            info.postShopoInfo.setShopFlag(result.getString("SHOP_FLAG"));
                        }
                        // The empty-string check comes first because getInt on "" throws, which
                        // would discard the whole shop.
                        if (result.has("SHOP_BUY") && !result.getString("SHOP_BUY").equals("")) {
                            info.postShopoInfo.setShopBuy(result.getInt("SHOP_BUY"));
                        }
                        if (result.has("SHOP_PRICE") && !result.getString("SHOP_PRICE").equals("")) {
                            // A price that is not a number makes Float.parseFloat throw, and the
                            // catch below then sets the shop to null.
                            info.postShopoInfo.setShopPrice(Float.parseFloat(result.getString("SHOP_PRICE")));
                        }
                        if (result.has("SHOP_MARKET_PRICE") && !result.getString("SHOP_MARKET_PRICE").equals(""))
                            info.postShopoInfo.setShopPreferential(Float.parseFloat(result.getString("SHOP_MARKET_PRICE")));
                        if (result.has("SHOP_COMMENT") && !result.getString("SHOP_COMMENT").equals(""))
                            info.postShopoInfo.setShopComment(result.getInt("SHOP_COMMENT"));
                    }
                }
            } catch (Exception e) {
                info.postShopoInfo = null;
                DLog.e(TAG, "analysisPostbarDetail" + "##ShopInfo##Exception", e);
            }
        } catch (Exception e) {
            // Any failure among the required post fields drops the partly filled object and
            // returns null.
            info = null;
            DLog.e(TAG, "analysisPostbarDetail" + "##Exception ", e);
        }
        return info;
    }

    private static final String POSTS_COMMENT = "POSTBAR_COMMENT_LIST";

    /**
     * Pages the comments of post pid, also sending msgId as MESSAGE_ID; null means failure, while
     * an empty list means the reply held no comments.
     */
    public static List<PostbarCommentInfo> postbarComment(String pid, String msgId, int start, int size) {
        List<PostbarCommentInfo> infos = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(POSTS_COMMENT);
            json.put("POSTS_ID", pid);
            json.put("MESSAGE_ID", msgId);
            json.put("INDEX_START", start);
            json.put("INDEX_SIZE", size);

            json.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

            JSONObject result = BaseNet.doRequestHandleResultCode(POSTS_COMMENT, json);
            infos = analysisPostbarCommentList(result);
        } catch (Exception e) {
            DLog.e(TAG, "postbarComment" + "##Exception ", e);
            infos = null;
        }

        return infos;
    }

    /**
     * Starts with an empty list so that a blank ARRAY yields an empty list, while a missing ARRAY
     * key or a bad entry throws and yields null.
     */
    private static List<PostbarCommentInfo> analysisPostbarCommentList(JSONObject result) {
        List<PostbarCommentInfo> infos = new ArrayList<PostbarCommentInfo>();
        try {
            String date = result.getString("ARRAY");

            if (StringUtil.hasData(date)) {
                JSONArray array = new JSONArray(date);
                for (int i = 0; i < array.length(); i++) {
                    PostbarCommentInfo info = new PostbarCommentInfo();

                    JSONObject jobject = array.getJSONObject(i);
                    //User
                    info.postCAnon = jobject.getInt("COMMENT_U_ANONYMOUS") == 1;
                    info.postCUserInfo.userId = jobject.getString("COMMENT_U_ID");
                    info.postCUserInfo.userIcon = jobject.getString("COMMENT_U_ICON");
                    info.postCUserInfo.userSurname = jobject.getString("COMMENT_U_NAME");
                    info.postCUserInfo.userRank = jobject.getInt("COMMENT_U_RANK");
                    info.postCUserInfo.userRankName = jobject.getString("COMMENT_U_RANK_NAMA");
                    info.postCUserInfo.userSex = jobject.getInt("COMMENT_U_SEX");
                    // A JSON null comes back from getString as the text "null", and getInt would
                    // throw on it, so that case leaves userAkira unchanged.
                    if (jobject.has("COMMENT_U_TYPE") && !jobject.getString("COMMENT_U_TYPE").equals("null")) {
                        info.postCUserInfo.userAkira = jobject.getInt("COMMENT_U_TYPE");
                    }
                    //Comment
                    info.postCId = jobject.getString("COMMENT_ID");
                    info.postCType = jobject.getInt("COMMENT_TYPE");
                    info.postCFloor = jobject.getString("COMMENT_FLOOR");
                    info.postCContent = jobject.getString("COMMENT_CONTENT");
                    info.postCTime = jobject.getString("COMMENT_TIME");
                    info.postCPraise = jobject.getInt("COMMENT_PRAISE");
                    info.postCReAll = jobject.getInt("COMMENT_REALL");
                    if (jobject.has("IS_PRAISE"))
                        info.postPraise = jobject.getInt("IS_PRAISE") == 1;

                    //回复评论
                    if (jobject.has("RECOMMENT_ARRAY")) {
                        String redate = jobject.getString("RECOMMENT_ARRAY");
                        if (StringUtil.hasData(redate)) {
                            List<PostbarCommentInfo> relist = new ArrayList<PostbarCommentInfo>();
                            JSONArray rearray = new JSONArray(redate);

                            for (int j = 0; j < rearray.length(); j++) {
                                PostbarCommentInfo reinfo = new PostbarCommentInfo();
                                JSONObject rejo = rearray.getJSONObject(j);

                                reinfo.postCUserInfo.userSurname = rejo.getString("RECOMMENT_U_NAME");
                                reinfo.postCContent = rejo.getString("RECOMMENT_CONTENT");

                                relist.add(reinfo);
                            }

                            info.postCReinfos = relist;
                        }
                    }

                    infos.add(info);
                }
            }

        } catch (Exception e) {
            infos = null;
            DLog.e(TAG, "analysisPostbarCommentList" + "##Exception ", e);
        }
        return infos;
    }

    private static final String POSTS_COMMENT_DETAIL = "POSTBAR_COMMENT_DETAIL";

    /**
     * Fetches one comment pcid of post pid; null on any failure.
     */
    public static PostbarCommentInfo postbarCommentDetail(String pid, String pcid) {
        PostbarCommentInfo info = null;

        try {
            JSONObject json = BaseNet.getBaseJSON(POSTS_COMMENT_DETAIL);
            json.put("POSTS_ID", pid);
            json.put("COMMENT_ID", pcid);

            json.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

            JSONObject result = BaseNet.doRequestHandleResultCode(POSTS_COMMENT_DETAIL, json);
            info = analysisPostbarCommentDetail(result);
        } catch (Exception e) {
            DLog.e(TAG, "postbarCommentDetail" + "##Exception ", e);
            info = null;
        }

        return info;
    }

    /**
     * Reads one comment with the same keys as the list entries, but without COMMENT_TYPE,
     * COMMENT_REALL or nested replies. Any required key that is missing gives null.
     */
    private static PostbarCommentInfo analysisPostbarCommentDetail(JSONObject result) {
        PostbarCommentInfo info = new PostbarCommentInfo();

        try {
            info.postCAnon = result.getInt("COMMENT_U_ANONYMOUS") == 1;

            info.postCUserInfo.userId = result.getString("COMMENT_U_ID");
            info.postCUserInfo.userIcon = result.getString("COMMENT_U_ICON");
            info.postCUserInfo.userSurname = result.getString("COMMENT_U_NAME");
            info.postCUserInfo.userRank = result.getInt("COMMENT_U_RANK");
            info.postCUserInfo.userRankName = result.getString("COMMENT_U_RANK_NAMA");
            info.postCUserInfo.userSex = result.getInt("COMMENT_U_SEX");
            if (result.has("COMMENT_U_TYPE"))
                info.postCUserInfo.userAkira = result.getInt("COMMENT_U_TYPE");

            info.postCId = result.getString("COMMENT_ID");
            info.postCFloor = result.getString("COMMENT_FLOOR");
            info.postCContent = result.getString("COMMENT_CONTENT");
            info.postCTime = result.getString("COMMENT_TIME");
            info.postCPraise = result.getInt("COMMENT_PRAISE");
            if (result.has("IS_PRAISE"))
                info.postPraise = result.getInt("IS_PRAISE") == 1;
        } catch (Exception e) {
            info = null;
            DLog.e(TAG, "analysisPostbarCommentDetail" + "##Exception ", e);
        }
        return info;
    }

    /**
     * Action name used by postbarReward below.
     */
    private static final String POSTS_REWARD = "POSTBAR_REWARD";

    private static final String POSTS_COMMENT_REPLY="COMMENT_REPLY";

    /**
     * Pages the replies to comment pcid of post pid; these keys are POSTBAR_ID and
     * POSTBAR_COMMENT_ID, not the POSTS_ID used by the other read calls.
     */
    public static List<PostbarCommentInfo> postbarCommentReply(String pid,String pcid,int start,int size){
        List<PostbarCommentInfo> infos=null;

        try {
            JSONObject json = BaseNet.getBaseJSON(POSTS_COMMENT_REPLY);

            json.put("POSTBAR_ID", pid);
            json.put("POSTBAR_COMMENT_ID", pcid);

            json.put("INDEX_START", start);
            json.put("INDEX_SIZE",size);

            json.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

            JSONObject result = BaseNet.doRequestHandleResultCode(POSTS_COMMENT_REPLY, json);
            infos=analysisPostbarCommentReply(result);
        } catch (Exception e) {
            DLog.e(TAG, "postbarCommentReply" + "##Exception ", e);
            infos=null;
        }

        return infos;
    }

    /**
     * Each reply needs all the COMMENT_REPLY_ keys read here; one missing key makes the whole list
     * null, while a blank ARRAY gives an empty list.
     */
    private static List<PostbarCommentInfo> analysisPostbarCommentReply(JSONObject result) {
        List<PostbarCommentInfo> infos=new ArrayList<PostbarCommentInfo>();
        try {
            String date = result.getString("ARRAY");

            if (StringUtil.hasData(date)) {
                JSONArray array = new JSONArray(date);
                for (int i = 0; i < array.length(); i++) {
                    PostbarCommentInfo info = new PostbarCommentInfo();

                    JSONObject jobject = array.getJSONObject(i);
                    info.postCId=jobject.getString("COMMENT_REPLY_ID");

                    info.postCUserInfo.userId=jobject.getString("COMMENT_REPLY_U_ID");
                    info.postCUserInfo.userSurname=jobject.getString("COMMENT_REPLY_U_NAME");

                    info.postCContent=jobject.getString("COMMENT_REPLY_CONTENT");
                    // postCReSurName holds the REU_NAME value, and the REU rank, rank name and sex
                    // go into postCUserInfo next to the replier id and name.
                    info.postCReSurName=jobject.getString("COMMENT_REPLY_REU_NAME");

                    info.postCUserInfo.userRank=jobject.getInt("COMMENT_REPLY_REU_RANK");
                    info.postCUserInfo.userRankName=jobject.getString("COMMENT_REPLY_REU_RANK_NAMA");
                    info.postCUserInfo.userSex=jobject.getInt("COMMENT_REPLY_REU_SEX");

                    // Anonymity is optional and true only for the value 1.
                    if(jobject.has("COMMENT_U_ANONYMOUS"))
                    info.postCAnon=jobject.getInt("COMMENT_U_ANONYMOUS") == 1;

                    infos.add(info);
                }
            }
        } catch (Exception e) {
            infos=null;
            DLog.e(TAG, "analysisPostbarCommentDetail"+"##Exception ", e);
        }
        return infos;
    }

    private static final String POSTS = "PUBLISH_POSTBAR";

    /**
     * Returns {RESULT_CODE, MSG} from the server, or null when building, sending or reading the
     * reply fails.
     */
    public static String[] publishPostbar(String uid,String fid,PostbarInfo info){
        try {
        JSONObject json=BaseNet.getBaseJSON(POSTS);

        // Only USER_ID goes into the encrypted payload; the title, content, images and shop id are
        // sent as plain fields.
        JSONObject cjson=new JSONObject();
        cjson.put("USER_ID", uid);
        json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));

        //基本信息

        json.put("FORUM_ID", fid);

        json.put("POSTBAR_TITLE", info.postTitle);
        json.put("POSTBAR_CONTENT", info.postIntro);
        // The anonymity flag is sent as 1 or 0.
        json.put("POSTS_INCOGNITO",info.postAnon?1:0 );

        // An empty JSON array is still sent when the post has no images or the list is null.
        JSONArray array=new JSONArray();
        if(info.postImage!=null&&info.postImage.size()>0)
        {
            for (int i = 0; i< info.postImage.size(); i++) {
                array.put(info.postImage.get(i));
            }
        }
        json.put("POSTBAR_IMAGES", array);
        json.put("IMEI", DataCollectUtil.getImei());
        json.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));
        // With no shop attached, SHOP_ID is sent as an empty string rather than left out.
        if(null!=info.postShopoInfo){
            json.put("SHOP_ID",info.postShopoInfo.getShopId());
        }else{
            json.put("SHOP_ID","");
        }
        // Uses doRequest rather than doRequestHandleResultCode, and the caller gets the raw
        // RESULT_CODE to judge success.
        JSONObject result=BaseNet.doRequest(POSTS, json);
        return analysisPublish(result);
        } catch (Exception e) {
        DLog.e(TAG, "publishPostbar"+"##Exception ", e);
        }
        return null;
    }

    /**
     * Packs RESULT_CODE at index 0 and MSG at index 1; if either key is missing the array is
     * dropped and null is returned.
     */
    private static String[] analysisPublish(JSONObject result){
        String[] str=new String[2];
        try {
            str[0]=result.getString("RESULT_CODE");
            str[1]=result.getString("MSG");
        } catch (Exception e) {
            str=null;
            DLog.e(TAG, "analysisPublish"+"##Exception ", e);
        }
        return str;
    }

    private static final String POSTS_MSG="POSTS_MSG";

    /**
     * Fetches the post messages of user uid; null on failure, empty list when the reply holds
     * none.
     */
    public static List<PostMessageInfo> postMessgae(String uid){
        List<PostMessageInfo> infos=null;

        try {
            JSONObject json=BaseNet.getBaseJSON(POSTS_MSG);

            // Here the user id, IMEI and model all travel only inside the encrypted payload.
            JSONObject cjson=new JSONObject();
            cjson.put("USER_ID", uid);
            cjson.put("IMEI", DataCollectUtil.getImei());
            cjson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

            //设置加密字段
            json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));

            JSONObject result=BaseNet.doRequest(POSTS_MSG, json);
            infos=analysisPostMessage(result);
        } catch (Exception e) {
            infos=null;
            DLog.e(TAG, "postMessgae"+"##Exception ", e);
        }
        return infos;
    }

    /**
     * Every message entry must carry all the P_MSG_ keys read below; one gap makes the whole list
     * null.
     */
    private static List<PostMessageInfo> analysisPostMessage(JSONObject result) {
        List<PostMessageInfo> infos=new ArrayList<PostMessageInfo>();
        try {
            String date=result.getString("ARRAY");

            if(StringUtil.hasData(date)){
                JSONArray array=new JSONArray(date);
                for (int i=0;i<array.length();i++){
                    PostMessageInfo info=new PostMessageInfo();

                    JSONObject jobject=array.getJSONObject(i);
                    info.msgId=jobject.getString("P_MSG_ID");
                    info.msgType=jobject.getInt("P_MSG_TYPE");
                    info.msgPId=jobject.getString("P_MSG_PID");
                    info.msgCId=jobject.getString("P_MSG_CID");

                    info.msgUIcon=jobject.getString("P_MSG_U_ICON");
                    info.msgUName=jobject.getString("P_MSG_U_NAME");
                    info.msgTime=jobject.getString("P_MSG_TIME");

                    info.msgFName=jobject.getString("P_MSG_F_NAME");
                    info.msgConent=jobject.getString("P_MSG_CONTENT");
                    info.msgPName=jobject.getString("P_MSG_POSTS");

                    infos.add(info);
                }
            }
        } catch (Exception e) {
            infos=null;
            DLog.e(TAG, "analysisPostMessage"+"##Exception ", e);
        }
        return infos;
    }

    /**
     * 帖子评论
     */
    public static String[] publishComment(String uid,int type,String pid,String pcid,String reid,String reuid,String content) {
        String[] str = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(FORUM_COMMENT);

            JSONObject cjson = new JSONObject();

            cjson.put("USER_ID", uid);
            cjson.put("TYPE", type);

            cjson.put("POSTBAR_ID", pid);
            cjson.put("POSTBAR_COMMENT_ID", pcid);
            cjson.put("COMMENT_REPLY_ID", reid);
            cjson.put("USER_U_ID", reuid);

            cjson.put("COMMENT_CONTENT", content);

            cjson.put("IMEI", DataCollectUtil.getImei());
            cjson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

            //设置加密字段
            json.put("ENCRY_DATA", DES.desEncrypt(cjson.toString()));

            JSONObject result = BaseNet.doRequest(FORUM_COMMENT, json);
            str = analysisComment(result);
        } catch (Exception e) {
            DLog.e(TAG, "publishComment" + "##Exception ", e);
        }
        return str;
    }

    /**
     * Index 0 is RESULT_CODE, 1 the new COMMENT_ID, 2 MSG; a reply missing any of them gives null,
     * so a failure reply without COMMENT_ID also comes back as null.
     */
    private static String[] analysisComment(JSONObject result){
        String[] str = new String[3];
        try {
            str[0] = result.getString("RESULT_CODE");
            str[1] = result.getString("COMMENT_ID");
            str[2] = result.getString("MSG");
        } catch (Exception e) {
            str = null;
            DLog.e(TAG, "analysisPublish" + "##Exception ", e);
        }
        return str;
    }

    /**
     * 帖子打赏
     */
    public static boolean postbarReward(String uid, String pid, int integral) {
        boolean success = true;

        try {
            JSONObject json = BaseNet.getBaseJSON(POSTS_REWARD);

            JSONObject infojson = new JSONObject();

            infojson.put("POSTS_ID", pid);
            infojson.put("INTEGRAL", integral);

            infojson.put("USER_ID", uid);
            infojson.put("IMEI", DataCollectUtil.getImei());
            infojson.put("MODEL", Build.MODEL.replaceAll("\\s*", ""));

            //设置加密字段
            json.put("ENCRY_DATA", DES.desEncrypt(infojson.toString()));

            // The reply is not read; success depends only on whether this call throws.
            BaseNet.doRequestHandleResultCode(POSTS_REWARD, json);
        } catch (Exception e) {
            DLog.e(TAG, "postbarReward" + "##Exception ", e);
            success = false;
        }

        return success;
    }

}
