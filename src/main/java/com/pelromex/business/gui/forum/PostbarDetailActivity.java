/*
 * Shows one forum comment as a header above a paged list of its replies, and lets the user reply,
 * praise the comment or report it. Each action is a request code passed to doLoadData. initData
 * makes the matching PostbarNet, PraiseNet or ReportNet call and stores the result in a field, and
 * refreshView reads that field for the same code to update the views. When started with
 * COMMENTINFO, the header is drawn from the passed object and replies load first. When started
 * with PID and CID only, the header is fetched first. Reply pages of LOAD_DATA_SIZE are appended
 * by loadMoerData, which is guarded by loadingData and loadingDataEnd.
 */
package com.pelromex.business.gui.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.gui.view.LoadMoreScrollListener;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.PostbarCommentInfo;
import com.pelromex.business.net.PostbarNet;
import com.pelromex.business.net.PraiseNet;
import com.pelromex.business.net.ReportNet;
import com.pelromex.business.util.BannerStart;
import com.pelromex.business.util.EAnimationDialog;
import com.pelromex.business.view.EmojiEditText;
import com.pelromex.business.view.RoundImageView;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PostbarDetailActivity extends MarketBaseActivity {

    /**
     * Page size for reply requests. A page with fewer items than this ends paging.
     */
    private static final int LOAD_DATA_SIZE = 30;

    /**
     * Request codes. initData and refreshView both switch on them as params[0].
     */
    private static final int LOAD_POSTBAR_DATA = 0;

    private static final int LOAD_POSTBAR_COMMENT_DATA = 1;

    private static final int LOAD_POSTBAR_COMMENT_DATA_MORE = 2;

    private static final int LOAD_POSTBAR_COMMENT = 3;

    private static final int LOAD_POSTBAR_PRAISE = 4;

    private static final int LOAD_POSTBAR_REPOST = 5;

    /**
     * The header comment, from the COMMENTINFO extra or from LOAD_POSTBAR_DATA. The avatar and
     * praise handlers read it.
     */
    private PostbarCommentInfo info = null;
    /**
     * pid and cid go into every network call. cid comes from the CID extra and is overwritten by
     * COMMENTINFO's postCId.
     */
    private String pid = "";
    private String cid = "";
    /**
     * The reply target, set when a row is tapped. These fields stay empty until a row is tapped
     * and are reset to empty after a successful send.
     */
    private String repid = "";
    private String replayuid = "";
    private String replayuname = "";

    private RoundImageView icon = null;
    private ImageView akiraicon = null;
    private TextView name = null;
    private TextView rank = null;
    private TextView rankName = null;
    private TextView time = null;
    private TextView floor = null;
    private TextView content = null;

    private ShopListView listview = null;
    private LoadMoreView moreview = null;
    private PostbarDetailAdapter adapter = null;
    /**
     * Replaced by a new list on each first-page load, which is why refreshView hands it to the
     * adapter again.
     */
    private List<PostbarCommentInfo> infos = null;
    /**
     * Holds only the latest page, which refreshView appends to infos.
     */
    private List<PostbarCommentInfo> moreinfos = null;

    private EmojiEditText commentet = null;
    private TextView commenttv = null;

    // 举报类型
    private int reporttype = 0;

    /**
     * Read again at send time after the login check. Its userId goes into the comment, praise and
     * report requests.
     */
    private UserInfo uinfo = null;
    private String commentcontent = "";
    /**
     * publishComment response. The code reads [0] as a status where "0" is success, [1] as the new
     * comment id and [2] as the message to toast.
     */
    private String[] result = null;

    private TextView praise = null;

    private DataCollectInfo collectInfo = null;
    /**
     * This breaks the header/reply load ping-pong. A header fetch that finds the flag false sets it
     * and then loads replies. A reply load that finds the flag false sets it and fetches the header,
     * which happens when the screen opens with COMMENTINFO. A failed reply load clears it so a retry
     * reloads replies. After one round trip the chain stops.
     */
    private boolean hasCommentDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user is fetched here and again on each send, so a login made after the screen opened
        // is picked up.
        uinfo = LoginManager.getInstance().getUserInfo(this);
    }

    @Override
    protected void initCenterView() {
        collectInfo = BaseCollectManager.getCollectInfo(this);

        titleBarView.setTitle("评论详情");
        titleBarView.setRightIcon(R.drawable.icons_more);
        // The more menu opens the report dialog. The chosen option's tag must be an Integer report
        // type, and it is stored before doLoadData so initData can read it.
        titleBarView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EAnimationDialog.showMoreDialog(PostbarDetailActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EAnimationDialog.cancleMore();
                        EAnimationDialog.showRepost(PostbarDetailActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reporttype = (Integer) v.getTag();
                                doLoadData(LOAD_POSTBAR_REPOST);
                                EAnimationDialog.cancleRepost();
                            }
                        });
                    }
                });
            }
        });

        // 布局
        setCenterView(R.layout.postbar_comment_detail_layout);
        commentet = (EmojiEditText) findViewById(R.id.postbar_comment_et);
        commentet.setHasLimt(true);
        commenttv = (TextView) findViewById(R.id.postbar_comment_send);

        listview = (ShopListView) findViewById(R.id.postbar_comment_detail_lv);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header count so the list position maps to an index in infos.
                PostbarCommentInfo info = infos.get(position - listview.getHeaderViewsCount());
                repid = info.postCId;
                replayuid = info.postCUserInfo.userId;
                replayuname = info.postCUserInfo.userSurname;

                // Focuses the input, shows the keyboard and hints "@name" so the user can see
                // which reply the next send targets.
                commentet.requestFocus();
                commentet.setHint("@" + replayuname);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentet, 0);
            }
        });
        commenttv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only when the tap is not a fast repeat, the user passes checkLogin, and
                // hasData accepts the typed text.
                if (!BannerStart.fastDoubleClicl()) {
                    if (LoginManager.getInstance().checkLogin(PostbarDetailActivity.this)) {
                        uinfo = LoginManager.getInstance().getUserInfo(PostbarDetailActivity.this);
                        commentcontent = commentet.getText().toString();
                        if (StringUtil.hasData(commentcontent)) {
                            doLoadData(LOAD_POSTBAR_COMMENT);
                        }
                    }

                }
            }
        });

        // 头部信息
        icon = (RoundImageView) findViewById(R.id.postbar_comment_detail_icon);
        akiraicon = (ImageView) findViewById(R.id.postbar_comment_detail_akira_icon);
        name = (TextView) findViewById(R.id.postbar_comment_detail_name);
        rank = (TextView) findViewById(R.id.postbar_comment_detail_rank);
        rankName = (TextView) findViewById(R.id.postbar_comment_detail_rank_name);
        time = (TextView) findViewById(R.id.postbar_comment_detail_time);
        praise = (TextView) findViewById(R.id.postbar_comment_detail_praise);
        floor = (TextView) findViewById(R.id.postbar_comment_detail_floor);
        content = (TextView) findViewById(R.id.postbar_comment_detail_content);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.postCAnon) {
                    StringUtil.ToastMsg(PostbarDetailActivity.this, "用户匿名无法查看用户资料呦");
                } else {
                    DataCollectInfo tmp = collectInfo.clone();
                    tmp.setAction("17");
                    UserCentreActivity.startUserCentreActivity(PostbarDetailActivity.this, info.postCUserInfo, tmp);
                }
            }
        });
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praise goes out at most once per comment: refreshView sets postPraise after a
                // success, and fastDoubleClicl filters rapid taps.
                if (!BannerStart.fastDoubleClicl() && info != null && !info.postPraise) {
                    doLoadData(LOAD_POSTBAR_PRAISE);
                }
            }
        });

        // 评论数据
        infos = new ArrayList<>();
        // Created over an empty list. It is attached to the list view only when the first reply
        // page arrives.
        adapter = new PostbarDetailAdapter(this, infos);
        // The tapped view's tag carries the row's PostbarCommentInfo. Unlike the avatar handler,
        // the collect info is passed cloned without an action set.
        adapter.setCommentListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostbarCommentInfo info = (PostbarCommentInfo) v.getTag();
                if (info.postCAnon) {
                    StringUtil.ToastMsg(PostbarDetailActivity.this, "用户匿名无法查看用户资料呦");
                } else {
                    UserCentreActivity.startUserCentreActivity(PostbarDetailActivity.this, info.postCUserInfo,
                            collectInfo.clone());
                }
            }
        });
        // The footer's retry button calls back into loadMoerData, which refuses while the retry
        // state is showing.
        moreview = new LoadMoreView(this) {
            @Override
            public void tryAgain() {
                loadMoerData();
            }
        };
        // Scrolling to the end asks for the next page through the same guarded loadMoerData.
        listview.setOnScrollListener(
                new LoadMoreScrollListener(ImageLoader.getInstance(), true, true,
                        new LoadMoreScrollListener.setOnScrollToEndListener() {
                    @Override
                    public void loadMoreWhenScrollToEnd() {
                        loadMoerData();
                    }
                }));

        pid = getIntent().getStringExtra("PID");
        if (getIntent().hasExtra("CID")) {
            cid = getIntent().getStringExtra("CID");
        }
        // COMMENTINFO takes priority over CID, because its postCId overwrites cid.
        if (getIntent().hasExtra("COMMENTINFO")) {
            info = (PostbarCommentInfo) getIntent().getSerializableExtra("COMMENTINFO");
            cid = info.postCId;
        }

        isLoadDataOnce = false;
        // With no header object the header is fetched first. Otherwise it is drawn at once and the
        // first reply page is requested at offset 0.
        if (info == null) {
            doLoadData(LOAD_POSTBAR_DATA);
        } else {
            setHeaderData(info);
            doLoadData(LOAD_POSTBAR_COMMENT_DATA, 0);
        }
    }

    /**
     * Returns whether the request succeeded. Each case leaves its data in a field that refreshView
     * reads for the same code.
     */
    @Override
    protected boolean initData(Integer... params) {
        boolean success = true;
        switch (params[0]) {
            case LOAD_POSTBAR_DATA:
                info = PostbarNet.postbarCommentDetail(pid, cid);
                if (info == null) {
                    success = false;
                }
                break;
            case LOAD_POSTBAR_COMMENT_DATA:
                // params[1] is the offset: 0 for the first page, infos.size() for later ones. For
                // example, after 60 loaded replies the next offset is 60.
                infos = PostbarNet.postbarCommentReply(pid, cid, params[1], LOAD_DATA_SIZE);
                if (infos == null) {
                    success = false;
                }
                break;
            case LOAD_POSTBAR_COMMENT_DATA_MORE:
                // Empties the previous page before the new list replaces it, so that page's items
                // are not appended twice.
                if (moreinfos != null) {
                    moreinfos.clear();
                }
                moreinfos = PostbarNet.postbarCommentReply(pid, cid, params[1], LOAD_DATA_SIZE);
                if (moreinfos == null) {
                    success = false;
                }
                break;
            case LOAD_POSTBAR_COMMENT:
                result = PostbarNet.publishComment(uinfo.userId, 2, pid, cid, repid, replayuid, commentcontent);
                // Fails when there is no response or the status is not "0". A non-null result
                // still lets refreshView toast the server message.
                if (result == null || !result[0].equals("0")) {
                    success = false;
                } else {
                    success = true;
                }
                break;
            case LOAD_POSTBAR_PRAISE:
                // The praise and report calls return their success flag directly, with no data to
                // keep.
                success = PraiseNet.praise(uinfo.userId, 2, pid, cid);
                break;
            case LOAD_POSTBAR_REPOST:
                success = ReportNet.postbarReport(uinfo.userId, cid, 2, reporttype);
                break;
        }
        return success;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        switch (params[0]) {
            case LOAD_POSTBAR_DATA:
                if (initSuccess) {
                    if (!hasCommentDetail) {
                        hasCommentDetail = true;
                        doLoadData(LOAD_POSTBAR_COMMENT_DATA, 0);
                    }
                    // The header is drawn on every successful fetch, including ones started by the
                    // reply load or by tryAgain.
                    setHeaderData(info);
                } else {
                    showErrorView();
                }
                break;
            case LOAD_POSTBAR_COMMENT_DATA:
                if (initSuccess) {
                    // An empty first page hides the list, leaving only the header.
                    if (infos.size() > 0) {
                        listview.setVisibility(View.VISIBLE);
                    } else {
                        listview.setVisibility(View.GONE);
                    }
                    loadingView.setVisibility(View.GONE);
                    // A full page of 30 adds the load-more footer. A shorter page, such as 12
                    // replies, marks the end and adds no footer.
                    if (infos.size() >= LOAD_DATA_SIZE) {
                        listview.addFooterView(moreview, null, false);
                    } else {
                        loadingDataEnd = true;
                    }
                    // The adapter is re-pointed because initData replaced infos. The footer is
                    // added before setAdapter, which older Android versions require.
                    adapter.setPostbarComment(infos);
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (!hasCommentDetail) {
                        hasCommentDetail = true;
                        doLoadData(LOAD_POSTBAR_DATA);
                    }
                } else {
                    // Clearing the flag lets the next successful header load request replies
                    // again.
                    hasCommentDetail = false;
                    showErrorView();
                }
                break;
            case LOAD_POSTBAR_COMMENT_DATA_MORE:
                if (initSuccess) {
                    // A short page ends paging and removes the footer. For example, pages of 30,
                    // 30 and 7 stop after 67 items.
                    infos.addAll(moreinfos);
                    if (moreinfos.size() >= LOAD_DATA_SIZE) {
                        adapter.notifyDataSetChanged();
                    } else {
                        loadingDataEnd = true;
                        listview.removeFooterView(moreview);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On failure the footer shows its retry button, and scrolling no longer loads
                    // until the retry is used.
                    moreview.showTryAgainButton(true);
                }
                // Cleared on success and on failure alike; otherwise loadMoerData would never run
                // again.
                loadingData = false;
                break;
            case LOAD_POSTBAR_COMMENT:
                // The server message is toasted on failure too. The network error text is used
                // only when no response came back.
                String error = "网络错误，请检查网络";
                if (result != null) {
                    error = result[2];
                }
                StringUtil.ToastMsg(this, error);

                if (initSuccess) {
                    // Prepends a local entry built from uinfo and the typed text, so the new reply
                    // shows at the top without reloading. Fields not set here, such as time and
                    // floor, keep their defaults.
                    PostbarCommentInfo pcinfo = new PostbarCommentInfo();
                    pcinfo.postCId = result[1];
                    pcinfo.postCUserInfo = uinfo;
                    pcinfo.postCAnon = uinfo.userAnonymousState == 1 ? true : false;
                    pcinfo.postCReSurName = replayuname;
                    pcinfo.postCContent = commentet.getText().toString();
                    infos.add(0, pcinfo);

                    listview.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();

                    // Resets the reply target and restores the default hint, so the next send is
                    // not addressed to the previous row.
                    repid = "";
                    replayuid = "";
                    replayuname = "";
                    commentet.setText("");
                    commentet.setHint("亲，评论下卖个萌吧…");

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentet.getWindowToken(), 0); //隐藏键盘
                }
                break;
            case LOAD_POSTBAR_PRAISE:
                if (initSuccess) {
                    // Mirrors the server count locally. postPraise then blocks the praise button.
                    info.postCPraise++;
                    info.postPraise = true;
                    praise.setText("" + info.postCPraise);
                }
                break;

            case LOAD_POSTBAR_REPOST:
                if (initSuccess) {
                    StringUtil.ToastMsg(this, "举报成功，谢谢您！");
                }
                break;
        }
    }

    /**
     * Fills the header views, using the same akira and sex rules as PostbarAdapter's rows.
     */
    private void setHeaderData(PostbarCommentInfo info) {
        ImageLoaderManager.getInstance().displayImage(info.postCUserInfo.userIcon, icon, ImageLoaderManager
                .getInstance().getImageLoaderOptions(R.drawable.image_ganmall));

        if (info.postCAnon) {
            name.setText("匿名");
            rank.setVisibility(View.GONE);
            rankName.setVisibility(View.GONE);
        } else {
            name.setText(info.postCUserInfo.userSurname);
            rank.setText("V" + info.postCUserInfo.userRank);
            rankName.setText(info.postCUserInfo.userRankName);
        }

        if (info.postCUserInfo.userAkira == 1) {
            akiraicon.setVisibility(View.VISIBLE);
            akiraicon.setImageResource(R.drawable.icon_sybs);
        } else if (info.postCUserInfo.userAkira == 2) {
            akiraicon.setVisibility(View.VISIBLE);
            akiraicon.setImageResource(R.drawable.akira_type1_icon);
        } else {
            akiraicon.setVisibility(View.GONE);
        }

        if (info.postCUserInfo.userSex == 0) {
            rank.setTextColor(getResources().getColor(R.color.gray));
            rank.setBackgroundResource(R.drawable.bord_oval_undecided);
            rankName.setBackgroundResource(R.drawable.bord_sex_undecided);
        } else if (info.postCUserInfo.userSex == 1) {
            rank.setTextColor(getResources().getColor(R.color.sex_boy_color));
            rank.setBackgroundResource(R.drawable.bord_oval_boy);
            rankName.setBackgroundResource(R.drawable.bord_sex_boy);
        } else if (info.postCUserInfo.userSex == 2) {
            rank.setTextColor(getResources().getColor(R.color.sex_girl_color));
            rank.setBackgroundResource(R.drawable.bord_oval_girl);
            rankName.setBackgroundResource(R.drawable.bord_sex_girl);
        }

        time.setText(info.postCTime);
        praise.setText("" + info.postCPraise);
        floor.setText(info.postCFloor + "F");
        content.setText(info.postCContent);
    }

    private void loadMoerData() {
        // Skips loading when a load is running, the end has been reached or the retry button is
        // showing. The offset is the number of replies already held.
        if (infos != null && !loadingDataEnd && !loadingData && !moreview.isShowTryAgain()) {
            loadingData = true;
            doLoadData(LOAD_POSTBAR_COMMENT_DATA_MORE, infos.size());
        }
    }

    @Override
    protected void tryAgain() {
        super.tryAgain();
        // Always restarts from the header. If a reply load failed earlier, hasCommentDetail is
        // false, so a successful header reloads the replies too.
        doLoadData(LOAD_POSTBAR_DATA);
    }

    /**
     * Passes the whole comment as a serializable extra, so the header draws without a fetch and
     * replies load first.
     */
    public static void startPostbarDetailActivity(Context context, String pid, PostbarCommentInfo info,
                                                  DataCollectInfo collectInfo) {
        Intent intent = new Intent(context, PostbarDetailActivity.class);
        intent.putExtra("PID", pid);
        intent.putExtra("COMMENTINFO", info);
        intent.putExtra("DATACOLLECT_INFO", collectInfo);
        context.startActivity(intent);
    }

    /**
     * Passes only ids, so the header is fetched first and the replies load after it.
     */
    public static void startPostbarDetailActivity(Context context, String pid, String cid, DataCollectInfo collectInfo) {
        Intent intent = new Intent(context, PostbarDetailActivity.class);
        intent.putExtra("PID", pid);
        intent.putExtra("DATACOLLECT_INFO", collectInfo);
        intent.putExtra("CID", cid);
        context.startActivity(intent);
    }
}
