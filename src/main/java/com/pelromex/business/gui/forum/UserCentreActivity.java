/*
 * Shows a user's profile page, either another user's or the signed-in user's own, inside the
 * sticky tab layout that StickyBaseFragmentActivity provides. onCreate builds the title bar,
 * header and bottom bar from the UserInfo passed in the intent, and getItems adds a profile tab
 * and a trends tab. When onInitUserInfo delivers user data, the same views are refreshed and a
 * voice clip is cached and made playable. Follow, report and block go through doLoadData, which
 * runs initData on a background task and hands the outcome to refreshView; those two communicate
 * through the shared centerresult field. The signed-in user lives in uinfo, kept current by the
 * LoginManager listener added in onCreate and removed in onDestroy.
 */
package com.pelromex.business.gui.forum;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelromex.base.control.CacheDataManager;
import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.chat.DemoCache;
import com.pelromex.business.chat.session.SessionHelper;
import com.pelromex.business.chat.session.action.AVChatAction;
import com.pelromex.business.net.LetterDetailNet;
import com.pelromex.business.net.UserCentreNet;
import com.pelromex.business.net.chat.parameter.AVParameter;
import com.pelromex.business.net.chat.request.AVChatRequest;
import com.pelromex.business.net.chat.response.AVChatResponse;
import com.pelromex.business.util.EAnimationDialog;
import com.pelromex.business.view.ImageHorizontalView;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

import uikit.session.module.Container;

/**
 * 用户中心主页
 */
public class UserCentreActivity extends StickyBaseFragmentActivity implements UserInfoInterface, OnUserChangeListener {

    /**
     * The USERINFO extra is read back in onCreate and dereferenced there without a null check, so
     * callers must pass a non-null UserInfo.
     */
    public static void startUserCentreActivity(Context context, UserInfo info, DataCollectInfo collectInfo) {
        Intent intent = new Intent(context, UserCentreActivity.class);
        intent.putExtra("USERINFO", info);
        intent.putExtra("DATACOLLECT_INFO", collectInfo);
        context.startActivity(intent);
    }

    /**
     * Both fragments are created fresh on every getItems call and take the viewed user's data from
     * info.
     */
    private UserInfoFragment userinfofragment = null;
    private UserTrendsFragment postfragment = null;

    /**
     * uinfo is the signed-in user from LoginManager and is replaced by onUserChange; info is the
     * profile on screen, taken from the intent and updated in place by a successful follow
     * request.
     */
    private UserInfo uinfo = null;
    private UserInfo info = null;
    /**
     * The dialog is held in a field so the buttons inside it can cancel it; each showMoreDialog
     * call replaces it.
     */
    private Dialog moredialog = null;

    /**
     * Screen width in pixels, reused as the avatar height so the header image is as tall as it is
     * wide.
     */
    private int width = 0;
    private ImageLoaderManager imageLoader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listener and both UserInfo fields are set before super.onCreate, so they are in
        // place before the base class runs; getItems dereferences info.
        LoginManager.getInstance().addUserChangeListener(this);
        width = getResources().getDisplayMetrics().widthPixels;
        imageLoader = ImageLoaderManager.getInstance();
        info = (UserInfo) getIntent().getSerializableExtra("USERINFO");
        // uinfo is compared with info below to decide whether the page is the viewer's own
        // profile.
        uinfo = LoginManager.getInstance().getUserInfo(this);
        //标题层
        super.onCreate(savedInstanceState);
        View titleview = View.inflate(this, R.layout.user_centre_title_layout, null);
        titleview.findViewById(R.id.user_center_title_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView moreiv = (ImageView) titleview.findViewById(R.id.user_center_title_more_iv);
        // A profile counts as the viewer's own when its userId matches either the signed-in userId
        // or uId. The report/block menu is then hidden with INVISIBLE, which keeps its space in
        // the title bar.
        if (info.userId.equals(uinfo.userId) || info.userId.equals(uinfo.uId)) {
            moreiv.setVisibility(View.INVISIBLE);
        } else {
            moreiv.setVisibility(View.VISIBLE);
        }
        moreiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog(UserCentreActivity.this);
            }
        });
        akiraicon = (ImageView) titleview.findViewById(R.id.user_center_title_akira_iv);
        // A userAkira of 1 or 2 each selects its own badge icon; any other value removes the badge
        // with GONE.
        if (info.userAkira == 1) {
            akiraicon.setVisibility(View.VISIBLE);
            akiraicon.setImageResource(R.drawable.icon_sybs);
        } else if (info.userAkira == 2) {
            akiraicon.setVisibility(View.VISIBLE);
            akiraicon.setImageResource(R.drawable.akira_type1_icon);
        } else {
            akiraicon.setVisibility(View.GONE);
        }
        surnametv = (TextView) titleview.findViewById(R.id.user_center_title_tv);
        agesextv = (TextView) titleview.findViewById(R.id.user_center_title_age_tv);
        surnametv.setText(info.userSurname);
        // A userSex of 1 gets the boy icon and every other value the girl icon. setBounds is
        // required because setCompoundDrawables draws a drawable only within bounds set
        // explicitly.
        Drawable sexdrawable = getResources().getDrawable(R.drawable.sex_boy_icon);
        if (info.userSex != 1) {
            sexdrawable = getResources().getDrawable(R.drawable.sex_gril_icon);
        }
        sexdrawable.setBounds(0, 0, sexdrawable.getMinimumWidth(), sexdrawable.getMinimumHeight());
        // The empty-string prefix makes this the CharSequence overload; setText(int) would treat
        // the age as a resource id.
        agesextv.setText("" + info.userAge);
        agesextv.setCompoundDrawables(sexdrawable, null, null, null);
        addTitleView(titleview);
        //头部信息
        View headview = View.inflate(this, R.layout.user_centre_header_layout, null);
        usericon = (ImageView) headview.findViewById(R.id.user_center_header_icon);
        // Height equals screen width, e.g. 1080 px wide gives a 1080 px tall avatar.
        usericon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width));
        imageLoader.displayImage(info.userIcon, usericon, imageLoader.getImageLoaderOptions(R.drawable.user_info_icon_defalut));
        teliv = (ImageView) headview.findViewById(R.id.user_center_header_tel_icon);

        // The call button requires login and refuses calls to yourself by comparing with the chat
        // account from DemoCache rather than with uinfo.
        teliv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().checkLogin(UserCentreActivity.this)) {
                    String account = DemoCache.getAccount();
                    if (TextUtils.equals(info.userId, account)) {
                        Toast.makeText(UserCentreActivity.this, "暂时不可以给自己发信息", Toast.LENGTH_LONG).show();
                    } else {
                        toAVChat(info.userId);
                    }
                }
            }
        })
        ;
        telcosttv = (TextView) headview.findViewById(R.id.user_center_header_tel_tv);
        speechtv = (TextView) headview.findViewById(R.id.user_centre_header_speech_tv);
        ranktv = (TextView) headview.findViewById(R.id.user_centre_header_rank);
        ranknametv = (TextView) headview.findViewById(R.id.user_centre_header_rank_name);
        // A rank of 3, for example, is shown as "V3".
        ranktv.setText("V" + info.userRank);
        ranknametv.setText(info.userRankName);

        if (info.userSex == 1) {
            ranktv.setTextColor(getResources().getColor(R.color.sex_boy_color));
            ranktv.setBackgroundResource(R.drawable.bord_oval_boy);
            ranknametv.setBackgroundResource(R.drawable.bord_sex_boy);
        } else {
            ranktv.setTextColor(getResources().getColor(R.color.sex_girl_color));
            ranktv.setBackgroundResource(R.drawable.bord_oval_girl);
            ranknametv.setBackgroundResource(R.drawable.bord_sex_girl);
        }

        TextView ablumtv = (TextView) headview.findViewById(R.id.user_centre_header_ablum_title);
        imagehv = (ImageHorizontalView) headview.findViewById(R.id.user_centre_header_ablum_lay);
        // On your own profile the album shows uinfo's photos at once if there are any; otherwise
        // the strip keeps its layout visibility until onInitUserInfo supplies photos.
        if (info.userId.equals(uinfo.userId) || info.userId.equals(uinfo.uId)) {
            ablumtv.setText("我的相册");
            if (uinfo.photos != null && uinfo.photos.size() != 0) {
                imagehv.setVisibility(View.VISIBLE);
                imagehv.setData(uinfo.photos);
            }
        } else {
            ablumtv.setText("TA的相册");
        }
        addHeadView(headview);
        //底部数据
        View bottomview = View.inflate(this, R.layout.user_centre_bottom_layout, null);
        TextView chattv = (TextView) bottomview.findViewById(R.id.user_center_bottom_chat);
        attentiontv = (TextView) bottomview.findViewById(R.id.user_center_bottom_attention);
        // The chat button opens a P2P session; the last argument is true whenever userAkira is
        // non-zero.
        chattv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().checkLogin(UserCentreActivity.this)) {
                    String account = DemoCache.getAccount();
                    if (TextUtils.equals(info.userId, account)) {
                        Toast.makeText(UserCentreActivity.this, "暂时不可以给自己发信息", Toast.LENGTH_LONG).show();
                    } else {
                        SessionHelper.startP2PSession(UserCentreActivity.this, info.userId, info.userAkira != 0);
                    }

                }
            }
        });
        // The follow button sends the request through the background task; the new follow state
        // returns in centerresult[2] and is drawn by refreshView.
        attentiontv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().checkLogin(UserCentreActivity.this)) {
                    doLoadData(LOAD_ATTENTION);
                }
            }
        });
        addBottomView(bottomview);
        setTabBackground(R.color.white);
    }

    /**
     * Built once on first use with the fixed event fields; toAVChat overwrites the from and to
     * user ids on every call.
     */
    AVParameter parameter;

    /**
     * Sends an AVChatRequest on a background task. A RESULT_CODE of 0 starts an audio call through
     * an AVChatAction bound to a P2P Container for userId; any other code shows the server's
     * message. doInBackground always returns true, so the outcome is handled only inside the
     * response callback.
     */
    void toAVChat(final String userId) {
        if (parameter == null) {
            parameter = new AVParameter(true);
            parameter.setEventsDes("");
            parameter.setEventsType(AVParameter.EventsType.launchAVChat);
        }
        parameter.setFromUserId(DemoCache.getAccount());
        parameter.setToUserId(userId);

        EAsyncTask<Integer, Void, Boolean> eAsyncTask = new EAsyncTask<Integer, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Integer... integers) {
                new AVChatRequest(parameter, new AVChatResponse() {
                    @Override
                    public void response(Object response) {
                        AVChatResponse.ResponseData responseData = (AVChatResponse.ResponseData) response;
                        if (responseData.getRESULT_CODE() == 0) {
                            AVChatAction action = new AVChatAction(AVChatType.AUDIO);
                            action.setContainer(new Container(UserCentreActivity.this, userId, SessionTypeEnum.P2P, null));
                            if (action != null) {
                                action.onClick();
                            }

                        } else {
                            // This callback runs on a pool thread, so the server message is shown
                            // from the main thread.
                            final String msg = responseData.getMSG();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(UserCentreActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                    }

                });
                return true;
            }
        };
        eAsyncTask.doExecutor(0);
    }

    //数据加载类型
    private static final int LOAD_ATTENTION = 0;
    /**
     * These three codes choose the branch in initData and whether refreshView redraws the follow
     * button.
     */
    private static final int LOAD_REPOST = 1;
    private static final int LOAD_BLACKLIST = 2;
    /**
     * Written by initData on the background thread and read by refreshView when the task finishes.
     * Index 0 holds the status, 1 the message and, for follow, 2 the new follow state. Each
     * request overwrites it.
     */
    private Object[] centerresult;

    private TextView agesextv = null;
    private ImageView usericon = null;
    private TextView surnametv = null;
    private ImageView akiraicon = null;
    private ImageView teliv = null;
    private TextView telcosttv = null;
    private TextView speechtv = null;
    private TextView ranktv = null;
    private TextView ranknametv = null;
    private ImageHorizontalView imagehv = null;
    /**
     * Taken from the tag of the option picked in the report dialog and sent with LOAD_REPOST.
     */
    private int reporttype = 0;

    private TextView attentiontv = null;


    /**
     * Created in onResume, released in onStop, and recreated on demand by play.
     */
    private MediaPlayer player;
    private String SDCard;//sd 卡路径
    private CacheDataManager cacheDataManager;
    /**
     * Holds the cached local file when one exists; otherwise it holds the remote URL until the
     * download handler swaps in the local path.
     */
    private String filePath = "";
    /**
     * Tells the speech button whether a tap should stop playback or start it.
     */
    private boolean playing = false;

    @Override
    protected void onDestroy() {
        // Matches the addUserChangeListener call in onCreate so the manager stops calling back
        // into a destroyed activity.
        LoginManager.getInstance().removeUserChangeListener(this);
        super.onDestroy();
    }

    @Override
    public List<Fragment> getItems() {
        // List order must match getTitleText: index 0 is the profile tab and index 1 the trends
        // tab.
        List<Fragment> fragments = new ArrayList<Fragment>();
        userinfofragment = new UserInfoFragment(info);
        postfragment = new UserTrendsFragment(info.userId);
        fragments.add(userinfofragment);
        fragments.add(postfragment);
        return fragments;
    }

    @Override
    public String[] getTitleText() {
        String[] titles = new String[]{"基本资料", "最新动态"};
        return titles;
    }

    /**
     * Reuses the image-chooser layout and relabels its first two buttons as report and block.
     * Report opens a second dialog for choosing a reason; block sends its request at once. Both
     * require login, and both close this dialog first.
     */
    private void showMoreDialog(Context context) {
        View dialogview = View.inflate(context, R.layout.image_choose_layout, null);
        TextView btn1 = (TextView) dialogview.findViewById(R.id.image_choose_album);
        TextView btn2 = (TextView) dialogview.findViewById(R.id.image_choose_photo);
        TextView cancle = (TextView) dialogview.findViewById(R.id.image_choose_cancle);
        btn1.setText("举报");
        btn2.setText("拉黑");
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moredialog != null) {
                    moredialog.cancel();
                }
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moredialog != null) {
                    moredialog.cancel();
                }
                EAnimationDialog.showRepost(UserCentreActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginManager.getInstance().checkLogin(UserCentreActivity.this)) {
                            // The tapped reason view must carry an Integer tag, since it is cast
                            // directly.
                            reporttype = (Integer) v.getTag();
                            doLoadData(LOAD_REPOST);
                            EAnimationDialog.cancleRepost();
                        }
                    }
                });
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moredialog != null) {
                    moredialog.cancel();
                }
                if (LoginManager.getInstance().checkLogin(UserCentreActivity.this)) {
                    doLoadData(LOAD_BLACKLIST);
                }
            }
        });
        // A new dialog is built on every call, so the click handlers above always close the one
        // currently shown.
        moredialog = new EAnimationDialog(context, dialogview).creat();
        moredialog.show();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Releasing frees the player's native resources; nulling the field makes onResume or play
        // build a new one.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player == null) {
            player = new MediaPlayer();
        }
    }


    /**
     * stop and reset return the player to its idle state so setDataSource is allowed again.
     * prepare is synchronous, so start runs once the source is ready. Any exception releases the
     * player, clears playing and asks the user to turn sound on.
     */
    private void play() {
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            player.stop();
            player.reset();
            speechtv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zt, 0, 0, 0);
            // When playback ends by itself, the play icon returns and the next tap starts again
            // from play.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    speechtv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_center_play_icon, 0, 0, 0);
                    playing = false;
                }
            });
            player.setDataSource(filePath);
            player.prepare();
            player.start();
            playing = true;
        } catch (Exception e) {
            playing = false;
            if (player != null) {
                player.release();
                player = null;
            }

            Toast.makeText(this, "请开启声音", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }


    /**
     * Null data is ignored. Otherwise the title and header formatting from onCreate is repeated
     * with the new data, and the call price, voice clip, photos and follow state are added.
     */
    @Override
    public void onInitUserInfo(UserInfo info) {
        if (info != null) {
            ranktv.setText("V" + info.userRank);
            ranknametv.setText(info.userRankName);
            if (info.userSex == 1) {
                ranktv.setTextColor(getResources().getColor(R.color.sex_boy_color));
                ranktv.setBackgroundResource(R.drawable.bord_oval_boy);
                ranknametv.setBackgroundResource(R.drawable.bord_sex_boy);
            } else {
                ranktv.setTextColor(getResources().getColor(R.color.sex_girl_color));
                ranktv.setBackgroundResource(R.drawable.bord_oval_girl);
                ranknametv.setBackgroundResource(R.drawable.bord_sex_girl);
            }
            if (info.userAkira == 1) {
                akiraicon.setVisibility(View.VISIBLE);
                akiraicon.setImageResource(R.drawable.icon_sybs);
            } else if (info.userAkira == 2) {
                akiraicon.setVisibility(View.VISIBLE);
                akiraicon.setImageResource(R.drawable.akira_type1_icon);
            } else {
                akiraicon.setVisibility(View.GONE);
            }
            surnametv.setText(info.userSurname);
            imageLoader.displayImage(info.userIcon, usericon, imageLoader.getImageLoaderOptions(R.drawable.user_info_icon_defalut));
            Drawable sexdrawable = getResources().getDrawable(R.drawable.sex_boy_icon);
            if (info.userSex != 1) {
                sexdrawable = getResources().getDrawable(R.drawable.sex_gril_icon);
            }
            sexdrawable.setBounds(0, 0, sexdrawable.getMinimumWidth(), sexdrawable.getMinimumHeight());
            agesextv.setText("" + info.userAge);
            agesextv.setCompoundDrawables(sexdrawable, null, null, null);
            // A non-zero price shows the call icon and its label, e.g. 5 becomes "5金币／分"; at zero
            // both keep the visibility set by the layout.
            if (info.userAkiraCost != 0) {
                teliv.setVisibility(View.VISIBLE);
                telcosttv.setVisibility(View.VISIBLE);
                telcosttv.setText(info.userAkiraCost + "金币／分");
            }
            filePath = info.userAkiraUrl;
            // The voice button appears only when there is a URL and a non-zero speech time. The
            // cache is checked first; on a miss a download starts and playback uses the remote URL
            // until the download handler sets the local path.
            if (!TextUtils.isEmpty(filePath) && info.userSpeechTime != 0) {
                SDCard = Environment.getExternalStorageDirectory() + "";
                cacheDataManager = CacheDataManager.getInstance();
                filePath = cacheDataManager.getCacheFileUrl(getPackageName(), CacheDataManager.getFileName(filePath), SDCard);
                if (TextUtils.isEmpty(filePath)) {
                    loadAAC2Loacl(info.userAkiraUrl);
                    filePath = info.userAkiraUrl;
                }
                this.speechtv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While playing, a tap stops playback and restores the play icon;
                        // otherwise play() resets the player and starts again from the beginning.
                        if (playing) {
                            player.stop();
                            playing = false;
                            speechtv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_center_play_icon, 0, 0, 0);
                        } else {
                            play();
                        }

                    }
                });
                speechtv.setVisibility(View.VISIBLE);
                // 75 seconds gives mintime 1 and sectime 15, shown as "1.15`"; 42 seconds gives
                // "42`". The % 60 wraps past an hour, so 3675 also shows "1.15`".
                int mintime = info.userSpeechTime / 60 % 60;
                int sectime = info.userSpeechTime % 60;
                if (mintime > 0) {
                    speechtv.setText(mintime + "." + sectime + "`");
                } else {
                    speechtv.setText(sectime + "`");
                }
            }
            if (info.photos != null && info.photos.size() != 0) {
                imagehv.setVisibility(View.VISIBLE);
                imagehv.setData(info.photos);
            }
            setAttention(info.userAttention);
        }
    }

    /**
     * The download targets the same package and SD-card location that getCacheFileUrl searches.
     * The Handler binds to the Looper of the thread that runs this method, and only message code
     * 200 triggers the lookup again.
     */
    private void loadAAC2Loacl(String netUrl) {
        final String url_download = netUrl;
        CacheDataManager.DownloadVoiceThread downloadVoiceThread = cacheDataManager.new DownloadVoiceThread(url_download, getPackageName(), CacheDataManager.getFileName(url_download), SDCard);
        downloadVoiceThread.setHandler(new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 200:
                        filePath = cacheDataManager.getCacheFileUrl(getPackageName(), CacheDataManager.getFileName(url_download), SDCard);
                        break;

                }
            }
        });
        downloadVoiceThread.start();
    }

    /**
     * A value of 1 shows followed and 2 shows mutual follow; anything else shows not followed. The
     * icon sits above the text and needs explicit bounds.
     */
    private void setAttention(int isattention) {
        Drawable attentiondrawable = null;
        if (isattention == 1) {
            attentiontv.setText("已关注");
            attentiondrawable = getResources().getDrawable(R.drawable.user_center_attention1_icon);
        } else if (isattention == 2) {
            attentiontv.setText("相互关注");
            attentiondrawable = getResources().getDrawable(R.drawable.user_center_attention2_icon);
        } else {
            attentiontv.setText("未关注");
            attentiondrawable = getResources().getDrawable(R.drawable.user_center_attention_icon);
        }
        attentiondrawable.setBounds(0, 0, attentiondrawable.getMinimumWidth(), attentiondrawable.getMinimumHeight());
        attentiontv.setCompoundDrawables(null, attentiondrawable, null, null);
    }

    /**
     * The task keeps the params it receives in doInBackground so that onPostExecute can pass them
     * on; params[0] must be one of the LOAD_ codes.
     */
    protected EAsyncTask<Integer, Void, Boolean> doLoadData(Integer... params) {
        EAsyncTask<Integer, Void, Boolean> easyncTask = new EAsyncTask<Integer, Void, Boolean>() {
            Integer[] params;

            protected Boolean doInBackground(Integer... params) {
                this.params = params;
                return initData(params);
            }

            protected void onPostExecute(Boolean result) {
                refreshView(result, params);
            }
        };
        easyncTask.doExecutor(params);
        return easyncTask;
    }


    /**
     * Follow expects an Integer status of 0 at index 0, while report and block expect the String
     * "0". A null result or any other status is a failure, and an unknown code leaves
     * isloadsuccess at true. Report sends the chosen reporttype; block always sends 0.
     */
    private Boolean initData(Integer[] params) {
        boolean isloadsuccess = true;
        switch (params[0]) {
            case LOAD_ATTENTION: {
                centerresult = UserCentreNet.attentionUser(uinfo, info);
                if (centerresult == null || (Integer) centerresult[0] != 0) {
                    isloadsuccess = false;
                } else {
                    isloadsuccess = true;
                    info.userAttention = (Integer) centerresult[2];
                }
            }
            break;
            case LOAD_REPOST: {
                centerresult = LetterDetailNet.sendLetter(uinfo, info.userId, 3, reporttype);
                if (centerresult == null || !centerresult[0].equals("0")) {
                    isloadsuccess = false;
                } else {
                    isloadsuccess = true;
                }
            }
            break;
            case LOAD_BLACKLIST: {
                centerresult = LetterDetailNet.sendLetter(uinfo, info.userId, 1, 0);
                if (centerresult == null || !centerresult[0].equals("0")) {
                    isloadsuccess = false;
                } else {
                    isloadsuccess = true;
                }
            }
            break;
        }
        return isloadsuccess;
    }

    /**
     * Only a successful follow redraws the follow button. A toast always appears: the server's
     * message at centerresult[1] whenever a result array came back, even on failure, or the
     * network-error text when it is null.
     */
    public void refreshView(Boolean result, Integer[] params) {
        if (result && params[0] == LOAD_ATTENTION) {
            setAttention(info.userAttention);
        }
        String msg = "网络错误，请检查网络";
        if (centerresult != null) {
            msg = (String) centerresult[1];
        }
        StringUtil.ToastMsg(this, msg);
    }

    @Override
    public void onUserChange(UserInfo info) {
        uinfo = info;
    }
}
